/*
 * Shows a non-cancellable, dark-styled alert dialog whose title, body and follow-up action come
 * from a JSON string in the launching intent's extras, and can end the whole process. onCreate
 * first parses the JSON into the title, body and action fields. createAlertDialog then reads those
 * fields to build the buttons and, for the quit action, a ten-second exit timer. Button handlers
 * do nothing, close the activity through onDestroy, or call processExit, which relaunches the
 * app's launcher activity in a fresh task, opens the home screen and then calls System.exit. Back,
 * home and menu presses are consumed by the activity and back by the dialog, so the dialog is
 * normally left through its buttons or the timer.
 */
package com.misarel.everisk.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.everisk.core.loaderUtils.LogS;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertActivity extends Activity implements
		DialogInterface.OnClickListener, DialogInterface.OnKeyListener {
	/**
	 * Runs the delayed exit for the quit action on its own background thread, so in that case
	 * processExit is called off the main thread.
	 */
	private Timer timer = new Timer();
	// 退出时的信号量标识
	private static final int MSG_EXIT = 1;
	/**
	 * Intent extra name under which the JSON describing the alert is passed.
	 */
	private static final String ALERT_ACTION_KEY = "alertActionKey";
	/**
	 * Kept so onDestroy can dismiss the dialog before the activity goes away; stays null if
	 * building it failed.
	 */
	private AlertDialog dlg = null;
	private String title = null;
	private String body = null;
	/**
	 * Holds one of NO_ACTION, MSG_EXIT, EXIT or CUSTOM_ACTION, set by getAlertAction before the
	 * dialog is built.
	 */
	private int action = 0;
	private static final int NO_ACTION = 0;
	private static final int EXIT = 2;
	private static final int CUSTOM_ACTION = 3;

	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and before any content is set, since window features
		// can't be requested afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		try {
			// Empty centered layout handed to the dialog as its custom view.
			RelativeLayout layout = new RelativeLayout(this);
			layout.setGravity(Gravity.CENTER);

			// Order matters: createAlertDialog reads title, body and action, so the JSON has to be
			// parsed first. A missing extras bundle throws here, and the catch then leaves the
			// activity without a dialog.
			getAlertAction(ALERT_ACTION_KEY);
			dlg = createAlertDialog(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recolors framework dialog parts found by resource name: black panels and white message and
	 * button text. If a part is missing on this platform version, findViewById returns null and
	 * the next call throws. Styling then stops where it got to and the method returns false.
	 */
	private boolean dialogStyle(AlertDialog dlg) {
		boolean ok = false;
		try {
			Context context = dlg.getContext();
			ViewGroup vg = (ViewGroup) dlg.findViewById(context
					.getResources().getIdentifier("android:id/topPanel",
							null, null));
			vg.setBackgroundColor(Color.BLACK);
			int id1 = context.getResources().getIdentifier(
					"android:id/contentPanel", null, null);
			int id2 = context.getResources().getIdentifier(
					"android:id/customPanel", null, null);
			int id3 = context.getResources().getIdentifier(
					"android:id/message", null, null);
			ViewGroup vg1 = (ViewGroup) dlg.findViewById(id1);
			ViewGroup vg2 = (ViewGroup) dlg.findViewById(id2);
			vg1.setBackgroundColor(Color.BLACK);
			vg2.setBackgroundColor(Color.BLACK);
			TextView textView = (TextView) dlg.findViewById(id3);
			textView.setTextColor(Color.WHITE);

			int id4 = context.getResources().getIdentifier(
					"android:id/buttonPanel", null, null);
			int id5 = context.getResources().getIdentifier(
					"android:id/button1", null, null);
			int id6 = context.getResources().getIdentifier(
					"android:id/button2", null, null);
			int id7 = context.getResources().getIdentifier(
					"android:id/button3", null, null);
			ViewGroup viewGroup = (ViewGroup) dlg.findViewById(id4);
			viewGroup.setBackgroundColor(Color.BLACK);

			Button btn1 = (Button) dlg.findViewById(id5);
			Button btn2 = (Button) dlg.findViewById(id6);
			Button btn3 = (Button) dlg.findViewById(id7);
			btn1.setTextColor(Color.WHITE);
			btn2.setTextColor(Color.WHITE);
			btn3.setTextColor(Color.WHITE);

			ok = true;
		} catch (Exception e) {
		}
		return ok;
	}

	/**
	 * Fills title and body from the JSON in the given extra, using defaults when those keys are
	 * absent, and maps the action text onto the action field. Malformed JSON keeps any fields set
	 * so far and returns an empty object.
	 */
	private JSONObject getAlertAction(String key) {
		JSONObject json = null;
		// A missing key yields "{}", which gives the default title and body and NO_ACTION.
		String jsonString = getIntent().getExtras().getString(key, "{}");
		try {
			json = new JSONObject(jsonString);
			title = json.has("title") ? json.getString("title") : "default";
			body = json.has("body") ? json.getString("body") : "default body";
			int code = -1;
			// Text is first mapped to an intermediate code: "msgquit" becomes 2 and then MSG_EXIT,
			// while "quit" becomes 1 and then EXIT. Any other text leaves code at -1, which no
			// case matches, so action keeps its current value.
			switch (json.has("action") ? json.getString("action") : "") {
			case "":
				code = 0;
				break;
			case "msg":
				code = 3;
				break;
			case "msgquit":
				code = 2;
				break;
			case "quit":
				code = 1;
				break;
			}
			switch (code) {
			case 0: // none,noticed only
				action = NO_ACTION;
				break;
			case 1: // quit
				action = EXIT;
				break;
			case 2: // quit with msg
				action = MSG_EXIT;
				break;
			case 3: // custom id, notice note
				action = CUSTOM_ACTION;
				break;
			}
		} catch (JSONException e) {
			json = new JSONObject();
		}
		return json;
	}

	/**
	 * Builds and shows the dialog from the parsed fields. Every action gets an OK button, and
	 * MSG_EXIT also gets a Cancel button that only closes the activity. EXIT also schedules
	 * processExit after 10000 ms (10 seconds), whether or not OK is pressed.
	 */
	private AlertDialog createAlertDialog(View view) {
		AlertDialog.Builder builder = null;
		// From Lollipop on, the Material alert theme is used; earlier versions get the default
		// dialog theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(this
					, android.R.style.Theme_Material_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(this);
		}

		// setCancelable(false) together with the onKey listener keeps back presses from dismissing
		// the dialog.
		builder.setTitle(title).setMessage(body).setView(view)
				.setOnKeyListener(this).setCancelable(false);

		DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				switch (action) {
				case NO_ACTION:
					break;
				case EXIT:
					processExit(getApplicationContext());
					break;
				case MSG_EXIT:
					processExit(getApplicationContext());
					break;
				case CUSTOM_ACTION:
					// Tears down the activity through onDestroy, which dismisses the dialog and
					// finishes.
					onDestroy();
					break;
				}
			}
		};
		builder.setPositiveButton(android.R.string.ok, listener1);

		if (action == MSG_EXIT) {
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					onDestroy();
				}
			};
			builder.setNegativeButton(android.R.string.cancel, listener);
		} else if (action == EXIT) {
			timer.schedule(new TimerTask() {
				public void run() {
					processExit(getApplicationContext());
				}
			}, 1000 * 10);
		}

		AlertDialog dlg = builder.create();
		dlg.getWindow().setGravity(Gravity.CENTER);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		// Styling runs after show because the framework views that dialogStyle looks up exist only
		// once the dialog is shown.
		dialogStyle(dlg);
		return dlg;
	}

	/**
	 * Dismisses the dialog so its window doesn't outlive the activity, then finishes; the button
	 * handlers call this directly to close.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (dlg != null) {
			dlg.dismiss();
		}
		finish();
	}

	/**
	 * Consumes back, home and menu presses so they don't navigate away; other keys get the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * 退出进程，然后 new出对象的activity
	 * @param ctx
	 */
	public void processExit(Context ctx) {
		try {
			//重新启动一个进程
			LogS.i("keepalive[warning]start to exit the current process due to server side instruction");
			Context context = ctx;
			try {
				// The app's own launch intent becomes a restart-task intent, which clears the
				// existing task and starts the launcher activity fresh. A null launch intent
				// throws here and is only logged.
				Intent restartIntent = context.getPackageManager()
						.getLaunchIntentForPackage(context.getPackageName());
				ComponentName componentName = restartIntent.getComponent();
				Intent intenta = Intent.makeRestartActivityTask(componentName);
				context.startActivity(intenta);
				//终止activity
				Intent in=new Intent(Intent.ACTION_MAIN);
				// Brings the home screen to the front in a new task.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.addCategory(Intent.CATEGORY_HOME);
				context.startActivity(in);
			} catch (Exception e) {
				LogS.i("get exception on process exit");
				LogS.i(e.getMessage());
			}
		} finally {
			// Runs in finally, so the process ends even if either startActivity call fails.
			System.exit(0);
		}
	}

	public void onClick(DialogInterface arg0, int arg1) {
		// Finishes the activity for a click on any dialog button that uses the activity as its
		// listener.
		finish();
	}

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
		// Consumes only the first back press on the dialog; repeats with a repeat count above zero
		// fall through as unhandled.
		if ((keyCode == KeyEvent.KEYCODE_BACK)//禁用硬软件返回键
				&& (arg2.getRepeatCount() == 0)) {
			return true;
		}
		return false;
	}
}
