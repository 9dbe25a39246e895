/*
 * File helpers for copying, sizing, formatting sizes and deleting trees. The recursive helpers
 * walk directories depth first through listFiles. listFiles gives null for unreadable or
 * non-directory paths, and such paths are treated as having no children.
 */
package com.lanrelor.kuaiqu.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtil {

    /**
     * A failed copy throws an unchecked exception wrapping the IOException.
     */
    public static void copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            // Copies in 8 KB chunks. The last read may fill only part of the buffer, so only the
            // bytes actually read are written.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static long getFolderSize(File file) {
        // A plain file counts as its length; a directory sums its children recursively.
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes as B, KB, MB or GB with two decimals, e.g. "0.00B", "1.50MB".
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value drops below 1024 or reaches GB. For example, 1572864
        // becomes 1536 KB and then 1.50 MB, while anything past GB stays in GB, such as 2048.00GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * Deletes everything under path, and path itself when deleteThisPath is true.
     */
    public static void clearCache(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go before their parent, since a directory can only be deleted once it
                // is empty.
                clearCache(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) file.delete();
    }
}
