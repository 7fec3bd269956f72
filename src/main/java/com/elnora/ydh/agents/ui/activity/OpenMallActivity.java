/*
 * Hosts a web page fragment in webContainer and lays a barcode scanner fragment over it in
 * scannerContainer when asked. The page reaches the activity through the BridgeCallback methods.
 * setVisibility shows the scanner at a given top margin, and initActionBar hides it and stops the
 * camera. setTitle hands a scanned value to the StringCallback registered through
 * setResultListener. Scanner calls are posted with runOnUiThread, so callers may be on any thread,
 * and the scanner fragment is created on first show and then only hidden and shown again.
 */
package com.elnora.ydh.agents.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.base.BaseSimpleActivity;
import com.elnora.ydh.agents.data.event.FinishActivityEvent;
import com.elnora.ydh.agents.ui.activity.scanner.BarcodeScannerFragment;
import com.elnora.ydh.agents.ui.dialog.CenterDialog;
import com.elnora.ydh.agents.utils.simple.AndroidUtils;
import com.elnora.ydh.agents.utils.simple.StringUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;
import com.elnora.ydh.hybrid.callback.BridgeCallback;
import com.elnora.ydh.hybrid.callback.StringCallback;
import com.elnora.ydh.hybrid.fragment.CordovaLoginFragment;
import com.elnora.ydh.hybrid.fragment.CordovaMainFragment;
import com.elnora.ydh.hybrid.fragment.OpenMallFragment;
import com.elnora.ydh.hybrid.manager.PluginManager2;
import com.elnora.ydh.hybrid.plugins.BarcodePlugin;
import com.elnora.ydh.hybrid.util.YdhLogger;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class OpenMallActivity extends BaseSimpleActivity implements BridgeCallback, CordovaLoginFragment.LoginReloadListener, CordovaMainFragment.MainReloadListener{
	
	private OpenMallFragment openMallFragment;
	/**
	 * Stays null until the scanner is first shown, so every use below checks it for null first.
	 */
	private BarcodeScannerFragment barcodeScannerFragment;

	private View scannerContainer;
	private FragmentManager fragmentManager;
	private CenterDialog cameraBugDialog;
	private int statusBarHeight;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_open_mall;
	}
	
	public static void start(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, OpenMallActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void initFragments(Bundle savedInstanceState) {
		// showScannerFragment and hideScannerFragment reuse this manager, so they rely on this
		// method having run before any scanner call arrives.
		fragmentManager = getSupportFragmentManager();
		openMallFragment = OpenMallFragment.newInstance();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.webContainer, openMallFragment, OpenMallFragment.class
                .getSimpleName()).commit();
	}

	@Override
	protected void initViews() {
		scannerContainer = findViewById(R.id.scannerContainer);
	}

	@Override
	public void onReloadRequested() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// openMallFragment is assigned only in initFragments, so forwarding here relies on that
		// having run already.
		openMallFragment.onNewIntent(intent);
	}

	@Override
	protected void registerEventBus() {
		boolean result = isEventBusEnabled();
		if (result) {
		}
	}

	@Override
	protected boolean isEventBusEnabled() {
		return false;
	}
	
	@Override
	protected boolean isActionBarEnabled() {
		return true;
	}

	
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If the user has permanently refused, the dialog leads to the app settings. Otherwise
        // only request code 4 gets the camera explanation dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, getString(R.string.permissions_request_info))
                    .粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(getString(R.string.permissions_request))
                    .炵蜈抮厗件叄负瑦(getString(R.string.main_setting))
					.setNegativeButton(getString(R.string.main_cancle), new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
						}
					}).
					setRequestCode(417).
				build().
				show();
		} else if (requestCode == 4) {
			showCameraBugDialog();
		}
	}
	
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		super.onPermissionsGranted(requestCode, perms);
		
		// Only request code 4 is forwarded: to the page, and to the scanner fragment once it exists.
		if (requestCode == 4 && barcodeScannerFragment != null) {
			barcodeScannerFragment.onPermissionGranted();
		}
		if (requestCode == 4) {
			PluginManager2.getInstance().isBarcodeEnabled(BarcodePlugin.class.getSimpleName());
		}
	}
	
	private void showCameraBugDialog() {
		// Built once and reused on later denials. Its confirm handler does nothing, so the dialog
		// only informs the user.
		if (cameraBugDialog == null) {
			cameraBugDialog = new CenterDialog.Builder(this)
					.setMessage(String.format(getResources2().getString(R.string.msg_camera_framework_bug), getResources2().getString(R.string.brand_app_name)))
					.build();
			cameraBugDialog.setListener(new CenterDialog.Listener() {
				@Override public void onConfirm() {
				}
			});
		}
		cameraBugDialog.show();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFinishThisEvent(FinishActivityEvent event) {
		// Runs on the main thread. It is delivered only while this activity is registered with
		// EventBus.
		finish();
	}

	private StringCallback stringCallback;
	@Override
	public void setResultListener(StringCallback stringCallback) {
		// Each call replaces the previous callback. The field is cleared in onDestroy.
		this.stringCallback = stringCallback;
	}
	
	@Override
	public void setTitle(String barcode) {
		// The value received here is passed on to the last registered callback. When no callback
		// is set, the value is logged and then dropped.
		YdhLogger.debug(TAG, "onBarcodeUpdate: barcode:" + barcode + ",mOnBarcodeUpdateListener:" + this.stringCallback);
		if (this.stringCallback != null) {
			this.stringCallback.onResult(barcode);
		}
	}
	
	private String scanHint;
	
	private void showScannerFragment() {
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (barcodeScannerFragment == null) {
			// scanHint is read only when the fragment is first created. An existing instance keeps
			// the hint it was built with.
			barcodeScannerFragment = BarcodeScannerFragment.newInstance(scanHint);
		}

		// The first show adds the fragment to scannerContainer. Later shows unhide the same
		// instance, so its state and camera setup are kept.
		if (!barcodeScannerFragment.isAdded()) {
			transaction.add(R.id.scannerContainer, barcodeScannerFragment, barcodeScannerFragment.getClass().getSimpleName());
		} else {
			transaction.show(barcodeScannerFragment);
		}

		transaction.commit();
	}

	private void hideScannerFragment() {
		if (barcodeScannerFragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.hide(barcodeScannerFragment);
			transaction.commit();
		}
	}

	@Override
	public void initActionBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hiding the fragment alone would leave the container space and camera in use.
				// Only when the container was showing is it collapsed and the camera stopped.
				// Focus then goes back to the web page.
				hideScannerFragment();
				if (scannerContainer.getVisibility() != View.GONE) {
					scannerContainer.setVisibility(View.GONE);
					if (barcodeScannerFragment != null) {
						barcodeScannerFragment.stopCamera();
					}
				}
				if (openMallFragment != null) {
					openMallFragment.requestViewFocus();
				}
			}
		});
	}

	int scannerTopMargin = 0;
	public void setScannerTopMargin(final int margin) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				scannerTopMargin = margin;
			}
		});
	}
	
	@Override
	public void setVisibility(final int marginTop) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    // The margin is stored before the visibility check, so a call made while the
			    // scanner is visible updates only the field. For example, a call with 120 while
			    // hidden shows the scanner at topMargin 120. A later call with 200 while visible
			    // sets the field to 200, but the layout stays at 120 until the next show.
			    scannerTopMargin = marginTop;
				if (scannerContainer.getVisibility() != View.VISIBLE) {
					Log.d(TAG, "run: updateFramingRect=VISIBLE");
					showScannerFragment();
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scannerContainer.getLayoutParams();
					if (layoutParams.topMargin != scannerTopMargin) {
						layoutParams.topMargin = scannerTopMargin;
						scannerContainer.setLayoutParams(layoutParams);
					}

					scannerContainer.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	private int getStatusBarHeight() {
		// Zero means the height has not been read yet. The lookup repeats until it returns a
		// nonzero height, which is then cached.
		if (statusBarHeight == 0) {
			statusBarHeight = AndroidUtils.getStatusBarHeightFromResources(this);
		}
		return statusBarHeight;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes the event. Only an Enter key-down with the scanner both visible
		// and resumed is consumed here, so the matching key-up still goes to super.
		boolean result = true;
		// Enter key (e.g. from a hardware scanner) submits the barcode typed into the visible scanner
		if (event.getKeyCode() == 66 && event.getAction() == KeyEvent.ACTION_DOWN
			&& barcodeScannerFragment != null && barcodeScannerFragment.isVisible() && barcodeScannerFragment.isResumed()) {
			String scannerNumber = barcodeScannerFragment.getBarcodeText();
			Log.d(TAG, "dispatchKeyEvent: scannerNumber:" + scannerNumber);
			// Text with at least one non-whitespace character is submitted as a scan result. Blank
			// text shows a short toast instead and submits nothing.
			if (StringUtils.hasNonWhitespace(scannerNumber)) {
				barcodeScannerFragment.onBarcodeResult(scannerNumber);
			} else {
				ToastUtils2.showShortNow("请选中条形码输入框，再进行扫码");
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the callback means a setTitle call that arrives after destruction no longer
		// reaches the page.
		this.stringCallback = null;
	}
}
