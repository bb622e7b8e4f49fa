package com.mt.genx.util;

import java.util.Locale;

/**
 * The language the program shows. The primary locale is the JVM's default
 * locale; toggleLanguage switches between it and the second language of a
 * bilingual scale (French and English of the same country, e.g. en_CA and fr_CA).
 */
public class CurrentLocale {

    private static CurrentLocale instance = null;

    private Locale primaryLocale;

    private Locale locale;

    private CurrentLocale() {
        primaryLocale = Locale.getDefault();
        locale = primaryLocale;
    }

    public static synchronized CurrentLocale getInstance() {
        if (instance == null) {
            instance = new CurrentLocale();
        }
        return instance;
    }

    public Locale getLocale() {
        return locale;
    }

    public Locale getPrimaryLocale() {
        return primaryLocale;
    }

    public void toggleLanguage() {
        if (locale.equals(primaryLocale)) {
            String other = primaryLocale.getLanguage().equals("fr") ? "en" : "fr";
            locale = new Locale(other, primaryLocale.getCountry());
        } else {
            locale = primaryLocale;
        }
    }
}
