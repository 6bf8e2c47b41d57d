package com.unity3d.plugin.downloader.status;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Obfuscates the values a policy stores with AES, under a key made from a salt, the package name
 * and the device id: they are not readable as plain text, and read back only on the same device
 * for the same package and under the same name.
 */
public class DeviceObfuscator {
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public DeviceObfuscator(byte[] salt, String packageName, String deviceId) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            // The salt is hashed first, followed by the package name and device id joined as one
            // UTF-8 string.
            byte[] hash = digest.digest((packageName + deviceId).getBytes(StandardCharsets.UTF_8));
            // The 32-byte digest is split in two: bytes 0 to 15 are the AES-128 key and bytes 16
            // to 31 the CBC IV.
            key = new SecretKeySpec(hash, 0, 16, "AES");
            iv = new IvParameterSpec(hash, 16, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        // A new Cipher is made per call, because a Cipher object holds state between init and
        // doFinal.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, iv);
        return cipher;
    }

    public String obfuscate(String original, String name) {
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal((name + original).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Throws when the value was not obfuscated by this device's obfuscator under this name.
     */
    public String unobfuscate(String obfuscated, String name) throws GeneralSecurityException {
        String result = new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), StandardCharsets.UTF_8);
        if (!result.startsWith(name)) {
            throw new GeneralSecurityException("Not obfuscated under " + name);
        }
        // Drops the name prefix, so "lastResponse0" read under "lastResponse" returns "0".
        return result.substring(name.length());
    }
}
