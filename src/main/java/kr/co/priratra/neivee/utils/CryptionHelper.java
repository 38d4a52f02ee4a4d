package kr.co.priratra.neivee.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC) for the values the app stores. Text is padded with zero bytes to the block size, so
 * decrypted text carries trailing zeros that the caller trims. decrypt takes the hex that
 * StringCrypto.encryptToHex makes of encrypt's bytes.
 */
public class CryptionHelper {
    private static final byte[] KEY = "kr.priratra.pref".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "neivee.prefs.iv0".getBytes(StandardCharsets.US_ASCII);

    public byte[] encrypt(String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        return cipher(Cipher.ENCRYPT_MODE).doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16));
    }

    public byte[] decrypt(String hex) throws Exception {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return cipher(Cipher.DECRYPT_MODE).doFinal(data);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
