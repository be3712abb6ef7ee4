package com.iflytek.drip.filetransfersdk.util.file;

import java.io.File;

public final class FileUtils {

    /**
     * A base path, without extension, that clashes with no file of either extension:
     * "/d/report", else "/d/report-1", "/d/report-2" ...
     */
    public static String getUniqueFileName(String base, String extension, String tempExtension) {
        String candidate = base;
        for (int i = 1; taken(candidate, extension) || taken(candidate, tempExtension); i++) {
            candidate = base + "-" + i;
        }
        return candidate;
    }

    private static boolean taken(String base, String extension) {
        return new File(base + (extension == null ? "" : extension)).exists();
    }
}
