/*
 * Encrypts and decrypts text with the SM4 block cipher in ECB or CBC mode, producing and consuming
 * Base64 ciphertext. Each instance holds a key, an IV and a flag saying whether both are hex
 * strings or plain text. The instance methods build a fresh SM4 context and SM4 object per call
 * from that state, so the setters must be called first. The static get_* helpers create a
 * configured instance with text key bytes, check their inputs and log progress with the key
 * masked. They return null with an error code logged on bad input or failure, and no method
 * throws.
 */
package com.misarel.everisk.core.crypt;

import android.util.Base64;

import com.misarel.everisk.core.loaderUtils.LoaderErrorCode;
import com.misarel.everisk.core.loaderUtils.LogS;
import com.misarel.everisk.core.loaderUtils.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 国密SM4对称加密
 */
 
public class SM4Utils {
    /**
     * Read according to hexString: hex-decoded with Utils.hexStringToBytes when true, otherwise
     * taken as the string's platform-charset bytes.
     */
    private String secretKey = "";
    private String iv = "";
    /**
     * Applies to both secretKey and iv.
     */
    private boolean hexString = false;
 
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
 
    public void setIv(String iv) {
        this.iv = iv;
    }
 
    public void setHexString(boolean hexString) {
        this.hexString = hexString;
    }
 
    public SM4Utils() {
    }
 
    /**
     * 对称加密，ECB加密
     */
    public String encryptData_ECB(String plainText) {
        try {
            SM4_Context ctx = new SM4_Context();
            // Padding is enabled in every method so both directions agree. Encryption sets mode 1
            // and decryption mode 0, and a new context per call means nothing carries over between
            // operations.
            ctx.isPadding = true;
            ctx.mode = 1;

            byte[] keyBytes;
            if (hexString) {
                keyBytes = Utils.hexStringToBytes(secretKey);
            } else {
                keyBytes = secretKey.getBytes();
            }

            SM4 sm4 = new SM4();
            sm4.sm4_setkey_enc(ctx, keyBytes);

            // The plaintext is converted with the platform default charset, the same charset
            // decryptData_ECB uses to rebuild the result.
            byte[] encrypted = sm4.sm4_crypt_ecb(ctx, plainText.getBytes());
            
            String cipherText = Base64.encodeToString(encrypted,Base64.NO_WRAP);
            
            if (cipherText != null && cipherText.trim().length() > 0) {
                // Deletes whitespace runs, tabs and line breaks from the Base64 text, so the
                // returned ciphertext is one unbroken token.
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                Matcher m = p.matcher(cipherText);
                cipherText = m.replaceAll("");
            }
            return cipherText;
        } catch (Exception e) {
            LogS.e(e.getMessage());
        }
        return null;
    }
 
    /**
     * 对称加密，ECB解密
     */
    public String decryptData_ECB(String encryptedText) {
        try {
            SM4_Context ctx = new SM4_Context();
            ctx.isPadding = true;
            ctx.mode = 0;
 
            byte[] keyBytes;
            if (hexString) {
                keyBytes = Utils.hexStringToBytes(secretKey);
            } else {
                secretKey.getBytes();
                keyBytes = secretKey.getBytes();
            }
 
            SM4 sm4 = new SM4();
            sm4.sm4_setkey_dec(ctx, keyBytes);
 
            // Decodes with NO_WRAP, the flag used on the encrypt side.
            byte[] decrypted = sm4.sm4_crypt_ecb(ctx, Base64.decode(encryptedText,Base64.NO_WRAP));
            return new String(decrypted);
 
        } catch (Exception e) {
            LogS.e(e.getMessage());
        }
        return null;
    }
 
    /**
     * 对称加密，CBC加密
     */
    public String encryptData_CBC(String plainText) {
        try {
            SM4_Context ctx = new SM4_Context();
            ctx.isPadding = true;
            ctx.mode = 1;
 
            byte[] keyBytes;
            byte[] ivBytes;
            if (hexString) {
                keyBytes = Utils.hexStringToBytes(secretKey);
                ivBytes = Utils.hexStringToBytes(iv);
            } else {
                keyBytes = secretKey.getBytes();
                ivBytes = iv.getBytes();
            }
 
            SM4 sm4 = new SM4();
            sm4.sm4_setkey_enc(ctx, keyBytes);
            
            // The same IV bytes must be supplied again for decryption to recover the text.
            byte[] enc_ret = sm4.sm4_crypt_cbc(ctx, ivBytes, plainText.getBytes());
            String cipherText = Base64.encodeToString(enc_ret, Base64.NO_WRAP);
            if (cipherText != null && cipherText.trim().length() > 0) {
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                Matcher m = p.matcher(cipherText);
                cipherText = m.replaceAll("");
            }
            return cipherText;
        } catch (Exception e) {
        	LogS.e(e.getMessage());
        }
        return null;
    }
 
    /**
     * 对称加密，CBC解密
     */
    public String decryptData_CBC(String encryptedText) {
        try {
            SM4_Context ctx = new SM4_Context();
            ctx.isPadding = true;
            ctx.mode = 0;
 
            byte[] keyBytes;
            byte[] ivBytes;
            if (hexString) {
                keyBytes = Utils.hexStringToBytes(secretKey);
                ivBytes = Utils.hexStringToBytes(iv);
            } else {
                keyBytes = secretKey.getBytes();
                ivBytes = iv.getBytes();
            }
 
            SM4 sm4 = new SM4();
            sm4.sm4_setkey_dec(ctx, keyBytes);
 
            // Uses DEFAULT decoding, which also accepts Base64 that contains line breaks.
            byte[] decrypted = sm4.sm4_crypt_cbc(ctx, ivBytes, Base64.decode(encryptedText, Base64.DEFAULT));
            return new String(decrypted);
 
        } catch (Exception e) {
        	LogS.e(e.getMessage());
        }
        return null;
    }

	/**
	 * Returns the ECB ciphertext. A null or empty src or key logs code -103020 and returns null,
	 * and a failed encryption logs -103021.
	 */
	public static String get_Enc_ECB_Str(final String src, final String key) {
		if (src == null || "".equals(src) || key == null || "".equals(key)) {
			LoaderErrorCode code = new LoaderErrorCode(-103020,
					"the input parameter is incorrect (encryption in ECB mode), please check.");
			LogS.e(code.toString());
		} else {
			// Key and plaintext are masked in the log; only the ciphertext is logged in full.
			LogS.d("encrypt in ECB mode, private key:[***] : clear text[***].");
			SM4Utils sm4 = new SM4Utils();
			sm4.setSecretKey(key);
			sm4.setHexString(false);
			String encdata = sm4.encryptData_ECB(src);
			if (encdata != null) {
				LogS.d("ECB mode, private key:[***] : cipher text [" + encdata + "].");
				return encdata;
			} else {
				LoaderErrorCode code = new LoaderErrorCode(-103021,
						"encrypt fails in sm4 ECB mode.");
				LogS.e(code.toString());
			}
		}
		return null;
	}

	/**
	 * Mirrors get_Enc_ECB_Str but logs its errors at debug level. The ciphertext appears in the
	 * log, while the key and plaintext don't.
	 */
	public static String get_Dec_ECB_Str(final String encdata, final String key) {
		if (encdata == null || "".equals(encdata) || key == null || "".equals(key)) {
			LoaderErrorCode code = new LoaderErrorCode(-103022,
					"the input parameter is incorrect (decryption in ECB mode), please check.");
			LogS.d(code.toString());
		} else {
			LogS.d("decrypt in ECB mode, private key:[***], cipher text:[" + encdata + "].");
			SM4Utils sm4 = new SM4Utils();
			sm4.setSecretKey(key);
			sm4.setHexString(false);
			String decdata = sm4.decryptData_ECB(encdata);
			if (decdata != null) {
				LogS.d("ECB mode, private key:[***], clear text:[***]。");
				return decdata;
			} else {
				LoaderErrorCode code = new LoaderErrorCode(-103023,
						"decrypt fails in sm4 ECB mode.");
				LogS.d(code.toString());
			}
		}
		return null;
	}
	
	/**
	 * src, iv and key must all be non-empty; the key and iv are taken as text, not hex.
	 */
	public static String get_Enc_CBC_Str(final String src, final String iv, final String key) {
		LogS.d("CBC mode,start.[***][" + iv +"][***].");
		if (src == null || "".equals(src) || key == null || "".equals(key) || iv == null || "".equals(iv)) {
			LoaderErrorCode code = new LoaderErrorCode(-103024,
					"the input parameter is incorrect (decryption in CBC mode), please check.");
			LogS.e(code.toString());
		} else {
			LogS.d("CBC mode,iv:["+iv+"],private key:[***],clear text:[***].");
			SM4Utils sm4 = new SM4Utils();
			sm4.setSecretKey(key);
			sm4.setHexString(false);
			sm4.setIv(iv);
			String srcdata = sm4.encryptData_CBC(src);
			if (srcdata != null) {
				LogS.d("CBC mode, private key:[***],iv:["+iv+"], cipher text:[" + srcdata + "].");
				return srcdata;
			} else {
				LoaderErrorCode code = new LoaderErrorCode(-103025,
						"encrypt fails in sm4 CBC mode.");
				LogS.e(code.toString());
			}
		}
		return null;
	}
	
	/**
	 * Returns the CBC plaintext for Base64 ciphertext src, with key and iv taken as text. A null
	 * or empty src or key logs -103026, and a failed decryption logs -103027.
	 */
	public static String get_Dec_CBC_Str(final String src, final String iv, final String key) {
		if (src == null || "".equals(src) || key == null || "".equals(key)) {
			LoaderErrorCode code = new LoaderErrorCode(-103026,
					"the input parameter is incorrect (decryption in CBC mode), please check.");
			LogS.e(code.toString());
		} else {
			LogS.d("CBC mode,iv:["+iv+"],private key:[***], cipher text:["+src+"]。");
			SM4Utils sm4 = new SM4Utils();
			sm4.setSecretKey(key);
			sm4.setHexString(false);
			sm4.setIv(iv);
			String srcdata = sm4.decryptData_CBC(src);
			if (srcdata != null) {
				LogS.d("CBC mode,private key:[***],iv:["+iv+"], clear text:[***]。");
				return srcdata;
			} else {
				LoaderErrorCode code = new LoaderErrorCode(-103027,
						"decrypt fails in sm4 CBC mode.");
				LogS.e(code.toString());
			}
		}
		return null;
	}
}
