/*
 * Produces MD5 digests as lower-case hex: a text's digest from its UTF-8 bytes, and a file's
 * digest read in 8 KB blocks and compared with an expected value.
 */
package com.sysalio.mobile.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex: of a text (request signs, password hashes) and of a file.
 */
public class MD5 {

    public static String md5DigestAsHex(String text) {
        MessageDigest digest = newDigest();
        // Fixing UTF-8 gives the same digest for the same text whatever the device's default
        // charset is.
        return toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * @return true when the file's MD5 equals md5 (case ignored)
     */
    public static boolean checkMd5(String md5, File file) {
        // A null argument, a missing file or a directory gives false before any stream is opened.
        if (md5 == null || file == null || !file.isFile()) {
            return false;
        }
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            // equalsIgnoreCase lets an upper-case expected value match the lower-case hex that
            // toHex produces.
            return md5.equalsIgnoreCase(toHex(digest.digest()));
        } catch (IOException e) {
            Logger.e("MD5", "checkMd5:" + e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean checkMd5(String md5, String filePath) {
        // A null path gives false without building a File.
        return filePath != null && checkMd5(md5, new File(filePath));
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask keeps each nibble in 0..15 even for negative bytes: byte -1 (0xff) gives
            // "ff", and byte 10 gives "0a", so every byte becomes exactly two characters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
