package com.telletec.xfgj.util;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a picked image.
 */
public class PickImgUtils {

    /**
     * All the bytes behind the uri. Throws when it can't be opened or read.
     */
    public static byte[] getURIBytes(ContentResolver resolver, Uri uri) throws IOException {
        InputStream is = resolver.openInputStream(uri);
        if (is == null) {
            throw new IOException("can't open " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            is.close();
        }
    }
}
