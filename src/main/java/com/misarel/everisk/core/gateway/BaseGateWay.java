/*
 * Updates one plugin from the download URLs in plugin.downloadUrl, trying each base URL in turn.
 * It first posts for the loader configuration, hands it to PluginManager to parse and compare with
 * the local version, and stops early when no update is needed. Otherwise, for each URL it gets the
 * dex file and then the native library: it keeps a cache file that verifies, copies pluginA's file
 * when that verifies, or downloads a fresh one. The configuration text is then saved in shared
 * preferences, and success requires both plugin.dexMD5CRC and plugin.soMD5CRC to be set.
 */
package com.misarel.everisk.core.gateway;

import com.misarel.everisk.core.agent.Conf;
import com.misarel.everisk.core.loader.Plugin;
import com.misarel.everisk.core.loader.PluginManager;
import com.misarel.everisk.core.loaderUtils.HttpComm;
import com.misarel.everisk.core.loaderUtils.LogKey;
import com.misarel.everisk.core.loaderUtils.LogS;
import com.misarel.everisk.core.loaderUtils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class BaseGateWay implements GateWayImp {

	private PluginManager pm = PluginManager.myInstance();

	public BaseGateWay() {

	}

	@Override
	public boolean updatePlugin(Plugin plugin) {
		boolean success = false;
		byte[] data = null;
		String jdata = null;
		HttpComm httpComm = HttpComm.getInstance();
		try {
			LogS.d("start using standard interface to update plugins.");
			String url = null;
			for (Iterator<String> urls = plugin.downloadUrl.iterator(); urls.hasNext();) {
				// The URL is the base URL followed by the agent id and "/loader/configure". The
				// first non-null response wins, and if every URL returns null the update fails.
				url = urls.next() + Conf.getAgentId() + "/loader/configure";
				data = httpComm.post(url, null);
				if (data != null) {
					break;
				}
			}
			if (data == null) {
				LogS.key(LogKey.ConfigFileDownloadFailed);
				return success;
			} else {
				// new String(data) decodes with the platform default charset.
				jdata = new String(data);
			}
			// 对比下载下来的系统配置和当前版本的情况
			JSONObject obj = pm.loadRemoteConfig(plugin, jdata);
			if (obj == null) {
				return success;
			}
			// 判断远程版本是否需要更新
			if (!pm.compareVersionWithRemote(obj)) {
				LogS.d("######update plugins version is little than local version, info details, cver:" + plugin.cVer
						+ "  jver:" + plugin.jVer);
				return true;
			}

			// Each pass handles one base URL, doing the dex stage and then the so stage. continue
			// moves to the next URL after a failed download or check, and break ends the loop once
			// the so file is settled.
			for (Iterator<String> urls = plugin.downloadUrl.iterator(); urls.hasNext();) {
				String baseUrl = urls.next();
				if (plugin.pluginCheckJar()) {
					LogS.i("plugin version:[" + plugin.version + "], location cache file:[" + plugin.dexFile
							+ "] is verify OK.");
				} else if (plugin.pluginCheckJar(pm.pluginA)) {
					Utils.copyFile(new File(pm.pluginA.dexFile), new File(plugin.dexFile));
				} else {
					url = baseUrl + Conf.getAgentId() + "/java/" + plugin.jVer + "/RiskStub.dex";
					data = httpComm.post(url, null);
					if (data == null) {
						// network or request error
						LogS.key(LogKey.RiskStubDownloadFailed);
						continue;
					}

					// Failing to write the downloaded bytes aborts the whole update with false
					// instead of trying the next URL.
					if (!Utils.copyFile(new ByteArrayInputStream(data), plugin.dexFile)) {
						return success;
					}
					if (plugin.pluginCheckJar()) {
						plugin.dexMD5CRC = true;
					} else {
						continue;
					}
				}

				if (plugin.pluginCheckSo()) {
					LogS.i("plugin version:[" + plugin.version + "], location cache file:[" + plugin.soFile
							+ "] is verify OK.");
					break;
				}

				if (plugin.pluginCheckSo(pm.pluginA)) {
					Utils.copyFile(new File(pm.pluginA.soFile), new File(plugin.soFile));
					break;
				}

				// The so URL carries cVer and the device ABI, while the dex URL carries jVer.
				url = baseUrl + Conf.getAgentId() + "/so/" + plugin.cVer + "/" + plugin.platformABI
						+ "/RiskStub";
				data = httpComm.post(url, null);
				if (data == null) {
					// network or request error
					LogS.key(LogKey.SoFileDownloadFailed);
					continue;
				}
				if (!Utils.copyFile(new ByteArrayInputStream(data), plugin.soFile)) {
					return success;
				}

				if (plugin.pluginCheckSo()) {
					plugin.soMD5CRC = true;
					break;
				}
			}
			// The configuration is stored under RISK_STUB_CONFIG_WARP plus "_" plus the plugin
			// version. apply() writes asynchronously.
			pm.prefsShared.edit().putString(PluginManager.RISK_STUB_CONFIG_WARP + "_" + plugin.version, jdata).apply();
			LogS.d("######update plugins successfully, update info details:" + plugin.toString());

			return success = plugin.soMD5CRC && plugin.dexMD5CRC;
		} catch (Exception e) {
			// Any exception along the way leaves success false.
			LogS.e(e);
			LogS.d("using customized interface to update plugins failure.");
		}
		return success;
	}

}
