/*
 * An Activity shown as a dialog that offers the app update described by the UpdateInfo in its
 * intent extra. It fills title, version and feature text from views looked up by tag. Its confirm
 * button either installs an APK already in the download directory under the md5 name, or downloads
 * to a temp file, renames it to the .apk name and installs it. The cancel button, back key and
 * outside touch depend on updateStrategy being 2 and on the downloading flag, so
 * updateFinishOnTouchOutside is re-run whenever downloading changes.
 */
package com.elnora.update;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class UpdateAppActivityDialog extends Activity {
	public static final String EXTRA_UPDATE_INFO = "key_update_info";
	private static final String TAG = "UpdateAppActivityDialog";
	
	/**
	 * The view lookups use tags, not ids, so the inflated layout must carry the tags used in
	 * bindUpdateInfo, or the buttons are null when their listeners are set.
	 */
	private View dialogView;
	private UpdateInfo updateInfo;
	/**
	 * True from startDownload until onComplete or onError. While true, it blocks cancel, the back
	 * key, outside touch and a second download.
	 */
	private boolean downloading;
	private File tempFile;
	private File apkFile;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutID = UpdateManager.getThemeId();
		dialogView = LayoutInflater.from(this).inflate(layoutID, null);
		setContentView(dialogView);
	
		// The launcher must put an UpdateInfo under EXTRA_UPDATE_INFO, since bindUpdateInfo
		// dereferences it straight away.
		updateInfo = (UpdateInfo)getIntent().getSerializableExtra(EXTRA_UPDATE_INFO);
		bindUpdateInfo();
	}
	
	private void bindUpdateInfo() {
		TextView titleTextView = (TextView)dialogView.findViewWithTag("beta_title");
		String title = updateInfo.title;
		// An empty field leaves whatever text the layout already shows.
		if (!TextUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
		
		TextView updateInfoTextView = (TextView)dialogView.findViewWithTag("beta_upgrade_info");
		String versionName = updateInfo.versionName;
		if (!TextUtils.isEmpty(versionName)) {
			updateInfoTextView.setText("V" + versionName);
		}
		
		TextView featureTextView = (TextView)dialogView.findViewWithTag("beta_upgrade_feature");
		String newFeature = updateInfo.newFeature;
		if (!TextUtils.isEmpty(newFeature)) {
			featureTextView.setText(newFeature);
		}
		
		Button cancelButton = (Button)dialogView.findViewWithTag("beta_cancel_button");
		confirmButton = (Button)dialogView.findViewWithTag("beta_confirm_button");
		View centerLine = dialogView.findViewWithTag("line");
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCancel();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
		
		// When updateStrategy is 2, only the confirm button remains. Cancel and its divider are
		// hidden.
		if (updateInfo.updateStrategy == 2) {
			cancelButton.setVisibility(View.GONE);
			centerLine.setVisibility(View.GONE);
		}
		
		String md5 = updateInfo.md5;
		if (!TextUtils.isEmpty(md5)) {
			// For md5 "abc" this checks "abc.apk" in the download directory. A valid file there
			// relabels the button to install now.
			apkFile = new File(UpdateUtils.getDownloadDir(this), md5 + ".apk");
			if (UpdateUtils.isFileValid(apkFile)) {
				confirmButton.setText("立即安装");
			}
		}
		
		updateFinishOnTouchOutside();
	}
	
	private void onCancel() {
		// A tap on cancel is ignored while a download runs.
		if (!downloading) {			
			finish();
		}
	}
	
	private void onConfirm() {
		String md5 = updateInfo.md5;
		// Without an md5 no file name can be formed, so the dialog closes with an error toast.
		if (TextUtils.isEmpty(md5)) {
			finish();
			Toast.makeText(this, "下载链接异常", Toast.LENGTH_LONG).show();
			return;
		}
		
		// The download goes to the bare md5 name and reaches the ".apk" name only on completion,
		// so a partial download never sits at the path the validity check reads.
		tempFile = new File(UpdateUtils.getDownloadDir(this), md5);
		apkFile = new File(UpdateUtils.getDownloadDir(this), md5 + ".apk");
		if (UpdateUtils.isFileValid(apkFile)) {
			installApk();
			return;
		}
		
		// When netType is 1 and the device is not on Wi-Fi, a toast is shown, the dialog stays
		// open and nothing is downloaded.
		if (updateInfo.netType == 1 && !UpdateUtils.isWifi(this)) {
			Toast.makeText(this, "请要wifi环境下更新App", Toast.LENGTH_LONG).show();
			return;
		}
		
		startDownload();
	}
	
	private void installApk() {
		finish();
		// The third argument is whether updateStrategy is 2.
		UpdateUtils.installApk(this, apkFile, updateInfo.updateStrategy == 2);
	}
	
	private void startDownload() {
		// Guards against a second tap starting a parallel download.
		if (downloading) {
			return;
		}
		
		downloading = true;
		updateFinishOnTouchOutside();
		UpdateUtils.prepareDownload(this);
		UpdateUtils.saveMd5(this, updateInfo.md5);
		
		DownloadTask task = new DownloadTask(new UpdateCallback(){
			@Override
			public void onStart() {
				confirmButton.setText("0%");
			}

			@Override
			public void onProgress(int progress) {
				// Shows progress on the confirm button, e.g. 42 becomes "42%".
				confirmButton.setText(progress + "%");
			}

			@Override
			public void onComplete() {
				downloading = false;
				updateFinishOnTouchOutside();
				// Moves the finished temp file to the .apk name that onConfirm checks, then
				// installs it.
				tempFile.renameTo(apkFile);
				installApk();
			}

			@Override
			public void onError(final UpdateError error) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						downloading = false;
						updateFinishOnTouchOutside();
						Toast.makeText(UpdateAppActivityDialog.this, error.getMessage(), Toast.LENGTH_LONG).show();
						// Restores the button label so the user can tap again to retry.
						confirmButton.setText("升级");
					}
				});
			}
			
		}, this, updateInfo.apkUrl, tempFile);
		task.execute();
	}
	
	private void updateFinishOnTouchOutside() {
		// Outside touch closes the dialog only when updateStrategy is not 2 and no download is
		// running.
		setFinishOnTouchOutside(updateInfo.updateStrategy != 2 && !downloading);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the dialog cannot be backed out of when
		// updateStrategy is 2 or during a download. Otherwise default handling applies.
		return keyCode == KeyEvent.KEYCODE_BACK && 
				(updateInfo.updateStrategy == 2 || downloading) ? 
						true : super.onKeyDown(keyCode, event);
	}
}
