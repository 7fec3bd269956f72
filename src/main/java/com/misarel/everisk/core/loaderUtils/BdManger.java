package com.misarel.everisk.core.loaderUtils;

import com.misarel.everisk.core.crypt.BaseEncrypt;

import org.json.JSONException;
import org.json.JSONObject;

public class BdManger {
	private static JSONObject allRisk = null;

	public static boolean getRiskState(String package_name) {
		boolean state = false;
		
		if (BdManger.allRisk == null) {
			BdManger.allRisk = getBackFile();
		}
		
		if (BdManger.allRisk != null && BdManger.allRisk.length() > 0) {
			try {
				if (BdManger.allRisk.has(package_name)) {
					state = BdManger.allRisk.getBoolean(package_name);
				}
			} catch (Exception ex) {
				LogS.d("get " + package_name + " state errors");
			}
		}
		
		return state;
	}
	
	public static String getRiskStateValue(String package_name) {
		String state = "";
		
		if (BdManger.allRisk == null) {
			BdManger.allRisk = getBackFile();
		}
		
		if (BdManger.allRisk != null && BdManger.allRisk.length() > 0) {
			try {
				if (BdManger.allRisk.has(package_name)) {
					state = (String)BdManger.allRisk.get(package_name);
				}
			} catch (Exception ex) {
				LogS.d("get " + package_name + " state errors");
			}
		}
		
		return state;
	}
	
	private static JSONObject getBackFile() {
		JSONObject temp = null;
		String data = Utils.readFile(BdManger.RISK_FILE);
		
		if (data != null && data.length() > 0) {
			BaseEncrypt cryptServer = BaseEncrypt.myInstance();			
			cryptServer.init();
			
			String decodingData = cryptServer.decrypt(data);
			
			if (decodingData == null) {
				return null;
			}
			
			try {
				temp = new JSONObject(decodingData);
				BdManger.allRisk = temp;
			}catch (JSONException ex) {
				LogS.d("riskAll to Json errors");
			}
		}
		
		return temp;
	}
	
	private static final String RISK_FILE = "/data/local/tmp/riskAll";
}
