/*
 * Entry point of the loader, kept as a singleton. init runs only in the app's main process. On the
 * first successful call it installs the crash handler, keeps the application context, loads the
 * native library and sets PluginManager's update flag. It then starts a ProcessThread that does
 * the rest asynchronously. myInstance returns null, with a warning, until init has created the
 * instance.
 */
package com.misarel.everisk.core.loader;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.misarel.everisk.core.agent.Conf;
import com.misarel.everisk.core.exception.ExceptionHandler;
import com.misarel.everisk.core.loaderUtils.BdManger;
import com.misarel.everisk.core.loaderUtils.LogKey;
import com.misarel.everisk.core.loaderUtils.LogS;
import com.misarel.everisk.core.loaderUtils.Utils;
import com.misarel.everisk.core.loaderUtils.reflect.Reflect;

public class LibProc extends LogS {

	private static LibProc myInstance = null;
	public Context userContext = null;
	private static String callerName = null;

	private static final String LOADER_RISKV_FLAG = "data/local/tmp/riskv";
	private static final String LOADER_RISKD_FLAG = "/data/local/tmp/riskd";
	private static final String LOADER_UPDATE_FLAG = "data/local/tmp/riskd_notupdate";

	/**
	 * Counts init calls made in the main process, including repeated ones after the instance
	 * exists.
	 */
	private static volatile int counter = 0;

	private LibProc(Context ctx) {
		this.userContext = ctx.getApplicationContext();
	}

	public synchronized static LibProc myInstance() {
		if (myInstance == null) {
			LogS.w("EveriskLog-Loader", "invoke instance method before initialization.");
		}
		return myInstance;
	}

	/**
	 * 获取调用init方法的包名
	 * 
	 * @return String
	 */
	public String getCallerName() {
		return callerName;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @return boolean
	 */
	@SuppressWarnings("unused")
	public synchronized static boolean init(Context context) {
		try {
			// Processes whose name contains ':' are secondary processes, and init returns false
			// there.
			if (isMainProccess(context)) {
				LogS.d("init Everisk:" + "true");
			} else {
				return false;
			}
			counter++;
			w("RiskStubAPI.init called counter:[" + counter + "].");
			// 获取调用init方法的包名
			callerName = Utils.getSdkCallerName();
			w("RiskStubAPI.init called caller:[" + callerName + "].");
			// Later calls only refresh the counter and caller name before returning true, so
			// initialisation happens once.
			if (myInstance != null) {
				return true;
			}
			// A null context can reach this point: getProcessName catches the failure and returns
			// an empty name, which isMainProccess counts as the main process.
			if (context == null || (!(context instanceof Context))) {
				LogS.key(LogKey.LoaderInitFailedAsCtxError);
				return false;
			}
			// 安装崩溃监听
			ExceptionHandler.getInstance().Init();
			// The application context is kept, so the instance does not hold on to an Activity.
			myInstance = new LibProc(context);
			// Runs only on Android P (API 28) and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				Reflect.passAllApis(context);
				Utils.closeAndroidPDialog();
			}

			// 加载so
			loadLibrary();
			// 判断请求服务端是否更新插件文件
			if (BdManger.getRiskState("riskd_notupdate")) {
				PluginManager.myInstance().pluginUpdate = false;
			} else {
				PluginManager.myInstance().pluginUpdate = true;
			}

			// 启动agent业务线程_启动加载risk stub线程
			new ProcessThread().setLibProc(myInstance).start();
			LogS.key(LogKey.LoaderInitSuccess);
			return true;

		} catch (Exception e) {
			LogS.e(e);
		}
		return false;
	}

	/**
	 * 判断是否是主进程
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isMainProccess(Context context) {

		boolean result;
		// For example, "com.app:push" gives false, while "com.app" or an empty name gives true.
		result = !getProcessName(context).contains(":");
		if (result) {
			d("isMainProccess: " + "true");
		} else {
			d("isMainProccess: " + "false");
		}
		return result;
	}

	/**
	 * 获取进程名
	 * 
	 * @param context
	 * @return String
	 */
	public synchronized static String getProcessName(Context context) {
		String processName = "";
		try {
			int pid = android.os.Process.myPid();
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

			// getRunningAppProcesses can return null, and the resulting exception is caught,
			// leaving the name empty.
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					processName = info.processName;
					break;
				}
			}
			d("processName: " + processName);
		} catch (Exception e) {
			LogS.e(e);
		}
		return processName;
	}

	/**
	 * 加载so 文件
	 */
	private static void loadLibrary() {
		try {
			// The library name is suffixed with the multi-SDK id.
			System.loadLibrary("LoaderRiskStub" + Conf.getMultiSdkID());
		} catch (Exception e) {
			LogS.e(e);
		}
	}
}
