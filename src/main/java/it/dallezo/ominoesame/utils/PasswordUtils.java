/*
 * Hashes a password as the hex MD5 of salt, hex MD5 of the password, and salt again, concatenated
 * in that order.
 */
package it.dallezo.ominoesame.utils;

import android.util.Log;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Classe di supporto per calcolare l'hash delle password
 *
 */
public class PasswordUtils {

    /**
     *
     * @param password password di cui calcolare l'hash
     * @param saltHash salt da aggiungere prima e dopo l'md5 della password
     * @return l'hash della password (md5 di salt + md5(password) + salt)
     */
    public static String getPasswordHash(String password, String saltHash) {
        StringBuffer strBuf = new StringBuffer(96);
        // The salt wraps the inner 32-character hex digest on both sides. 96 is only the starting
        // capacity and the buffer grows as needed.
        strBuf.append(saltHash).append(MD5(password)).append(saltHash);
        String md5 = MD5(strBuf.toString());
        Log.d("PasswordHashUtils", "password hash computed");
        return md5;
    }

    private static String MD5(String s) {
        // Returns the 16-byte digest as 32 lowercase hex characters.
        return new String(Hex.encodeHex(DigestUtils.md5(s)));
    }
}
