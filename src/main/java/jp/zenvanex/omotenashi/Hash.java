/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hexadecimal.
 */
package jp.zenvanex.omotenashi;

import android.support.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * ハッシュ値を計算します。
 */
final class Hash {

    private Hash() {
    }

    /**
     * @return 文字列の MD5 の16進表記
     */
    @NonNull
    static String string2MD5(@NonNull final String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x pads each byte to two digits and prints a negative byte as its unsigned
                // value, so 10 gives 0a and -1 gives ff; the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
