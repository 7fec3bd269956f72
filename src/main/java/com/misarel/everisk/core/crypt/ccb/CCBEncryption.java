/*
 * Lazily created singleton that wraps Triple3DesUtils for outgoing text and AESUtils for incoming
 * replies. encode encrypts text with triple DES into Base64, then URL-encodes it. decode parses a
 * JSON reply and takes Ret_Enc_Inf, then AES-decrypts it with the default AESUtils key. It returns
 * either the whole plaintext or, when the plaintext mentions base64_ECD_Txn_Inf, that inner field.
 * The public String constructor loads same-named classes by reflection and keeps their methods,
 * while encode and decode cast the stored objects to the local classes. Both methods log failures
 * and return null rather than throw.
 */
package com.misarel.everisk.core.crypt.ccb;

import android.util.Log;

import com.misarel.everisk.core.loaderUtils.LogS;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONObject;

public class CCBEncryption {

    private static CCBEncryption ccbEncryption = null;
    /**
     * Typed as Object so either constructor can fill it. encode casts it to Triple3DesUtils, and a
     * failed cast is caught there and gives null.
     */
    Object encryptor = null;
    Method TripleDesEncrypt = null;
    Method TripleDesDecrypt = null;
    Object encryptor_aes = null;
    Method TripleAesDecrypt = null;
    Method Base64Decode = null;

    private CCBEncryption() {
        try {
            // Triple3DesUtils cuts these strings to 24 and 8 characters. If construction throws,
            // the error is logged and the fields stay null, so encode and decode later hit a
            // caught exception and return null.
            encryptor = new Triple3DesUtils("tkpXIdVaXPNlxE7Pnd0zOr6N", "e7e7LNCG");
            // setKEYSTORE is never called here, so decode uses the built-in AES key.
            encryptor_aes = new AESUtils();
        } catch (Exception e) {
            LogS.println(Log.ERROR, "CCBEncryption construct Exception" + e.toString());
        }
    }

    /**
     * Any class or method missing under com.ccb.cipher makes this constructor throw
     * ClassNotFoundException or NoSuchMethodException to its caller. The field named
     * TripleAesDecrypt holds decryptByBase64.
     */
    public CCBEncryption(String s) throws Exception {
        Class<?> cls1 = Class.forName("com.ccb.cipher.Triple3DesUtils");
        Constructor<?> constructor = cls1.getConstructor(new Class[]{String.class, String.class});
        encryptor = constructor.newInstance(new Object[]{"tkpXIdVaXPNlxE7Pnd0zOr6N", "e7e7LNCG"});
        TripleDesEncrypt = cls1.getMethod("TripleDesEncrypt",
                new Class[]{String.class, String.class});
        TripleDesDecrypt = cls1.getMethod("TripleDesDecrypt",
                new Class[]{String.class, String.class});

        Class<?> cls2 = Class.forName("com.ccb.cipher.AESUtils");
        constructor = cls2.getConstructor();
        encryptor_aes = constructor.newInstance();
        TripleAesDecrypt = cls2.getMethod("decryptByBase64",
                new Class[]{String.class, String.class});

        Class<?> cls3 = Class.forName("com.ccb.cipher.Base64");
        Base64Decode = cls3.getMethod("decode",
                new Class[]{String.class});
    }

    /**
     * The instance is built on the first call and reused after that.
     */
    public static CCBEncryption getInstance() {
        if (ccbEncryption == null) {
            ccbEncryption = new CCBEncryption();
        }
        return ccbEncryption;
    }

    public String encode(String data) {
        LogS.println(Log.DEBUG, "CCBEncryption.encode encode data="
                + data);
        String ret_data = null;
        String ccbParamsEncrypted = null;

        try {
            ccbParamsEncrypted = ((Triple3DesUtils) encryptor).TripleDesEncrypt(data, "UTF-8");
            LogS.d("CCBEncryption.encode ccbParamsEncrypted = " + ccbParamsEncrypted);
            // Base64 output can contain '+', '/' and '='. URL-encoding turns them into %2B, %2F
            // and %3D so they survive as a form or query value.
            ret_data = URLEncoder.encode(ccbParamsEncrypted, "UTF-8");
            return ret_data;
        } catch (Exception e) {
            LogS.println(Log.ERROR, "CCBEncryption.encode call TripleDesEncrypt exception");
        }
        return ret_data;
    }

    public String decode(String data) {
        String ret_data = null;

        try {
            LogS.println(Log.DEBUG, "CCBEncryption.decode decode data = " + data);
            // Null or empty input skips parsing and returns null.
            if (data != null && data.length() > 0) {
                JSONObject jsonObjectRecv = new JSONObject(data);
                String data1 = null;
                if (jsonObjectRecv.has("Ret_Enc_Inf")) {
                    data1 = jsonObjectRecv.getString("Ret_Enc_Inf");
                }

                // A reply without Ret_Enc_Inf returns null before any decryption.
                if (data1 == null) {
                    return null;
                }

                LogS.println(Log.DEBUG, "CCBEncryption.decode Ret_Enc_Inf data = " + data1);
                String decrypt_data = ((AESUtils) encryptor_aes).decryptByBase64(data1, "UTF-8");
                LogS.println(Log.DEBUG, "CCBEncryption.decode use decryptByBase64:" + decrypt_data);

                // This is a plain substring test on the whole text, not a JSON key check. A
                // plaintext without the substring is returned as it is. Otherwise it must parse as
                // JSON: {"base64_ECD_Txn_Inf":"abc"} returns "abc".
                if (!decrypt_data.contains("base64_ECD_Txn_Inf")) {
                    LogS.d("Ret_Enc_inf =========txcode is upload");
                    ret_data = decrypt_data;
                } else {
                    LogS.d("Ret_Enc_inf ========= txcode is download or keepalive");
                    JSONObject jsonObjectRecv_inf = new JSONObject(decrypt_data);

                    data1 = null;
                    if (jsonObjectRecv_inf.has("base64_ECD_Txn_Inf")) {
                        data1 = jsonObjectRecv_inf.getString("base64_ECD_Txn_Inf");
                    }

                    if (data1 != null) {
                        jsonObjectRecv_inf.put("Ret_Enc_Inf", data1);
                        LogS.println(Log.DEBUG, "CCBEncryption.decode ret_data :" + jsonObjectRecv_inf.toString());
                    }
                    // The caller receives the inner field string, not the JSON object changed by
                    // put.
                    ret_data = data1;
                }
            }
        } catch (Exception e) {
            LogS.e(e);
            e.printStackTrace();
            LogS.println(Log.ERROR, "CCBEncryption.decode Exception " + e.toString());
            // Any JSON, Base64 or cipher failure ends here and yields null.
            ret_data = null;
        }

        return ret_data;
    }
}
