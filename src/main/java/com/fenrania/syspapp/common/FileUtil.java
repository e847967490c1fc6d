/*
 * Stores a string under a file name and reads it back whole. Both methods pass any I/O error on to
 * the caller.
 */
package com.fenrania.syspapp.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Reads and writes whole text files in the app's private storage, in UTF-8.
 */
public class FileUtil {

    public static void save(Context context, String name, String text) throws Exception {
        // MODE_PRIVATE truncates an existing file, so each save replaces the earlier text instead
        // of appending to it.
        FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    // Throws FileNotFoundException when the file was never saved.
    public static String read(Context context, String name) throws Exception {
        FileInputStream in = context.openFileInput(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // The whole file is read in 1 KB chunks, and decoding waits until the end, so a multi-byte
        // UTF-8 character split across two chunks still decodes correctly.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
