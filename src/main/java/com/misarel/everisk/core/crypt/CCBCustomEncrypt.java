/*
 * Offers one shared encryptor that delegates string encryption and decryption to the CCBEncryption
 * singleton. Any exception is logged and turned into a null result.
 */
package com.misarel.everisk.core.crypt;

import com.misarel.everisk.core.crypt.ccb.CCBEncryption;
import com.misarel.everisk.core.loaderUtils.LogS;

public class CCBCustomEncrypt implements EncryptImp {
    private static CCBCustomEncrypt myInstance = null;
    private CCBCustomEncrypt(){}
    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public synchronized static CCBCustomEncrypt myInstance(){
        if (myInstance == null){
            myInstance = new CCBCustomEncrypt();
        }
        return myInstance;
    }

    @Override
    public boolean init() {
        LogS.d("initialize encryption module, using ccb customized function.");
        return true;
    }

    @Override
    public String encrypt(String p) {
        String result = null;
        try{
            result = CCBEncryption.getInstance().encode(p);
        }catch(Exception e){
            LogS.e(e);
        }
        return result;
    }

    @Override
    public String decrypt(String c) {
        String result = null;
        try{
            // A null ciphertext returns null without calling decode.
            if (c != null){
                result = CCBEncryption.getInstance().decode(c);
            }
        }catch(Exception e){
            LogS.e(e);
        }
        return result;
    }

    @Override
    public byte[] encrypt(byte[] p) {
        return new byte[0];
    }

    @Override
    public byte[] decrypt(byte[] c) {
        return new byte[0];
    }

}
