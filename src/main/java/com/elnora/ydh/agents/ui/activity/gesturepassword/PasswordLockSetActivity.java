/*
 * Shows the gesture lock settings. With no stored pattern it shows a create section whose button
 * opens the creation screen for a result; with one, it shows an amend section with an enable
 * checkbox and a button to draw a new pattern. refreshLockState reads the stored password from
 * UserDataManager to pick the section, and for the amend section it also syncs the checkbox and
 * the amend button's visibility from the enabled flag. Toggling the checkbox writes the flag and
 * runs refreshLockState again, as does a RESULT_OK returned under REQUEST_CREATE_PASSWORD. All
 * view updates go through AndroidUtils.runOnUiThreadSafely.
 */
package com.elnora.ydh.agents.ui.activity.gesturepassword;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.event.UpdateStatusBarColorEvent;
import com.elnora.ydh.agents.ui.activity.BaseTitleMainActivity;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.AndroidUtils;
import com.elnora.ydh.agents.utils.simple.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PasswordLockSetActivity extends BaseTitleMainActivity {
    /**
     * Request code used by start; REQUEST_CREATE_PASSWORD tags the creation screen's result that
     * onActivityResult handles.
     */
    static public final int REQUEST_SET_PASSWORD = 707;
    static public final int REQUEST_CREATE_PASSWORD = 1032;

    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PasswordLockSetActivity.class);
        // Started for a result under REQUEST_SET_PASSWORD, so the caller's onActivityResult
        // receives that code when this screen closes.
        activity.startActivityForResult(intent, REQUEST_SET_PASSWORD);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both init methods must run before refreshLockState, which uses the layouts and buttons
        // they look up.
        initCreateButton();
        initAmendButton();
        refreshLockState();
        ((TextView) findViewById(R.id.pwdTips)).setText(String.format(getString(R.string.pwd_tips), getString(R.string.brand_app_name)));
    }

    private View amendPasswordLayout;
    private Button amendPasswordButton;
    private CheckBox lockEnableCheckBox;//手势密码
    /**
     * A single shared instance, so syncCheckBox can detach it and then attach the same one again.
     */
    private LockEnableListener checkedChangeListener = new LockEnableListener();

    private void initAmendButton() {
        amendPasswordLayout = findViewById(R.id.llAmendLockPassword);
        lockEnableCheckBox = (CheckBox) findViewById(R.id.cbLockEnable);

        amendPasswordButton = (Button) findViewById(R.id.btnAmendLockPassword);

        amendPasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A plain start with no request code, so its result does not reach
                // onActivityResult here.
                PasswordLockCreateGestureActivity.start(getActivity());
            }
        });
    }

    private void syncCheckBox() {

        AndroidUtils.runOnUiThreadSafely(this, new Runnable() {
            @Override
            public void run() {
                final boolean gesturePasswordLockEnable = UserDataManager.getInstance(PasswordLockSetActivity.this.getActivity()).isGestureLockEnabled();

                // The listener is removed while the stored value is applied so that setChecked
                // does not write the flag back and rerun refreshLockState, which would call
                // syncCheckBox again.
                lockEnableCheckBox.setOnCheckedChangeListener(null);
                lockEnableCheckBox.setChecked(gesturePasswordLockEnable);
                lockEnableCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            }
        });
    }

    private class LockEnableListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Writes the new flag before refreshing, so refreshAmendButton reads the updated value
            // when it shows or hides the amend button.
            UserDataManager.getInstance(PasswordLockSetActivity.this.getActivity()).setGestureLockEnable(isChecked);

            refreshLockState();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_lock_set;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CREATE_PASSWORD:
                // Only the creation request is handled; every other code passes straight to the
                // superclass.
                onPasswordResult(resultCode, data);
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onPasswordResult(int resultCode, final Intent data) {
        // Only RESULT_OK refreshes; a cancelled creation leaves the create section showing.
        if (resultCode == RESULT_OK) {
            refreshLockState();
        }

    }

    private void refreshAmendButton() {

        AndroidUtils.runOnUiThreadSafely(this, new Runnable() {
            @Override
            public void run() {
                boolean gestureLockEnable = UserDataManager.getInstance(PasswordLockSetActivity.this.getActivity()).isGestureLockEnabled();

                if (gestureLockEnable) {
                    amendPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    amendPasswordButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private View createPasswordLayout;
    private Button createPasswordButton;

    private void initCreateButton() {
        createPasswordLayout = findViewById(R.id.llCreateLockPassword);

        createPasswordButton = (Button) findViewById(R.id.btnCreatePassword);

        createPasswordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PasswordLockCreateGestureActivity.startForResult(getActivity(), REQUEST_CREATE_PASSWORD);
            }
        });
    }

    private void refreshLockState() {

        AndroidUtils.runOnUiThreadSafely(PasswordLockSetActivity.this, new Runnable() {
            @Override
            public void run() {
                // Both sections are hidden first so that exactly one is visible after the check
                // below.
                createPasswordLayout.setVisibility(View.GONE);
                amendPasswordLayout.setVisibility(View.GONE);

                String gesturePassword = UserDataManager.getInstance(getActivity()).getGesturePassword();
                // A null, empty or whitespace-only stored password counts as none, the same test
                // PatternThumbnail.hasPassword uses.
                if (StringUtils.hasNonWhitespace((CharSequence) gesturePassword)) {
                    amendPasswordLayout.setVisibility(View.VISIBLE);

                    syncCheckBox();

                    refreshAmendButton();
                } else {
                    createPasswordLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reapplies the status bar and action bar styling when the event arrives on the main thread;
     * any failure is only printed.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStatusBarColorEvent(UpdateStatusBarColorEvent updateStatusBarColorEvent) {
        try {
            updateStatusBarColor();
            setupActionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }
}
