package com.zalvidor.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DigestUtils {

    /**
     * MD5 of the UTF-8 bytes, as lower-case hex.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A PBKDF2 hash of the text under a new random salt, as "salt:hash" in Base64, to be kept in
     * place of the text and checked with matches.
     */
    public static String saltedHash(String text) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return saltedHash(text, Base64.encodeToString(salt, Base64.NO_WRAP));
    }

    /**
     * Whether the text is the one that saltedHash turned into the given value.
     */
    public static boolean matches(String text, String saved) {
        int colon = saved == null ? -1 : saved.indexOf(':');
        return text != null && colon > 0 && saved.equals(saltedHash(text, saved.substring(0, colon)));
    }

    private static String saltedHash(String text, String salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(text.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
