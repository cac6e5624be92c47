/*
 * AES/CBC/PKCS5Padding helpers that exchange text as hex strings. encryptToHex takes the UTF-8
 * bytes, Base64-encodes them, and encrypts with a key and an IV that are each padded or cut to 16
 * characters. It renders the result as lowercase hex, and decryptFromHex runs the same steps
 * backwards. The byte-level encrypt and decrypt catch every exception and return null, which
 * decryptFromHex passes on as a null result.
 */
package com.gallebex.xmamt.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * With CBC and PKCS5 padding the output is the input rounded up to the next multiple of 16
     * bytes, plus a full extra block when the input already fills whole blocks.
     */
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static AesCipher instance;

    public static AesCipher getInstance() {
        if (instance == null) {
            instance = new AesCipher();
        }
        return instance;
    }

    @SuppressWarnings("ConstantConditions")
    private static SecretKeySpec buildKey(String aesKey) {
        // A null key is handled like an empty one and padded like any short key.
        if (aesKey == null) aesKey = "";

        StringBuffer sb = new StringBuffer(16);
        sb.append(aesKey);
        // The key is normalised to exactly 16 characters for AES-128: "abc" becomes "abc" followed
        // by thirteen '0', and a 20-character key keeps only its first 16.
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] keys = null;
        try {
            // Length is counted in chars, so non-ASCII characters may encode to more than 16 UTF-8
            // bytes, which changes the AES key size or makes it invalid.
            keys = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SecretKeySpec skeySpec = new SecretKeySpec(keys, "AES");
        return skeySpec;
    }

    @SuppressWarnings("ConstantConditions")
    private static IvParameterSpec buildIv(String aesIv) {
        // Same normalisation as buildKey; CBC needs an IV of exactly 16 bytes.
        if (aesIv == null) aesIv = "";

        StringBuffer sb = new StringBuffer(16);
        sb.append(aesIv);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }

        byte[] ivs = null;
        try {
            ivs = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        IvParameterSpec ivSpec = new IvParameterSpec(ivs);
        return ivSpec;
    }

    public static byte[] encrypt(byte[] data, String aesKey, String aesIv) {
        try {
            SecretKeySpec skeySpec = buildKey(aesKey);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            IvParameterSpec ivSpec = buildIv(aesIv);
            // A new Cipher is created on each call, so concurrent calls share no cipher state.
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);

            byte[] result = cipher.doFinal(data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String encryptToHex(String content, String aesKey, String aesIv) {
        //noinspection ConstantConditions
        byte[] encrpytData = null;
        try {
            encrpytData = content.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The AES input is the Base64 text, not the raw bytes: 5 UTF-8 bytes become 8 Base64
        // characters plus the line break Base64.DEFAULT adds, 9 bytes, padded to one 16-byte block
        // and shown as 32 hex characters.
        byte[] cipherData = encrypt(Base64.encode(encrpytData, Base64.DEFAULT), aesKey, aesIv);
        String result = AesCipher.bytesToHex(cipherData);
        return result;
    }

    public static byte[] decrypt(byte[] data, String aesKey, String aesIv) {
        try {
            SecretKeySpec skeySpec = buildKey(aesKey);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            IvParameterSpec ivSpec = buildIv(aesIv);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

            byte[] result = cipher.doFinal(data);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String decryptFromHex(String cipherText, String aesKey, String aesIv) {
        //noinspection ConstantConditions
        byte[] cipherData = null;
        try {
            cipherData = hexToBytes(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hex that fails to parse leaves cipherData null, and decryption failures reported by the
        // cipher, such as bad padding, also end in a null return here.
        byte[] decrpytData = decrypt(cipherData, aesKey, aesIv);
        if (decrpytData == null) {
            return null;
        }

        String content = null;
        try {
            // The decrypted bytes are Base64 text, so they are decoded back to the original UTF-8
            // bytes before becoming a String.
            content = new String(Base64.decode(decrpytData, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer(bytes.length * 2);

        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, and adding 256 maps -1 to 255, so it prints "ff" rather than
            // "ffffffff".
            digital = bytes[i];

            if (digital < 0) {
                digital = 256 + digital;
            }

            // Pads one-digit values so each byte is always two characters: 10 becomes "0a".
            if (digital < 16) {
                md5str.append("0");
            }

            md5str.append(Integer.toHexString(digital));
        }

        return md5str.toString();
    }

    private static byte[] hexToBytes(String hex) {
        // Fewer than two characters give an empty array, and an odd length drops the final
        // character, e.g. "0a1" gives the single byte 0x0a.
        if (hex == null || hex.length() < 2) {
            return new byte[0];
        }

        String digital = hex.toLowerCase();

        byte[] bytes = new byte[digital.length() / 2];
        int byte0;

        for (int i = 0; i < bytes.length; i++) {
            // A pair that is not hex throws NumberFormatException, which decryptFromHex catches.
            byte0 = Integer.parseInt(digital.substring(2 * i, 2 * i + 2), 16);
            bytes[i] = (byte) (byte0 & 0xff);
        }

        return bytes;
    }

    /**
     * The same as encryptToHex: the hex text of the encrypted content.
     */
    public static String encrypt(String content, String aesKey, String aesIv) {
        return encryptToHex(content, aesKey, aesIv);
    }
}
