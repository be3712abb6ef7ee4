/*
 * Stand-in for AndUn7z (com.hu.andun7z, a native 7z extractor; not served): extracts with Apache Commons
 * Compress.
 */
package com.hu.andun7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class AndUn7z {
    private AndUn7z() {
    }

    /**
     * Extracts the 7z archive at archivePath into the folder outDir. Returns true once every entry is
     * written, false when it could not be extracted.
     */
    public static boolean extract7z(String archivePath, String outDir) {
        try (SevenZFile archive = SevenZFile.builder().setFile(new File(archivePath)).get()) {
            byte[] buffer = new byte[8192];
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                File out = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = archive.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
