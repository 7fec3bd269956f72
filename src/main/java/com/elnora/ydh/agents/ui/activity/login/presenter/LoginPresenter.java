/*
 * Drives the login screen: it asks the server whether to show the register button, submits the
 * login request, downloads a verification image and loads brand images from assets, and hands each
 * result to the attached LoginView. Every callback checks the view for null before using it. A
 * login response with code 200 stores the account in SpUtils under "userAccountInfo" before the
 * view is told, so the saved account is already in place when onLoginSuccess runs. Network work
 * goes through the shared HttpRequester instance, whose callbacks carry the request code given
 * with each call.
 */
package com.elnora.ydh.agents.ui.activity.login.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.app.AppApplication;
import com.elnora.ydh.agents.data.bean.LoginResponse;
import com.elnora.ydh.agents.data.bean.LoginResult;
import com.elnora.ydh.agents.data.bean.RegisterShowStateResponse;
import com.elnora.ydh.agents.data.bean.RegisterShowStateResult;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.data.bean.base.MResponse;
import com.elnora.ydh.agents.http.ApiUrls;
import com.elnora.ydh.agents.http.HttpRequester;
import com.elnora.ydh.agents.http.HttpRequester.DownloadCallback;
import com.elnora.ydh.agents.http.HttpRequester.ResponseCallback;
import com.elnora.ydh.agents.utils.AssetBitmapLoader;
import com.elnora.ydh.agents.utils.simple.SpUtils;

import java.io.File;
import java.util.Map;

public class LoginPresenter {

    /**
     * Null until setView is called; each callback tests it, so a null view means results are
     * dropped.
     */
    private LoginView view;

    public void setView(LoginView view) {
        this.view = view;
    }

    /**
     * 检查是否显示注册按钮
     *
     * @param entId
     */
    public void checkRegisterVisibility(String entId) {
        String url = ApiUrls.getLoginPageSettingUrl(entId);
        HttpRequester.getInstance().get2(url, null, 9, RegisterShowStateResponse.class, new ResponseCallback() {
            @Override
            public void onSuccess2(MResponse response, int requestCode) {
                RegisterShowStateResult result = (RegisterShowStateResult) response.data;
                //如果字段为空, 默认是显示的
                if (view != null) {
                    // Only a non-null result whose isShowReg is false hides the button.
                    view.setRegisterVisible(result == null || result.isShowReg());
                }
            }

            @Override
            public void onFailure(int requestCode) {
                if (view != null) {
                    view.onRegisterCheckFailed();
                }
            }
        });
    }

    /**
     * 登陆
     *
     * @param body
     */
    public void login(final Map<String, String> body) {
        // The same body map is sent as the request parameters, read back for the typed user name,
        // and passed unchanged to onLoginSuccess.
        HttpRequester.getInstance().get2("https://sso.login-service.example/v2/app/token", body, 10, LoginResponse.class, new ResponseCallback() {
            @Override
            public void onSuccess2(MResponse response, int requestCode) {
                if (view != null) {
                    // Any code other than 200 goes to showError with the server message, and
                    // nothing is saved.
                    if (response.code == 200) {
                        LoginResult result = (LoginResult) response.data;

                        String userName = body.get("userName");
                        // Saving comes first, so the stored account and the cleared logout flag
                        // are in place before the view reacts.
                        saveUserAccount(result, userName);
                        view.onLoginSuccess(result, body);
                    } else {
                        view.showError(response.message);
                    }
                }
            }

            @Override
            public void onFailure(int requestCode) {
                if (view != null) {
                    Context ctx = AppApplication.getInstance();
                    // A transport failure shows a fixed message from string resources rather than
                    // a server message.
                    String msg = ctx.getString(R.string.login_tips_http_error);
                    view.showError(msg);
                }
            }
        });
    }

    /**
     * @param result
     * @param groupAccount 集团账号
     */
    private void saveUserAccount(LoginResult result, String groupAccount) {
        // The typed login name is kept as the group account, separate from the user name the
        // server returns.
        AppApplication app = AppApplication.getInstance();
        SpUtils spUtils = SpUtils.getInstance(app);

        String userName = result.getUserName();
        String token = result.getJwtToken();
        String userType;
        // Only userType 1 maps to "corp"; every other value, including 0, becomes "agent".
        if (result.getUserType() == 1) {
            userType = "corp";
        } else {
            userType = "agent";
        }
        // This Long is unboxed when the account is built, so a null expiresIn throws
        // NullPointerException there.
        Long expiresTime = result.getExpiresIn();
        String dbid = result.getDbid();

        UserAccountVo account = new UserAccountVo(userName, expiresTime.longValue(), token, userType, System.currentTimeMillis(), dbid, false);
        account.setGroupAccount(groupAccount);

        // A pending "inMain" flag is consumed: it is cleared in preferences and copied onto this
        // account, so it affects only one login.
        if (spUtils.getBoolean3("inMain", false)) {
            spUtils.putBoolean2("inMain", false);
            account.setInMain(true);
        }

        // Clearing the logout flag before storing the account marks the user as logged in.
        spUtils.putBoolean2("isLogout", false);
        spUtils.putObject("userAccountInfo", account);
    }

    /**
     * 加载验证图片
     */
    public void loadVerifyImage() {
        String url = ApiUrls.getVerifyCodeUrl();
        // The file name is fixed, so each download overwrites the previous verification image.
        String verifyImageSavePath = AppApplication.getInstance().getExternalCacheDir().getAbsolutePath() + File.separator + "verify.jpeg";
        HttpRequester.getInstance().downloadWithoutResume(url, verifyImageSavePath, 11, new DownloadCallback() {
            @Override
            public void onProgress(long total, boolean done, int requestCode) {

            }

            @Override
            public void onSuccess2(MResponse response, int requestCode) {

            }

            @Override
            public void onFailure(int requestCode) {

            }

            @Override
            public void onDownloaded(File targetFile, int requestCode) {
                if (view != null) {
                    String absolutePath = targetFile.getAbsolutePath();
                    // decodeFile returns null when the file cannot be decoded, and that null is
                    // passed on to the view.
                    Bitmap verifyImage = BitmapFactory.decodeFile(absolutePath);
                    view.showVerifyImage(verifyImage);
                }
            }
        });
    }

    /**
     * 在子线程加载图片logo和背景
     */
    public void loadBrandImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both bitmaps are read from assets on a new thread before the view is checked,
                // keeping file reads off the calling thread.
                Bitmap loginBg = AssetBitmapLoader.loadBitmap("www/app-pack/brand/login_bg.png");
                Bitmap logo = AssetBitmapLoader.loadBitmap("www/app-pack/brand/logo.png");
                if (view != null) {
                    view.showBrandImages(loginBg, logo);
                }
            }
        }).start();
    }

    /**
     * Callbacks the presenter uses to hand results back to the screen; every method is called only
     * while a view is set.
     */
    public interface LoginView {
        void setRegisterVisible(boolean visible);

        void onRegisterCheckFailed();

        void showError(String msg);

        void onLoginSuccess(LoginResult result, Map<String, String> body);

        void showBrandImages(Bitmap loginBg, Bitmap logo);

        void showVerifyImage(Bitmap image);
    }
}
