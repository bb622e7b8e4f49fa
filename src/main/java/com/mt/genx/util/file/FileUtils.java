package com.mt.genx.util.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * @param path a file path, or a URL (anything with a scheme, e.g. http: or file:)
     * @return true if the file exists, or the URL can be opened
     */
    public static boolean fileOrURLExists(String path) {
        if (path == null) {
            return false;
        }
        if (new File(path).exists()) {
            return true;
        }
        try {
            InputStream in = new URL(path).openStream();
            in.close();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }
}
