package com.misarel.everisk.core.loaderUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ShareMgr {
	public static void Init(Context ctx) {
		if( hasCalled) {
			return;
		}
		
		s_ins = new ShareMgr();
		s_ins.m_ctx = ctx;
		s_ins.Load();
		hasCalled = true;
	}
	
	public static final ShareMgr Ins() {
		return s_ins;
	}
		
	@SuppressLint("TrulyRandom")
	public void Load(){
		SharedPreferences prefs = m_ctx.getSharedPreferences("tmp_d0", 0);
		long time = prefs.getLong("data", TIME);
		prefs.edit().putLong("data", time).commit();
		byte[] buf    = String.valueOf(time).getBytes();
		new StringBuilder("run time is ").append(time).append(" len:").append(buf.length);
		for(int i = 0;i < buf.length;i++){
			buf[i] <<= (i % 3 + 1);
			buf[i] |= buf[i] << 3;
		}
		
		// The MD5 of the scrambled timestamp overwrites key bytes 8..23
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(buf);
			buf = md.digest();
			System.arraycopy(buf, 0, m_aeskey, 8, buf.length);
		} catch (Exception e1) {
			LogS.e( e1);
		}
		
		m_key = new SecretKeySpec(m_aeskey,"AES");
		try {
			m_aesEnCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			m_aesEnCipher.init(Cipher.ENCRYPT_MODE, m_key);
			m_aesDeCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			m_aesDeCipher.init(Cipher.DECRYPT_MODE, m_key);
		} catch (Exception e) {
			LogS.e( e);
		}
	}

	public String Encode(String en){
		try {
			synchronized(ShareMgr.class){
				byte[] buffer = m_aesEnCipher.doFinal(en.getBytes());
				String ret    = Base64.encodeToString(buffer, Base64.DEFAULT);
				return	ret;
			}
		} catch (Exception e) {
			LogS.e(e);
		}
		return	null;
	}

	public String Decode(String de){
		try {
			synchronized(ShareMgr.class){
				byte[] buffer = Base64.decode(de, Base64.DEFAULT);
				if( buffer != null) {
					buffer = m_aesDeCipher.doFinal(buffer);
				}
				if( buffer != null) {
					return	new String(buffer);
				}
			}
		} catch (Exception e) {
			LogS.e(e);
		}
		return	null;
	}
	
	private Context	m_ctx = null;
	private Key			m_key		= null;
	private Cipher		m_aesEnCipher	= null;
	private Cipher		m_aesDeCipher	= null;
	// Placeholder key material (32 bytes)
	private byte[]		m_aeskey	= new byte[32];
	private static ShareMgr s_ins	= null;
	private static boolean		hasCalled		= false;
	private static final long	TIME			= 1514736000l;
}
