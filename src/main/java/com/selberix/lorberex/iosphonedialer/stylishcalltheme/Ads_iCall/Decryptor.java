/*
 * Decrypts a string in two steps: decoder.e turns it into bytes, then AES with the key from
 * CipherClient.solcue() decrypts them. The plaintext bytes become a String in the platform's
 * default charset. Both static fields are set when the class first loads.
 */
package com.selberix.lorberex.iosphonedialer.stylishcalltheme.Ads_iCall;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import net.idik.lib.cipher.so.CipherClient;

public class Decryptor {
    private static String key = CipherClient.solcue();

    public static String decrypt(String strToDecrypt) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] encrypted = decoder.e(strToDecrypt);
        return new String(aesDecrypt(encrypted));
    }

    private static byte[] aesDecrypt(byte[] encrypted)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // The key's bytes use the default charset, and their count must be a valid AES key length
        // (16, 24 or 32), or init throws InvalidKeyException.
        SecretKeySpec skeyspec = new SecretKeySpec(key.getBytes(), "AES");
        Cipher aesCipher = Cipher.getInstance("AES");
        aesCipher.init(Cipher.DECRYPT_MODE, skeyspec);
        byte[] decrypted = aesCipher.doFinal(encrypted);
        return decrypted;
    }

    private static c.a decoder = new c.a();
}
