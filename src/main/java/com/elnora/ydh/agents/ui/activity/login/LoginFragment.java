/*
 * Runs the login screen: it reads stored settings and the brand id, fills in the saved account,
 * checks the typed account and password, and sends them through LoginPresenter. The presenter
 * reports back through loginCallback, which sets the register area, the captcha image, the brand
 * images, and the login result or error. A passport account opens a hybrid account-list page and
 * re-enables the button; any other account launches the Cordova main page and records its URL.
 * Error strings from the server decide between toasts and showing the verify-code row, which
 * appears after three "login_error" replies or any "need_verfCode" reply.
 */
package com.elnora.ydh.agents.ui.activity.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.app.AppApplication;
import com.elnora.ydh.agents.base.BaseSimpleFragment;
import com.elnora.ydh.agents.data.bean.LoginResult;
import com.elnora.ydh.agents.data.bean.StoreInfoVo;
import com.elnora.ydh.agents.data.event.FinishActivityEvent;
import com.elnora.ydh.agents.http.ApiUrls;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.ui.activity.OpenMallActivity;
import com.elnora.ydh.agents.ui.activity.login.presenter.LoginPresenter;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.event.EventBus;
import com.elnora.ydh.agents.utils.simple.RegexUtils;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;
import com.elnora.ydh.hybrid.activity.HybridMainActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseSimpleFragment implements View.OnClickListener {

    /**
     * Minimum gap in milliseconds between two clicks handled by onClick; closer clicks are dropped
     * by isFastClick.
     */
    private static final int clickIntervalMs = 500;
    private UserDataManager accountStore = UserDataManager.getInstance(AppApplication.getInstance());
    /**
     * 登录类型: "2" 为客户群登录
     */
    private String loginType;
    /**
     * Counts "login_error" replies for the life of this fragment; at 3 or more the verify-code row
     * is shown.
     */
    private int loginFailCount = 0;
    /**
     * Read from SpUtils in loadLoginConfig; when true, openRegister leaves the stored group
     * account out of the register URL.
     */
    private boolean isLogout;
    /**
     * 从setStoreInfo中获取的子店铺id
     */
    private String subDbid = "";
    /**
     * 品牌id, 取自资源
     */
    private String brandDbid;
    /**
     * 上次点击的时间,防止重复点击
     */
    private long lastClickTime = 0;

    private ImageView loginBgView;
    private ImageView logoView;
    private ImageView verifyCodeImage;
    private EditText accountInput;
    private FrameLayout accountClearLayout;
    private EditText passwordInput;
    private EditText verifyCodeInput;
    private ConstraintLayout verifyCodeLayout;
    private ConstraintLayout registerLayout;
    private TextView loginButton;
    private LoginPresenter loginPresenter;


    /**
     * Fires on typing and also on setText, so fillAccount and clearAccount update the clear button
     * too.
     */
    private TextWatcher accountTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            updateClearButtonVisibility(s.length());
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // findView results are cast directly, so each id must belong to a view of the cast type in
        // fragment_login.
        loginBgView = (ImageView) findView(R.id.iv_login_bg);
        logoView = (ImageView) findView(R.id.iv_login_logo);
        verifyCodeImage = (ImageView) findView(R.id.iv_login_verify_code);
        accountInput = (EditText) findView(R.id.et_login_account);
        accountClearLayout = (FrameLayout) findView(R.id.fl_login_account_clear);
        passwordInput = (EditText) findView(R.id.et_login_password);
        verifyCodeInput = (EditText) findView(R.id.et_login_verify_code);
        verifyCodeLayout = (ConstraintLayout) findView(R.id.cl_login_verify_code);
        registerLayout = (ConstraintLayout) findView(R.id.cl_login_register);
        loginButton = (TextView) findView(R.id.tv_login);

        // 初始状态
        // account_clear
        updateClearButtonVisibility(0);
        // verify code
        setVerifyCodeLayoutVisible(false);
    }

    @Override
    protected void bindListeners() {

        verifyCodeImage.setOnClickListener(LoginFragment.this);
        accountClearLayout.setOnClickListener(LoginFragment.this);
        findView(R.id.tv_login_forgot_password).setOnClickListener(LoginFragment.this);
        findView(R.id.tv_login_register).setOnClickListener(LoginFragment.this);
        findView(R.id.tv_login_back_to_home).setOnClickListener(LoginFragment.this);
        loginButton.setOnClickListener(LoginFragment.this);
        // 根据账号输入显示清除按钮
        accountInput.addTextChangedListener(accountTextWatcher);
    }

    @Override
    protected void initData() {
        super.initData();

        // Must run first: checkRegisterVisibility needs brandDbid and fillAccount needs loginType,
        // both set here, and initPresenter must run before any loginPresenter call.
        loadLoginConfig();
        initPresenter();
        loginPresenter.loadBrandImages();
        loginPresenter.checkRegisterVisibility(brandDbid);
        fillAccount();
    }

    private void loadLoginConfig() {
        SpUtils sp = SpUtils.getInstance(requireContext());
        // Stores the brand background color with a leading '#' under "bg_app_bar" each time the
        // screen loads.
        sp.putString2("bg_app_bar", themeColorHex(true));
        isLogout = sp.getBoolean3("isLogout", false);
        // subDbid stays "" when no StoreInfoVo is stored.
        StoreInfoVo sdo = sp.getObject("setStoreInfo", StoreInfoVo.class);
        if (sdo != null) {
            subDbid = sdo.getSubDbid();
        }
        // loginType is fixed to "0" here, so each "2" check in this class takes its normal-login
        // branch.
        loginType = "0";
        // Concatenating with "" turns the integer resource into a String, e.g. 12 becomes "12".
        brandDbid = "" + getResources().getInteger(R.integer.brand_dbid);
    }

    private void initPresenter() {
        loginPresenter = new LoginPresenter();
        loginPresenter.setView(loginCallback);
    }

    private void fillAccount() {
        if ("2".equals(loginType)) {
            accountInput.setText(accountStore.getGroupAccount());
        } else {
            // 普通登录
            accountInput.setText(accountStore.getUserName());
        }
    }

    private void refreshVerifyCode() {
        loginPresenter.loadVerifyImage();
    }

    /**
     * The time is updated on every click, including dropped ones, so taps at 1000, 1300 and 1700
     * ms are all dropped after the first accepted one because each is under 500 ms from the tap
     * before it.
     */
    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < clickIntervalMs) {
            // This interval will prevent a deluge of duplicated request
            // if human accidentally click many times.
            lastClickTime = currentTime;
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void onClick(View v) {
        // One shared throttle covers all buttons, so a fast tap on a different button is also
        // ignored.
        if (isFastClick()) {
            return;
        }

        // View ids without a case here are ignored.
        switch (v.getId()) {
            case R.id.fl_login_account_clear:
                clearAccount();
                break;
            case R.id.tv_login_forgot_password:
                openForgotPassword();
                break;
            case R.id.iv_login_verify_code:
                refreshVerifyCode();
                break;
            case R.id.tv_login:
                attemptLogin();
                break;
            case R.id.tv_login_register:
                openRegister();
                break;
            case R.id.tv_login_back_to_home:
                backToHome();
                break;
        }
    }

    private void updateClearButtonVisibility(int accountLength) {
        if (accountLength > 0) {
            accountClearLayout.setVisibility(View.VISIBLE);
        } else {
            accountClearLayout.setVisibility(View.GONE);
        }
    }

    private void clearAccount() {
        accountInput.setText("");
    }

    private void openForgotPassword() {
        String title = getString(R.string.brand_app_name);
        String forgetPwdUrl = "https://sso.shop-portal.example/forgetpwd/index?themeColor=" + themeColorHex(false);
        String color = "#eb5447";
        HybridMainActivity.start(getActivity(), forgetPwdUrl, title, color, false);
    }

    /**
     * Masking with 0x00ffffff drops the alpha byte before formatting; e.g. 0xFF3366CC becomes
     * 0x3366CC, then "#3366CC" with hash true, returned lower-cased as "#3366cc". %06X keeps
     * leading zeros, so 0x0000FF gives "0000ff".
     */
    private String themeColorHex(boolean hash) {
        int argb = ContextCompat.getColor(requireContext(), R.color.brand_login_bg_color);
        int rgb = argb & 0x00ffffff;
        String format = String.format(hash ? "#%06X" : "%06X", rgb);
        return format.toLowerCase();
    }

    /**
     * Chooses the group register URL, which carries the account and subDbid, for loginType "2",
     * and the plain register URL otherwise; both get the theme color without '#'.
     */
    private void openRegister() {
        String url;
        String title = getString(R.string.brand_app_name);
        String hexColor = themeColorHex(false);
        // 客户群注册
        if ("2".equals(loginType)) {
            String user = "";
            if (!isLogout) {
                // 是否退出登录
                user = accountStore.getGroupAccount();
            }


            // TextUtils.isEmpty is also true for null, so a missing group account is sent as "".
            if (TextUtils.isEmpty(user)) {
                user = "";
            }
            url = ApiUrls.getCustomerGroupRegisterUrl(brandDbid, user, subDbid, hexColor);
        } else {
            url = ApiUrls.getCustomerRegisterUrl(brandDbid, hexColor);
        }

        String color = "#eb5447";
        HybridMainActivity.start(getActivity(), url, title, color, false);
    }

    private void backToHome() {
        // getActivity can be null once the fragment is detached; the main mall screen is opened
        // and this activity finished only when it is attached.
        Activity activity = getActivity();
        if (activity != null) {
            OpenMallActivity.start(activity);
            activity.finish();
        }
    }

    /**
     * Validation stops at the first failing field, so only one toast shows; the verify code is
     * never checked here and may be sent empty.
     */
    private void attemptLogin() {
        String account = accountInput.getText().toString().trim();
        if (!isAccountValid(account)) {
            return;
        }

        String password = passwordInput.getText().toString().trim();
        if (!isPasswordValid(password)) {
            return;
        }

        // verify code can be empty, and we will show it if login error count exceeds the limit.
        String verifyCode = verifyCodeInput.getText().toString().trim();
        // Current time in milliseconds as a string, so each request gets a different "_" value.
        String timestamp = "" + (new Date().getTime());


        Map<String, String> params = new HashMap<>();
        params.put("userName", account);
        params.put("password", password);
        params.put("verfCode", verifyCode);
        // 客户群登录使用subDbid
        params.put("dbid", "2".equals(loginType) ? subDbid : brandDbid);
        params.put("groupDbid", brandDbid);
        // 时间戳
        params.put("_", timestamp);

        // Start login
        loginPresenter.login(params);
        // The button is made unclickable here and becomes clickable again in handleLoginError or
        // after the account list opens. A login to the main page leaves it disabled.
        setLoginButtonState(R.string.login_tips_logining, false);
    }

    /**
     * For loginType "2" the account must be 11 digits starting with 1 and a second digit from 3 to
     * 9, so a number whose second digit is 2 is rejected; other types only need a non-empty value.
     */
    private boolean isAccountValid(String account) {
        if ("2".equals(loginType)) {
            // 客户群登录判断手机号
            if (!RegexUtils.isMatch("^1[3456789]\\d{9}$", (CharSequence) account)) {
                // 手机号格式有错误情况直接return
                ToastUtils2.showShortNow(R.string.login_tips_empty_phone);
                return false;
            }
        } else {
            // 普通登录
            if (TextUtils.isEmpty(account)) {
                // 登录账号不能为空
                ToastUtils2.showShortNow(R.string.login_tips_empty_username);
                return false;
            }
        }
        return true;
    }

    private boolean isPasswordValid(String password) {
        if (TextUtils.isEmpty(password)) {
            ToastUtils2.showShortNow(R.string.login_tips_empty_password);
            return false;
        }
        return true;
    }

    private boolean isVerifyCodeValid(String verifyCode) {
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils2.showShortNow(R.string.login_tips_verify);
            return false;
        }
        return true;
    }

    private void setLoginButtonState(int stringResId, boolean clickable) {
        loginButton.setText(stringResId);
        loginButton.setClickable(clickable);
    }

    /**
     * fields is the parameter map the presenter returns with the result, so userName and dbid here
     * are the values sent in attemptLogin.
     */
    private void handleLoginResult(LoginResult loginResult, Map<String, String> fields) {
        String url;
        if (loginResult.isPassPortAccount()) {
            url = ApiUrls.getAccountListUrl(
                    loginResult.getJwtToken(),
                    brandDbid,
                    loginType,
                    fields.get("userName"),
                    fields.get("dbid")
            );

            String title = getString(R.string.brand_app_name);
            String color = "#eb5447";
            HybridMainActivity.start(getActivity(), url, title, color, false);
            // Re-enabled so the user can log in again after returning from the account list.
            setLoginButtonState(R.string.login_tips_login_retry, true);
        } else {
            // userType 1 picks one main page URL; every other value picks the other.
            if (loginResult.getUserType() == 1) {
                url = "https://corp.shop-portal.example/app/index.html";
            } else {
                url = "https://agent.shop-portal.example/app/index.html";
            }

            // The finish event is posted and any stored session is logged out and cleared before
            // the new main page starts, so the new login is not mixed with an earlier account.
            EventBus.getDefault().post(new FinishActivityEvent());
            if (accountStore.isLoggedIn()) {
                accountStore.logoutFromServer();
                accountStore.clearUserAccount();
            }
            // 跳转到h5
            CordovaMainActivity.launch(context, url, null, true);
            // The chosen main page URL is saved under "appMainUrl"; the button stays disabled on
            // this path.
            SpUtils.getInstance(context).putString2("appMainUrl", url);

            accountStore.setInMain(true);

        }
    }

    private void handleLoginError(String message) {
        // Re-enabled before any early return, so an empty message still leaves the button usable.
        setLoginButtonState(R.string.login_tips_login_retry, true);

        if (TextUtils.isEmpty(message)) {
            return;
        }

        // Checked before the switch, so any message containing "limit" shows the limit toast and
        // skips the exact-match cases.
        if (message.contains("limit")) {
            ToastUtils2.showLongNow(R.string.login_tips_limit5);
            return;
        }

        switch (message) {
            case "login_error":
                onLoginFailed();
                break;
            case "need_verfCode":
                onNeedVerifyCode();
                break;
            case "wrong_verfCode":
                ToastUtils2.showLongNow(R.string.login_tips_verify_error);
                break;
            case "user_disabled":
                ToastUtils2.showLongNow(R.string.login_tips_user_disabled);
                break;
            default:
                // Unknown server messages are shown to the user as they are.
                ToastUtils2.showLongNow(message);
                break;
        }
    }

    private void onLoginFailed() {
        ToastUtils2.showLongNow(R.string.login_tips_login_error);
        loginFailCount++;
        // After 3 failed logins, show verify code.
        if (loginFailCount >= 3) {
            setVerifyCodeLayoutVisible(true);
        }
    }

    private void setVerifyCodeLayoutVisible(boolean visible) {
        if (visible) {
            // Load a new verify image only when the layout becomes visible
            if (verifyCodeLayout.getVisibility() != View.VISIBLE) {
                refreshVerifyCode();
            }
            verifyCodeLayout.setVisibility(View.VISIBLE);
        } else {
            verifyCodeLayout.setVisibility(View.GONE);
        }
    }

    private void onNeedVerifyCode() {
        ToastUtils2.showLongNow(R.string.login_tips_verify);
        setVerifyCodeLayoutVisible(true);
    }

    /**
     * View.post runs the Runnable on the UI thread, so both bitmaps are set there whichever thread
     * calls this.
     */
    private void showBackgroundAndLogo(final Bitmap bitmap, final Bitmap logo) {
        loginBgView.post(new Runnable() {
            @Override
            public void run() {
                loginBgView.setImageBitmap(bitmap);
                logoView.setImageBitmap(logo);
            }
        });
    }

    /**
     * LoginPresenter.LoginView member
     */
    private LoginPresenter.LoginView loginCallback = new LoginPresenter.LoginView() {

        @Override
        public void setRegisterVisible(boolean visible) {
            // Called by the presenter after checkRegisterVisibility(brandDbid) in initData.
            registerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onRegisterCheckFailed() {
            // A failed check hides registration, as a false result would.
            registerLayout.setVisibility(View.GONE);
        }

        @Override
        public void onLoginSuccess(LoginResult loginResult, Map<String, String> fields) {
            // handle login success
            handleLoginResult(loginResult, fields);
        }

        @Override
        public void showError(String error) {
            // handle login error
            handleLoginError(error);
        }

        @Override
        public void showVerifyImage(Bitmap verifyImage) {
            // Unlike showBrandImages, the bitmap is set directly on the calling thread without
            // View.post.
            verifyCodeImage.setImageBitmap(verifyImage);
        }

        @Override
        public void showBrandImages(Bitmap background, Bitmap logo) {
            showBackgroundAndLogo(background, logo);
        }
    };

}
