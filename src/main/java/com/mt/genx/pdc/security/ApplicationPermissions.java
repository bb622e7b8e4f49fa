package com.mt.genx.pdc.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * The external applications of launchExternalApplication.properties, by position
 * (ExternalApp.&lt;n&gt;, named by ExternalApp.Name.&lt;n&gt;, n = 1..count).
 * Each application's permission is the security key 20 + position.
 */
public class ApplicationPermissions {

    private TreeMap names = new TreeMap();

    public ApplicationPermissions(String file, int count) {
        Properties appProperties = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            appProperties.load(in);
        } catch (IOException ex) {
            return; // no external applications
        }
        for (int i = 1; i <= count; i++) {
            String exe = appProperties.getProperty("ExternalApp." + i);
            if (exe != null) {
                names.put(new Integer(i), appProperties.getProperty("ExternalApp.Name." + i, exe));
            }
        }
    }

    /**
     * The application name at the given position.
     */
    public String getName(Integer id) {
        return (String) names.get(id);
    }

    /**
     * The positions of the configured applications.
     */
    public Set<Integer> getPermIDs() {
        return names.keySet();
    }

    /**
     * The position of the named application, 0 if it is not configured.
     */
    public int getPosition(String functionality) {
        for (Object id : names.keySet()) {
            if (names.get(id).equals(functionality)) {
                return ((Integer) id).intValue();
            }
        }
        return 0;
    }
}
