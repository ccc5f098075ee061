/*
 * Gives the installation's id: a random UUID written to the file INSTALLATION on first use, then
 * read from it. The value is cached in a static field. It lasts until the app's files are cleared.
 */
package com.example.threelibrary.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * An id made once per installation and kept in the file INSTALLATION of the app's files dir.
 */
public class Installation {
    private static String id;

    /**
     * Synchronized, so two first calls cannot both write a new id.
     */
    public static synchronized String id(Context context) {
        if (id == null) {
            File file = new File(context.getFilesDir(), "INSTALLATION");
            try {
                // The file is written only when absent, so every later start reads the same id.
                if (!file.exists()) {
                    OutputStream out = new FileOutputStream(file);
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                    out.close();
                }
                InputStream in = new FileInputStream(file);
                id = StreamUtils.readString(in);
            } catch (IOException e) {
                // IO failures come out unchecked.
                throw new RuntimeException(e);
            }
        }
        return id;
    }
}
