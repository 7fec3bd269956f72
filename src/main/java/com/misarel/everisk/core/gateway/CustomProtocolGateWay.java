/*
 * Gateway that skips plugin updates entirely: updatePlugin reports success without any network
 * traffic. The static sets hold run-version names, checked against Conf.getRunVersion(), that
 * decide whether this gateway is used and whether form-style posting applies.
 */
package com.misarel.everisk.core.gateway;

import com.misarel.everisk.core.agent.Conf;
import com.misarel.everisk.core.loader.Plugin;
import com.misarel.everisk.core.loaderUtils.LogS;

import java.util.HashSet;
import java.util.Set;

/**
 * 采用自定义协议实现的网关
 */
public class CustomProtocolGateWay extends BaseGateWay implements GateWayImp {

	/**
	 * Both sets currently hold the same single entry.
	 */
	private static Set<String> notUpdatePluginCustomers = new HashSet<String>() {
		{
			add("CCB");
		};
	};

	private static Set<String> formPostSendCustomers = new HashSet<String>() {
		{
			add("CCB");
		};
	};

	public static boolean isUsed() {
		LogS.d("isUsed notUpdatePluginCustomers = " + notUpdatePluginCustomers.toString());
		return notUpdatePluginCustomers.contains(Conf.getRunVersion());
	}

	public static boolean isFormPostSend() {
		return formPostSendCustomers.contains(Conf.getRunVersion());
	}

	@Override
	public boolean updatePlugin(Plugin plugin) {
		LogS.d("CustomProtocolGateWay , don't need update plugins");
		return true;
	}

}
