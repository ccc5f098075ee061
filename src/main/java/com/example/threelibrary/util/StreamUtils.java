/*
 * Reads whole streams, or raw resources, into UTF-8 strings. The stream is closed when reading
 * ends or fails. IO errors from a raw resource come out unchecked.
 */
package com.example.threelibrary.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    //the raw resource as UTF-8 text
    public static String getRawJson(Context context, int rawId) {
        try {
            return readString(context.getResources().openRawResource(rawId));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    //reads the stream to its end as UTF-8 and closes it
    public static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 only at the end of the stream; each chunk copies just its n bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding the full byte array at the end keeps multibyte characters intact even when
            // they span two buffer reads.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
