/*
 * Crash action that writes the full exception text to everisk_jcrash.txt in the plugin home
 * directory when needSendJavaCrash allows it. It returns false if writing fails or the text
 * contains "misarel", and true otherwise. ExceptionHandler passes the crash on to the previous
 * handler only on true. The URLConnection overload always returns false.
 */
package com.misarel.everisk.core.exception;

import android.text.TextUtils;

import com.misarel.everisk.core.agent.Conf;
import com.misarel.everisk.core.loader.LibProc;
import com.misarel.everisk.core.loader.Plugin;
import com.misarel.everisk.core.loaderUtils.LogS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * The default exception handling
 */
public class ExceptionHandlerMisarelAction implements ExceptionHandlerInterface {

	public static final String TAG = "EveriskLog-Loader-UncaughtExceptionAction";
	@Override
	public boolean Handler(Throwable exception) {
		LogS.e(TAG, new StringBuilder()
				.append("start write UncaughtException to ")
				.append("everisk_jcrash.txt").toString());

		String exceptionMsg = LogS.getExceptionAllinformation(exception);
		FileOutputStream cFo = null;
		try {
			LogS.e(TAG, exceptionMsg);
			if (needSendJavaCrash(exceptionMsg)) {
				// The file is opened without append, so each write replaces the file and only the
				// latest crash is kept.
				File cFile = new File(Plugin.PLUGIN_HOME_DIR+File.separator+"everisk_jcrash.txt");
				cFo = new FileOutputStream(cFile);
				cFo.write(exceptionMsg.getBytes());
				cFo.flush();
			}
		} catch (Exception e) {
			LogS.e(e);
			// The finally block still closes the stream before this false is returned.
			return false;
		} finally {
			if (cFo != null) {
				try {
					cFo.close();
				} catch (IOException e) {
					LogS.e(e);
				}
			}
		}
		// This is a case-sensitive substring test over the whole trace, so any frame from a
		// com.misarel package makes the result false.
		if(exceptionMsg.contains("misarel")){
			return false;
		}else{
			return true;
		}
	}

	@Override
	public boolean Handler(Throwable exception, URLConnection conn) {
		return false;
	}
	
	/**
	 * Returns true when no multi-SDK ID is configured. Otherwise it returns true only when the
	 * trace contains the caller name from LibProc.
	 */
	public boolean needSendJavaCrash(String msg){
		if(TextUtils.isEmpty(Conf.getMultiSdkID()))
			return true;
		if(!TextUtils.isEmpty(Conf.getMultiSdkID())&&msg.contains(LibProc.myInstance().getCallerName()))
			return true;
		return false;
	}
}
