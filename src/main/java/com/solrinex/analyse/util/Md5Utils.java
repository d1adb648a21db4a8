/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or null for null
 * input.
 */
package com.solrinex.analyse.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5(String string) {
        String md5Str = null;
        if (string != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                // getBytes uses the platform default charset, so the same text gives the same hash
                // only where that charset is the same.
                md5.update(string.getBytes());
                // get md5bytes
                byte[] md5Bytes = md5.digest();
                // creating hexvalue
                StringBuffer hexValue = new StringBuffer();
                for (int i = 0; i < md5Bytes.length; i++) {
                    // Bytes below 0x10 give one hex digit, so a leading 0 is added: 0x0a becomes
                    // "0a". This keeps the result at exactly 32 characters.
                    if ((Integer.toHexString(0xFF & md5Bytes[i])).length() == 1) {
                        hexValue.append("0").append(Integer.toHexString(0xFF & md5Bytes[i]));
                    } else {
                        hexValue.append(Integer.toHexString(0xFF & md5Bytes[i]));
                    }
                }
                md5Str = hexValue.toString().toLowerCase();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return md5Str;
    }
}
