/*
 * Chain link that looks for a per-PLU HTML file under a directory taken from a system property and
 * returns that path when the file or URL exists, otherwise defers to the next link.
 */
package com.mt.genx.model.html.plu;

import com.mt.genx.pdc.plupkg.PLU;
import com.mt.genx.util.file.FileUtils;

public class LocalHTMLDirectoryPLUGenerator extends PLUURLGenerator {
    private static String htmlByPluFilePath;

    private final static String EXPECTED_EXTENSION = ".html";

    public LocalHTMLDirectoryPLUGenerator() {

    }

    public LocalHTMLDirectoryPLUGenerator(PLUURLGenerator next) {
        super(next);
    }

    public String generateURL(PLU plu) {

        // Read lazily and cached in a static field shared by all instances; while the property is
        // unset it is read again on each call.
        if (htmlByPluFilePath == null) {
            htmlByPluFilePath = System.getProperty("SelfServe.HtmlByPlu.FilePath");
        }
        // Example: path /html/, department 3, PLU 42 gives /html/3_42.html; the path is appended
        // verbatim, so it must carry its own trailing separator.
        StringBuffer url = new StringBuffer();
        url.append(htmlByPluFilePath);
        url.append(plu.getDeptNumber());
        url.append("_");
        url.append(plu.getPluNumber());
        url.append(EXPECTED_EXTENSION);
        String urlString = url.toString();
        if (FileUtils.fileOrURLExists(urlString)) {
            return urlString;
        }

        // path + file name does not exist
        return super.generateURL(plu);
    }

}
