/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using one key held by the
 * instance that setKEYSTORE can replace. Each public method passes that stored key to a private
 * overload. The overload builds the cipher, turns text into bytes or back with the caller's
 * charset, and wraps or unwraps the cipher bytes as uppercase hex or Base64. Hex conversion is
 * done by the two static helpers at the end of the class, and Base64 by the Base64 class of the
 * same package.
 */
package com.misarel.everisk.core.crypt.ccb;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    public final static String UTFCODE = "UTF-8";
    public final static String GBKCODE = "GBK";

    /**
     * The bytes come from the platform default charset. AES accepts only 16, 24 or 32 key bytes,
     * and any other length makes cipher.init throw InvalidKeyException, not the SecretKeySpec
     * constructor.
     */
    private byte[] KEYSTORE = "JDHgPmLB8MJoW84d".getBytes();
	
	/**
	 * A null key leaves the current key in place. Truncation counts characters, not bytes, so
	 * non-ASCII text can still give more than 16 bytes. A key shorter than 16 characters is kept
	 * as it is, so a 10-character ASCII key gives 10 bytes and later fails in cipher.init.
	 */
	public void setKEYSTORE(String key){
		if (key == null) return;
		if(key.length() > 16){
			key = key.substring(0, 16);
		}
		this.KEYSTORE = key.getBytes();
	}


    private String encryptToHex(String data, byte[] key, String charset)
            throws Exception {

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        // An unknown charset name throws UnsupportedEncodingException, which reaches the caller
        // through the throws clause.
        byte[] encrypted = cipher.doFinal(data.getBytes(charset));
        // PKCS5 padding always adds 1 to 16 bytes. A 16-byte plaintext therefore becomes 32 cipher
        // bytes, which is 64 hex characters.
        return parseByte2HexStr(encrypted);
    }


    public String encryptToHex(String data, String charset)
            throws Exception {
        return encryptToHex(data, this.KEYSTORE, charset);
    }

    private String encryptToBase64(String data, byte[] key, String charset) throws Exception {

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(data.getBytes(charset));
        // The Base64 bytes are turned into a String with the platform default charset.
        return new String(Base64.encode(encrypted));
    }


    public String encryptToBase64(String data, String charset)
            throws Exception {
        return encryptToBase64(data, this.KEYSTORE, charset);
    }

    /**
     * Symmetric decipher with hex encoded text
     * 
     * @param data hex encoded cipher text
     * @return plain text decoded with the given charset
     */
    private String decryptByHex(String data, byte[] key, String charset)
            throws Exception {

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // Wrong key bytes or altered cipher text usually fail the padding check, and doFinal then
        // throws BadPaddingException.
        byte[] original = cipher.doFinal(parseHexStr2Byte(data));

        // The charset must match the one used for encryption, or the text comes back garbled.
        return new String(original, charset);
    }


    public String decryptByHex(String data, String charset)
            throws Exception {
        return decryptByHex(data, this.KEYSTORE, charset);
    }

    private String decryptByBase64(String data, byte[] key, String charset)
            throws Exception {

        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // The input must be Base64 of a whole number of 16-byte blocks, or doFinal throws.
        byte[] original = cipher.doFinal(Base64.decode(data));
        return new String(original, charset);
    }


    public String decryptByBase64(String data, String charset)
            throws Exception {
        return decryptByBase64(data, this.KEYSTORE, charset);
    }

    /**
     * Format byte[] into hex string
     * 
     * @param buf
     * @return string
     */
    private static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" and not "ffffffff".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            // Single digits are left-padded so every byte takes two characters: 0x0A gives "a",
            // then "0a", then "0A".
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Unsigned hex string into byte[]
     * 
     * @param hexStr
     * @return byte
     */
    private static byte[] parseHexStr2Byte(String hexStr) {
        // Empty input returns null, not an empty array.
        if (hexStr.length() <= 0) {
            return null;
        }
        // Integer division drops an odd trailing character, so "ABC" gives one byte, 0xAB.
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            // Each digit is parsed on its own, so a character that is not a hex digit throws
            // NumberFormatException. Both upper and lower case are accepted.
            int high = Integer.parseInt(hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(hexStr.substring(i * 2 + 1, i * 2 + 2),
                    16);
            // For "7F" this gives 7*16+15 = 127. "FF" gives 255, which the cast stores as -1.
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

}
