/*
 * Provides one shared encryptor that passes data to WhiteBoxCrypto. Its String overloads convert
 * text with the platform charset and carry ciphertext as unwrapped Base64. The String methods call
 * the byte[] methods, which call the encrypt_wb and decrypt_wb wrappers; the extra variants go to
 * WhiteBoxCrypto's extra functions through their own wrappers. The public encFlag field is passed
 * as the flag on every call, so changing it affects all later operations on the shared instance.
 * Failures are logged and reported as null rather than thrown.
 */
package com.misarel.everisk.core.crypt;

import android.util.Base64;

import com.misarel.everisk.core.loaderUtils.LogKey;
import com.misarel.everisk.core.loaderUtils.LogS;
import com.misarel.everisk.core.loaderUtils.Utils;
import com.misarel.everisk.core.loaderUtils.WhiteBoxCrypto;

public class BaseEncrypt implements EncryptImp {

    /**
     * Created lazily in myInstance; the synchronized accessor keeps concurrent first calls from
     * creating separate instances.
     */
    private static BaseEncrypt myInstance = null;

    // 加解密的标签
    public int encFlag = 0;

    private BaseEncrypt() {
    }

    public synchronized static BaseEncrypt myInstance() {
        if (myInstance == null) {
            myInstance = new BaseEncrypt();
        }
        return myInstance;
    }

    /**
     * Only logs; returns false only if logging itself throws.
     */
    public boolean init() {
        try {
            LogS.d("initialize encryption module, using default function.");
            LogS.w("using builtin encryption method instead of white-box encryption.");
        } catch (Exception ex) {
            LogS.key(LogKey.LoaderEncryptSoLoadFailed);
            LogS.e(ex);
            return false;
        }
        return true;
    }

    /**
     * Null or empty input, or a null result from the byte overload, goes through
     * Utils.throwException. Anything thrown there is logged and turns into a null return.
     */
    public synchronized String encrypt(String p) {
        try {
            if (p == null || "".equals(p)) {
                Utils.throwException(-104000,
                        "the content to be encrypted is empty.");
            }
            byte[] ret = encrypt(p.getBytes());
            if (ret == null) {
                Utils.throwException(-104001,
                        "encrypt:[" + p + "] failure.");
            }
            // NO_WRAP leaves no line breaks, matching the NO_WRAP decode in decrypt.
            return Base64.encodeToString(ret, Base64.NO_WRAP);
        } catch (Exception ex) {
            LogS.e(ex);
            return null;
        }
    }

    /**
     * Empty text, bad Base64 and a null byte result all give null; the plaintext is rebuilt with
     * the platform default charset.
     */
    public synchronized String decrypt(String c) {
        try {
            if (c == null || "".equals(c)) {
                LogS.e("-104002. baseEncrypt decrypt empty text");
                return null;
            }
            byte[] p = decrypt(Base64.decode(c, Base64.NO_WRAP));
            if (p == null) {
                LogS.e("-104003. baseEncrypt decrypt failed for text : " + c);
                return null;
            }
            return new String(p);
        } catch (Exception ex) {
            LogS.e(ex);
        }
        return null;
    }

    public synchronized byte[] encrypt(byte[] p) {
        try {
            if (p == null) {
                Utils.throwException(-104004,
                        "the content to be encrypted is empty.");
            }
            // encFlag is read at call time, so its value when data is encrypted also has to be set
            // when that data is decrypted.
            byte[] ret = encrypt_wb(p, encFlag);
            if (ret == null) {
                Utils.throwException(-104005,
                        "encrypt:[" + new String(p) + "] failure.");
            }
            return ret;
        } catch (Exception ex) {
            LogS.e(ex);
        }
        return null;
    }

    public synchronized byte[] decrypt(byte[] c) {
        try {
            if (c == null) {
                LogS.e("-104006. baseEncrypt decrypt empty text");
                return null;
            }
            byte[] p = decrypt_wb(c, encFlag);
            if (p == null) {
                LogS.e("-104007. baseEncrypt decrypt failed for text : " + c);
                return null;
            }
            return p;
        } catch (Exception ex) {
            LogS.e(ex);
        }
        return null;
    }

    /**
     * Same flow as encrypt(String), but through the extra cipher functions and without
     * synchronizing on the instance.
     */
    public String encryptExtra(String p) {
        try {
            if (p == null || "".equals(p)) {
                Utils.throwException(-104000,
                        "the content to be encrypted is empty.");
            }
            byte[] ret = encrypt_extra(p.getBytes(), encFlag);
            if (ret == null) {
                Utils.throwException(-104001,
                        "encrypt:[" + p + "] failure.");
            }
            return Base64.encodeToString(ret, Base64.NO_WRAP);
        } catch (Exception ex) {
            LogS.e(ex);
        }
        return null;
    }

    /**
     * Inverse of encryptExtra: decodes Base64, then calls decrypt_extra with the current encFlag.
     */
    public String decryptExtra(String c) {
        try {
            if (c == null || "".equals(c)) {
                LogS.e("-104002. baseEncrypt decrypt empty text");
                return null;
            }
            byte[] p = decrypt_extra(Base64.decode(c, Base64.NO_WRAP), encFlag);
            if (p == null) {
                LogS.e("-104003. baseEncrypt decrypt failed for text : " + c);
                return null;
            }
            return new String(p);
        } catch (Exception ex) {
            LogS.e(ex);
        }
        return null;
    }

    /**
     * Single point where the byte[] methods reach WhiteBoxCrypto.
     */
    public byte[] encrypt_wb(byte[] p, int f) {
        return WhiteBoxCrypto.encrypt(p, f);
    }

    public byte[] decrypt_wb(byte[] c, int f) {
        return WhiteBoxCrypto.decrypt(c, f);
    }


    public byte[] encrypt_extra(byte[] p, int f) {
        return WhiteBoxCrypto.encryptExtra(p, f);
    }

    public byte[] decrypt_extra(byte[] c, int f) {
        return WhiteBoxCrypto.decryptExtra(c, f);
    }
}
