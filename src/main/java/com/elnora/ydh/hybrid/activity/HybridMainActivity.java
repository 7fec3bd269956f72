/*
 * Shows a hybrid page whose URL, title, action bar visibility and background color come from
 * Intent extras set by start. Each getter falls back to a default when its extra is missing or
 * blank. initViews sets up the custom action bar from those extras, and its back button goes
 * through goBack. A static BizUiPlugin stored by setPlugin is notified when goBack runs and is
 * cleared on destroy. EventBus subscribers let other code finish the activity or refresh its
 * status bar color.
 */
package com.elnora.ydh.hybrid.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.ui.activity.BaseTitleMainActivity;
import com.elnora.ydh.agents.data.event.FinishActivityEvent;
import com.elnora.ydh.agents.data.event.UpdateStatusBarColorEvent;
import com.elnora.ydh.agents.utils.simple.StringUtils;
import com.elnora.ydh.hybrid.plugins.BizUiPlugin;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HybridMainActivity extends BaseTitleMainActivity {

    private static BizUiPlugin plugin;
    /**
     * 重定向URL key
     */
    public static final String KEY_URL = "url";
    /**
     * 是否展示toolbar
     */
    public static final String KEY_VISIBLE = "visible";

    public static final String KEY_TITLE = "title";

    public static final String KEY_BACKGROUND = "background";

    @Override
    protected void initViews() {
        super.initViews();
        // Comes after super.initViews because initActionBar looks up views by id in the layout
        // from getLayoutId.
        initActionBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hybrid_main;
    }

    private void initActionBar() {
        View actionbarLayout = findViewById(R.id.activity_hybrid_main_actionbar);
        // Missing extras read as hidden, since isActionBarVisible then returns false. GONE is used
        // so that the bar also takes no space.
        if (isActionBarVisible()) {
            actionbarLayout.setVisibility(View.VISIBLE);
        } else {
            actionbarLayout.setVisibility(View.GONE);
        }

        TextView backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        // The back button doubles as the title label, defaulting to the brand app name when no
        // title extra is given.
        backButton.setText(getTitleText());
        //设置背景色
        actionbarLayout.setBackgroundColor(Color.parseColor(getBackgroundColor()));
    }

    public void goBack() {
        finish();
        Log.d(TAG, "onKeyDown: isBack:" + plugin);
        // The destroy result is sent only if a plugin was set, and the field is cleared afterwards
        // so the same plugin is not notified twice.
        if (plugin!=null){
            plugin.sendDestroyResult();
            plugin=null;
        }
    }


    /**
     * 用于改变标题栏的颜色
     *
     * @param event 事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStatusBarColorEvent(UpdateStatusBarColorEvent event) {
        try {
            updateStatusBarColor();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    public static void start(Activity activity, String url, String title, String background, Boolean isActionBarVisibility) {
        Intent intent = new Intent();



        // CLEAR_TOP closes any activities above an existing instance of this page in the task, so
        // repeated starts do not pile up copies.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);



        intent.setClass(activity, HybridMainActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_VISIBLE, isActionBarVisibility);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_BACKGROUND, background);
        activity.startActivity(intent);
    }


    public boolean isActionBarVisible() {
        Bundle extras = getIntent().getExtras();
        // A missing visible extra reads as false, which hides the action bar.
        return extras != null ? extras.getBoolean(KEY_VISIBLE) : false;
    }

    public String getUrl() {
        Bundle extras = getIntent().getExtras();
        // A missing or blank url falls back to the bundled error page in the app's assets.
        return extras != null && !StringUtils.isBlank(extras.getString(KEY_URL)) ? extras.getString(KEY_URL) : "file:///android_asset/www/error.html";
    }

    public String getTitleText() {
        Bundle extras = getIntent().getExtras();
        return extras != null && !StringUtils.isBlank(extras.getString(KEY_TITLE)) ? extras.getString(KEY_TITLE) : getString(R.string.brand_app_name);
    }

    public String getBackgroundColor() {
        Bundle extras = getIntent().getExtras();
        // The default is a hex string because initActionBar passes this value straight to
        // Color.parseColor. Any background extra must therefore be in a form parseColor accepts,
        // such as #RRGGBB.
        return extras != null && !StringUtils.isBlank(extras.getString(KEY_BACKGROUND)) ? extras.getString(KEY_BACKGROUND) : "#eb5447";
    }

    //返回使用,当前类中
    public static void setPlugin(BizUiPlugin plugin1){
        // Overwrites any earlier plugin, and one field is shared by all instances of this
        // activity.
        plugin=plugin1;
    }


    /**
     * 是否显示ActionBar
     */
    @Override
    protected boolean shouldShowActionBar() {
        return true;
    }

    /**
     * 是否显示返回按钮
     */
    @Override
    protected boolean shouldShowBackButton() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishActivityEvent event) {
        // Only finish runs here, unlike goBack, so a posted FinishActivityEvent does not send the
        // plugin its destroy result.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static plugin reference without notifying it.
        plugin=null;
    }
}
