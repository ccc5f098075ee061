/*
 * Decodes an image file and re-encodes it at quality 80 into a new file. The format is chosen from
 * the destination's extension, and any existing file at that path is overwritten.
 */
package com.example.threelibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    //writes the image at srcPath to destPath, re-encoded in the format of destPath's extension
    public static File compressFile(String srcPath, String destPath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        String path = destPath.toLowerCase();
        // The match ignores case, so "a.PNG" gives PNG; any extension other than .png or .webp,
        // such as ".jpeg", gives JPEG.
        Bitmap.CompressFormat format = path.endsWith(".png") ? Bitmap.CompressFormat.PNG
                : path.endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        File file = new File(destPath);
        OutputStream out = new FileOutputStream(file);
        try {
            // Quality 80 affects JPEG and WEBP; PNG is lossless and ignores it.
            bitmap.compress(format, 80, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
        return file;
    }
}
