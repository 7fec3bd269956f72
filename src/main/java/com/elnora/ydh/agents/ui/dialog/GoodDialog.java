/*
 * Abstract full-screen dialog: the constructor sets the subclass's layout as content, then sizes
 * the window to MATCH_PARENT in both directions with the subclass's gravity and an overridable
 * animation style. Like any work in a constructor, getLayoutId, getGravity and getAnimationStyle
 * are called before subclass fields are assigned, so they must return constants. show optionally
 * keeps the window unfocusable while it appears, so immersive flags can be copied onto the decor
 * view before focus is restored. It then recolours the status bar with the app bar colour from
 * DeviceUtils. setCancelType maps one of the integer constants onto the platform cancel settings.
 */
package com.elnora.ydh.agents.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.utils.DeviceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 通用弹窗
 */

public abstract class GoodDialog extends Dialog {

    /**
     * 点击外部可取消
     */
    public static final int CANCEL_ON_TOUCH_OUTSIDE = 1;
    /**
     * Has no branch in setCancelType, so passing it leaves the current cancel settings unchanged.
     */
    public static final int CANCEL_NONE = 0;
    /**
     * 返回可取消
     */
    public static final int CANCELABLE = 2;
    /**
     * 始终保持弹窗,不可取消
     */
    public static final int NOT_CANCELABLE = 3;
    /**
     * global context
     */
    protected Context context;

    protected boolean immersive;
    /**
     * 屏幕长宽
     */
    protected static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    @IntDef(flag = true, value = {
            CANCEL_ON_TOUCH_OUTSIDE,
            CANCEL_NONE,
            CANCELABLE,
            NOT_CANCELABLE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CancelableType {}

    public interface LayoutProvider {
        void getLayoutId();
        void getGravity();
    }

    protected GoodDialog(@NonNull Context context) {
        this(context, R.style.common_dialog_style);
    }

    protected GoodDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Platform constructor that sets cancelability and a cancel listener while using the default
     * theme; it runs the same init as the others.
     */
    protected GoodDialog(@NonNull Context context, boolean isCancelable, @Nullable OnCancelListener cancelListener) {
        super(context, isCancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Content is set before the window parameters, so the layout already exists when the
        // window is sized.
        setContentView(getLayoutId());
        // 初始化Window参数
        applyWindowParams();
    }

    /**
     * 设置Window参数
     */
    private void applyWindowParams() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = MATCH_PARENT;
        params.height = MATCH_PARENT;
        // Gravity and animation are written into the attributes instead of calling Window setters,
        // so one onWindowAttributesChanged call applies all four values together.
        params.gravity = getGravity();
        params.windowAnimations = getAnimationStyle();
        onWindowAttributesChanged(params);
    }

    /**
     * Each branch changes a single setting: CANCEL_ON_TOUCH_OUTSIDE turns outside touch on without
     * touching back-key cancel, and NOT_CANCELABLE turns off back cancel. Any other value does
     * nothing.
     */
    public void setCancelType(@CancelableType int cancelType) {
        if (cancelType == CANCEL_ON_TOUCH_OUTSIDE) {
            setCanceledOnTouchOutside(true);
        } else if (cancelType == CANCELABLE) {
            setCancelable(true);
        } else if (cancelType == NOT_CANCELABLE) {
            setCancelable(false);
        }
    }

    @Override
    public void show() {
        // While FLAG_NOT_FOCUSABLE is set, showing the dialog does not move focus to it, so the
        // activity's hidden system bars are not brought back during the show.
        if (immersive) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        // After the window exists, the immersive system UI flags are applied to its decor view and
        // focus is re-enabled so the dialog can take input.
        if (immersive) {
            applyImmersive(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        //修改状态栏
        DeviceUtils.setStatusBarColor(null, getWindow(), DeviceUtils.getAppBarColor(context), true);
    }

    private void applyImmersive(View decorView) {
        // API 19 is the first level with SYSTEM_UI_FLAG_IMMERSIVE_STICKY; on older devices the
        // call is skipped and the bars stay visible.
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @StyleRes
    protected int getAnimationStyle() {
        return R.style.PopupAnimaFade;
    }

    protected abstract int getLayoutId();

    protected abstract int getGravity();
}
