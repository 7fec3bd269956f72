/*
 * Encrypts strings with triple DES in CBC mode with PKCS5 padding and returns the cipher bytes as
 * Base64 text. The key and IV come from the constructor, and the built-in bytes stay in use when
 * either argument is null. Checked exceptions from getInstance, init and doFinal are caught and
 * printed, not thrown.
 */
package com.misarel.everisk.core.crypt.ccb;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric triple DES algorithm
 */
public class Triple3DesUtils {

    private byte[] key = "123!@#&9abdku2sdFFHSDBNC".getBytes();
    /**
     * CBC with DES blocks needs exactly 8 IV bytes, and any other length makes cipher.init throw
     * InvalidAlgorithmParameterException.
     */
    private byte[] ivs = "87971459".getBytes();

    public Triple3DesUtils(String key, String iv) {
        // If either argument is null, both defaults are kept, even when the other argument was
        // given.
        if (key == null || iv == null) return;
        // Truncation counts characters, and shorter strings are kept as they are. Key and IV bytes
        // therefore match the expected lengths only for ASCII text of at least 24 and 8
        // characters.
        if (key.length() > 24) {
            key = key.substring(0, 24);
        }
        if (iv.length() > 8) {
            iv = iv.substring(0, 8);
        }
        this.key = key.getBytes();
        this.ivs = iv.getBytes();
    }

    public String TripleDesEncrypt(String content, String charset) {
        byte[] encrypted = null;
        SecretKeySpec deskey = new SecretKeySpec(key, "DESede");
        IvParameterSpec ivSpec = new IvParameterSpec(ivs);

        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, deskey, ivSpec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            encrypted = cipher.doFinal(content.getBytes(charset));
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The data is padded to whole 8-byte blocks: 10 ASCII bytes become 16 cipher bytes and 24
        // Base64 characters.
        return new String(Base64.encode(encrypted));
    }

}
