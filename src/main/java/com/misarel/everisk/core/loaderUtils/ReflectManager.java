package com.misarel.everisk.core.loaderUtils;

import android.content.Context;

import com.misarel.everisk.core.loader.Plugin;
import com.misarel.everisk.core.loaderUtils.reflect.Reflect;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

public class ReflectManager {
	public static void setResult(Object ob, byte[] data) {
		Class<?>[] parameterTypes = { Object.class, byte[].class };
		try {

			Class client_instance = classLoaders.loadClass(ReflectManager_CLAZZ);
			Method m = client_instance.getMethod(SET_RESPONSE_RESULT_METHOD,
					parameterTypes);
			m.invoke(null, ob, data);
		} catch (Exception ex) {
			try {
				Reflect.on(ob).call("setResponseResult", new Object[]{data}).get();
			} catch (Exception ex2) {
				LogS.e(ex + "\n" + ex2);
			}
		}

	}

	public static void init(DexClassLoader classLoader, Context context,
			String lang) {
		ReflectManager.classLoaders = classLoader;

		Class<?>[] parameterTypes = { Context.class, String.class };
		Method m = null;

		Exception err1 = null;
		try {
			Class client_instance = classLoaders
					.loadClass(ReflectManager_CLAZZ);
			m = client_instance.getMethod(RISK_STUB_START_METHOD,
					parameterTypes);
			LogS.e("invoke start... dir:" + Plugin.PLUGIN_HOME_DIR);
			m.invoke(null, context,  lang);
			
			LogS.e("start everisk OK,class:[" + ReflectManager_CLAZZ + "],method:["
					+ RISK_STUB_START_METHOD + "].");
			return;
		} catch (Exception ex) {
			err1 = ex;
		}
		
		// Fall back to the legacy entry point
		Exception err2 = null;
		try {
			Class client_instance = classLoaders
					.loadClass(ReflectManager.RISK_STUB_START_CLASS_old);
			m = client_instance.getMethod(ReflectManager.RISK_STUB_START_METHOD_old,
					parameterTypes);
			
			LogS.e("invoke start... dir:" + Plugin.PLUGIN_HOME_DIR);
			m.invoke(null, context, lang);

			LogS.e("start everisk OK,class:[" + ReflectManager.RISK_STUB_START_CLASS_old + "],method:["
					+ ReflectManager.RISK_STUB_START_METHOD_old + "].");
			return;
		} catch (Exception ex2) {
			err2 = ex2;
		}
		
		LogS.e(err1 + "\n" + err2);
	}

	private static final String ReflectManager_CLAZZ = "com.misarel.everisk.util.FR";
	private static final String RISK_STUB_START_METHOD = "a";
	private static String RISK_STUB_START_METHOD_old = "init";
	private static String RISK_STUB_START_CLASS_old = "com.misarel.everisk.Agent";
	private static final String SET_RESPONSE_RESULT_METHOD = "s";

	private static DexClassLoader classLoaders;
}
