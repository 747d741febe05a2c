/*
 * Provides two string helpers: getMd5 returns the lowercase hexadecimal MD5 digest of its input,
 * and encrypt returns its input unchanged.
 */
package com.fendatro.android.smartretailpos.helpers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityHelper {

    public static final String getMd5(String text) {

        String result = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII text depends
            // on that encoding.
            digest.update(text.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255, and the padding makes
                // each byte two digits (0x0A becomes "0a"), so the result is 32 characters
                // whenever MD5 is available.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            result = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static final String encrypt(String password) {
        return password;
    }
}
