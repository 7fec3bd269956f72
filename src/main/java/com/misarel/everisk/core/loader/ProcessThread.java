/*
 * Background worker started by LibProc.init that prepares the SDK and loads a plugin. setLibProc
 * must be called before start, and run sets pm before proccess uses it. The steps are, in order:
 * check the environment, set up encryption, networking and UDID, then decrypt the key from Conf
 * into JSON. From that key it checks the offline package binding and fills the agent id and URL
 * lists. It then loads a local plugin and updates from the server when none is usable or an update
 * is due.
 */
package com.misarel.everisk.core.loader;

import android.os.Build;
import android.text.TextUtils;

import com.misarel.everisk.core.RiskStubAPI;
import com.misarel.everisk.core.agent.Conf;
import com.misarel.everisk.core.crypt.BaseEncrypt;
import com.misarel.everisk.core.crypt.CCBCustomEncrypt;
import com.misarel.everisk.core.loaderUtils.HttpComm;
import com.misarel.everisk.core.loaderUtils.LogKey;
import com.misarel.everisk.core.loaderUtils.LogS;
import com.misarel.everisk.core.loaderUtils.Udid;
import com.misarel.everisk.core.loaderUtils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类完成 初始化加密，初始化UDID，解析配置信息，更新并加载插件
 */

public final class ProcessThread extends Thread {

	/**
	 * Set through setLibProc. CheckEnv fails while it is null.
	 */
	private LibProc libProc = null;
	private PluginManager pm = null;
	/**
	 * Becomes true once UDID setup finishes and is not reset here.
	 */
	public static boolean startFlags = false;

	@Override
	public final void run() {
		// The thread was built without a Runnable, so super.run() does nothing.
		super.run();
		pm = PluginManager.myInstance();
		// 加载风险主文件
		proccess();
	}

	/**
	 * 主要执行的流程
	 * 
	 * @return
	 */
	public final boolean proccess() {
		boolean flag = false;
		try {
			if (!CheckEnv()) {
				LogS.key(LogKey.LoaderInitFailedAsEnvCheckFailed);
				Utils.throwException(-100302, "please make sure the android version is 4.0(17+) and above.");
			}
			// 加密方式初始化
			cryptInit();
			// 初始化网络
			HttpComm.getInstance().init(null, false);
			// 初始化udid
			Udid.initUdid(libProc.userContext);
			startFlags = true;

			String init;

			if (Conf.getG_key() != null && Conf.getG_key().length() > 0) {
				// pm.encrypt was set by cryptInit just above, so the decryption depends on that
				// order.
				init = pm.encrypt.decrypt(Conf.getG_key());
			} else {
				LogS.e("########=init failure, sdk init must has key for initMisarelEverisk(context, key).");
				LogS.key(LogKey.LoaderInitFailedAsParseKeyFailed);
				return false;
			}
			LogS.i("===key decrypted");

			// A null decryption result gives an empty object, so the offline check is skipped and
			// no URLs are added.
			JSONObject key = init == null ? new JSONObject() : new JSONObject(init);

			JSONObject offline = key.optJSONObject("offline");
			if (offline != null && offline.optBoolean("enable")) {
				// error if caller not exists in conf
				// 离线key可设置包名绑定，按逗号拆分后逐条校验包名
				String bind = offline.optString("package_binding");
				String callerName = libProc.getCallerName();
				if (TextUtils.isEmpty(callerName)) {
					LogS.key(LogKey.OfflineCallerNameGetFailed);
					return false;
				} else {

					// An empty binding accepts any caller. With a bind of "com.a,com.b", the
					// caller "com.b.sdk" matches through the "com.b." prefix, while "com.bx" does
					// not. An entry equal to the app's own package name also matches, and empty
					// entries such as those from ",," are skipped.
					boolean exists = bind.length() == 0;

					for (String bindTemp : bind.split(",")) {
						if (exists) {
							break;
						}
						if (bindTemp.length() == 0) {
							continue;
						}
						if (callerName.equals(bindTemp) || callerName.startsWith(bindTemp + ".")
								|| libProc.userContext.getPackageName().equals(bindTemp)) {
							exists = true;
							break;
						}
					}

					if (!exists) {
						LogS.key(LogKey.OfflinePackageBindCheckFailed);
						return false;
					}

					LogS.key(LogKey.OfflinePackageBindCheckSuccess);
				}
			}

			// agentId 仍为默认值时，从key中设置
			if ("0x2222".equals(Conf.getAgentId())) {
				Conf.setAgentId(key);
			}
			// 设置业务URL
			if (!RiskStubAPI.lockSetBusinessURL) {
				JSONArray businessURL;
				if (key.has("business_url")) {
					businessURL = key.getJSONArray("business_url");
				} else {
					businessURL = new JSONArray();
				}

				for (int i = 0; i < businessURL.length(); i++) {
					Conf.businessURL.add(businessURL.getString(i));
				}

			}

			// 设置下载URL
			if (!RiskStubAPI.lockSetPluginURL) {
				JSONArray downloadURL;
				if (key.has("download_url")) {
					downloadURL = key.getJSONArray("download_url");
				} else {
					downloadURL = new JSONArray();
				}

				for (int i = 0; i < downloadURL.length(); i++) {
					Conf.downloadURL.add(downloadURL.getString(i));
				}
			}

			pm.preLoadLocalPlugin(libProc.userContext);

			// 获取可用插件
			Plugin load = pm.getAvailablePlugin();

			// If the chosen plugin fails to load, pluginB is tried, but only when it is marked OK.
			if (load != null) {
				flag = pm.loadPlugin(load);
				if (!flag) {
					if (pm.pluginB.isOK) {
						flag = pm.loadPlugin(pm.pluginB);
					} else {
						flag = false;
					}
				}
			}

			// 没有可用插件或需要更新时，向服务端更新插件
			if (load == null || pm.isUpdatePlugin()) {
				load = pm.updatePlugin();
			}
			if (!flag) {
				flag = pm.loadPlugin(load);
			}
			if (!flag) {
				LogS.key(LogKey.LoaderInitFailedAsLoadPluginFailed);
			} else {
				LogS.key(LogKey.PluginLoadSuccess);
			}
		} catch (Exception e) {
			// Any exception makes the run report failure.
			flag = false;
			LogS.e(e);
		}
		return flag;
	}

	/**
	 * Only BaseEncrypt is stored on pm. CCBCustomEncrypt is initialised but not kept here.
	 */
	private boolean cryptInit() {
		BaseEncrypt.myInstance().init();
		pm.encrypt = BaseEncrypt.myInstance();
		CCBCustomEncrypt.myInstance().init();
		return true;
	}

	public final boolean CheckEnv() {
		boolean result = true;
		try {
			if (libProc == null) {
				Utils.throwException(-100301, "no invoke initialization function.");
			}
			// Either failed check is caught below and makes CheckEnv return false.
			if (android.os.Build.VERSION.SDK_INT < 14) {
				Utils.throwException(-100342, "sdk version must be greater than or equal to 14");
			}
			LogS.d("evaluate system environment for running,OK!");
		} catch (Exception e) {
			LogS.e(e);
			result = false;
		}
		return result;
	}

	// 设置操作
	public final ProcessThread setLibProc(LibProc libProc) {
		// Returns this, so the call can be chained with start().
		this.libProc = libProc;
		return this;
	}
}
