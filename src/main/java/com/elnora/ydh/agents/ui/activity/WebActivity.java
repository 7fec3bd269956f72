/*
 * Shows a web page in a WebView. Callers launch it through start with a URL and a title; initViews
 * sets the action-bar title, configures the WebView settings and loads the URL. File-chooser
 * results come back through onActivityResult and go to whichever pending callback is stored. The
 * back view, or a FinishActivityEvent on the EventBus, closes the screen, and onDestroy detaches
 * and destroys the WebView before the base class tears down.
 */
package com.elnora.ydh.agents.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.base.BaseSimpleActivity;
import com.elnora.ydh.agents.data.event.FinishActivityEvent;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.cordova.CordovaNetworkUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebActivity extends BaseSimpleActivity implements View.OnClickListener {
	private static final String TAG = "WebActivity";
	/**
	 * The two request codes decide which callback receives the result: the single-Uri one or the
	 * Uri-array one used with WebChromeClient.FileChooserParams.
	 */
	public static final int REQUEST_CODE_FILE_CHOOSER = 5173;
	public static final int REQUEST_CODE_FILE_CHOOSER_LOLLIPOP = 5174;
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";

	private WebView webView;
	private TextView titleView;
	private View actionBar;
	/**
	 * Each callback is answered at most once and then set back to null in onActivityResult.
	 */
	private ValueCallback<Uri> filePathCallback;
	private ValueCallback<Uri[]> filePathCallbackArray;

	public static void start(Context context, String targetUrl, String title){
		Intent intent = new Intent(context, WebActivity.class);
		// NEW_TASK lets this be started from a non-activity Context; CLEAR_TOP removes activities
		// above an existing WebActivity in that task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(WebActivity.EXTRA_URL, targetUrl);
		intent.putExtra(WebActivity.EXTRA_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		super.initViews();
		webView = (WebView) findViewById(R.id.web_view);

		// Returns true here, but being public and non-final it can be overridden to skip the back
		// view, title and action bar.
		if(isActionBarEnabled()){
			findViewById(R.id.backView).setOnClickListener(this);

			actionBar = findViewById(R.id.actionBar);
			titleView = (TextView) findViewById(R.id.title);

			// Stays null when the intent has no extras, leaving the title text empty.
			String title = null;

			Intent intent = getIntent();
			if(intent != null){
				Bundle extras = intent.getExtras();

				if(extras != null){
					title = extras.getString(WebActivity.EXTRA_TITLE);
				}
			}

			actionBar.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}

		assert webView != null;

		configureWebSettings(webView);

		String targetUrl = getIntent().getStringExtra(EXTRA_URL);
		Log.d(TAG, "onCreate: targetUrl:" + targetUrl);

		webView.loadUrl(targetUrl);
	}

	private void configureWebSettings(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setTextZoom(100);

		// When online, normal cache rules apply; when offline, cached pages are used even if
		// expired, and the network only when nothing is cached.
		if(CordovaNetworkUtils.isConnected(this)){
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		try {
			Method gm;
			// Looked up by reflection; getMethod throws NoSuchMethodException where the method is
			// absent, which is caught and only logged. It is invoked only below API 11 on devices
			// whose manufacturer contains "HTC".
			gm = WebSettings.class.getMethod("setNavDump", new Class[] { boolean.class });
			//getting info about the device
			String manufacturer = android.os.Build.MANUFACTURER;
			if(android.os.Build.VERSION.SDK_INT < 11 && android.os.Build.MANUFACTURER.contains("HTC")){
				gm.invoke(settings, true);
			}
		} catch (NoSuchMethodException e) {
			Log.d(TAG, "We are on a modern version of Android, we will deprecate HTC 2.3 devices in 2.8");
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "Doing the NavDump failed with bad arguments");
		} catch (IllegalAccessException e) {
			Log.d(TAG, "This should never happen: IllegalAccessException means this isn't Android anymore");
		} catch (InvocationTargetException e) {
			Log.d(TAG, "This should never happen: InvocationTargetException means this isn't Android anymore.");
		}

		settings.setSaveFormData(false);
		settings.setSavePassword(false);

		// The version checks keep each call to API levels that have the method.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			settings.setAllowUniversalAccessFromFileURLs(false);
			settings.setAllowFileAccessFromFileURLs(false);
		}

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			settings.setMediaPlaybackRequiresUserGesture(false);
		}

		//Setting the databse path
		File databaseDirectory = getApplicationContext().getDir("database", Context.MODE_PRIVATE);
		String databasePath = databaseDirectory.getPath();	

		settings.setDatabaseEnabled(true);
		settings.setDatabasePath(databasePath);
		settings.setGeolocationDatabasePath(databasePath);

		// Enable DOM storage
		settings.setDomStorageEnabled(true);

		// Enable built-in geolocation
		settings.setGeolocationEnabled(true);

		// 5 × 1048576 bytes gives a 5 MiB cap, stored in the same private directory as the
		// database.
		settings.setAppCacheMaxSize(5 * 1048576);
		settings.setAppCachePath( databasePath );
		settings.setAppCacheEnabled(true);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and missing data are still delivered, as null, so the page's pending
		// file request gets an answer.
		if(requestCode == REQUEST_CODE_FILE_CHOOSER){
			if(filePathCallback != null){
				Uri result = null;
				if(data != null){
					result = resultCode == RESULT_OK ? data.getData() : null;
				}

				filePathCallback.onReceiveValue(result);
				filePathCallback = null;
			}
		} else if(requestCode == REQUEST_CODE_FILE_CHOOSER_LOLLIPOP){
			if (filePathCallbackArray != null) {
				// parseResult returns null when the result is not OK, which is passed on the same
				// way.
				Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
				filePathCallbackArray.onReceiveValue(results);
				filePathCallbackArray = null;
			}
		}
	}

	public boolean isActionBarEnabled(){
		return true;
	}

	@Override
	protected boolean isEventBusEnabled() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.backView:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is removed from its parent before destroy and the field is cleared, all
		// before super.onDestroy runs.
		if(webView != null){
			webView.clearHistory();
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
			webView = null;
		}

		super.onDestroy();
	}

	/**
	 * Delivered on the main thread; any FinishActivityEvent closes this screen just like the back
	 * view.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFinishEvent(FinishActivityEvent event){
		finish();
	}
}
