/*
 * Reads and writes the signed-in user's state, which is kept as objects and flags in SpUtils
 * storage. The account object lives under the key userAccountInfo and every getter re-reads it, so
 * nothing is cached between calls. Gesture-password data is stored under a key equal to the user
 * name. The app-lock flag uses a key derived from the user name, so both depend on getUserName
 * still returning a value. The app lock can only be switched on while the gesture lock is enabled,
 * and clearing the gesture password also switches it off. Logout turns off push and sends a
 * request whose outcome is ignored.
 */
package com.elnora.ydh.agents.utils.a;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.elnora.ydh.agents.data.bean.MsgResonse;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.data.bean.UserGesturePasswordVo;
import com.elnora.ydh.agents.data.bean.base.MResponse;
import com.elnora.ydh.agents.http.ApiUrls;
import com.elnora.ydh.agents.http.HttpRequester;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.agents.utils.simple.StringUtils;

public class UserDataManager {
    private static final String TAG = "UserDataManager";

    protected Context context;

    public UserDataManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    private static UserDataManager instance = null;

    /**
     * Only the first caller's context is used, and later calls return the same instance whatever
     * context they pass.
     */
    public static UserDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataManager(context);
        }
        return instance;
    }

    public boolean isLoggedIn() {
        UserAccountVo userAccountVo = SpUtils.getInstance(context).getObject("userAccountInfo", UserAccountVo.class);
        Log.d(TAG, "initAppData: vo:" + userAccountVo);

        if (userAccountVo == null) {//没有账号信息
            return false;
        } else {//校验accessToken
            String accessToken = userAccountVo.getAccessToken();
            boolean inMain = userAccountVo.isInMain();
            Log.d(TAG, "executeSetAccountData  initAppData: accessToken:" + accessToken + ",inMain:" + inMain);
            // Both conditions are needed. A stored account with a token but inMain false, as left
            // by clearUserAccount, counts as logged out.
            return !StringUtils.isBlank(accessToken) && inMain;
        }
    }

    public String getUserName() {
        UserAccountVo userAccountVo = SpUtils.getInstance(context).getObject("userAccountInfo", UserAccountVo.class);
        return userAccountVo == null ? null : userAccountVo.getUserName();
    }

    public String getPushClientId() {
        UserAccountVo userAccountVo = SpUtils.getInstance(context).getObject("userAccountInfo", UserAccountVo.class);
        return userAccountVo == null ? null : userAccountVo.getPushClientId();
    }

    public String getAccountType() {
        UserAccountVo userAccountVo = SpUtils.getInstance(context).getObject("userAccountInfo", UserAccountVo.class);
        // Never returns null: a missing account or a null type both give an empty string.
        return userAccountVo == null ? "" : userAccountVo.getAccountType() == null ? "" : userAccountVo.getAccountType();
    }

    public String getDbid() {
        UserAccountVo userAccountVo = SpUtils.getInstance(context).getObject("userAccountInfo", UserAccountVo.class);
        // Empty string when no account is stored, but a stored account can still return its own
        // null dbid.
        return userAccountVo == null ? "" : userAccountVo.getDbid();
    }

    public long getStartTime() {
        UserAccountVo vo = SpUtils.getInstance(context).getObject("userAccountInfo", UserAccountVo.class);
        long ret;
        if (vo == null) {
            // A missing account or a stored start time of 0 both fall back to the current time, so
            // callers always get a usable timestamp.
            ret = System.currentTimeMillis();
        } else {
            ret = vo.getStartTime();
            if (ret == 0) {
                ret = System.currentTimeMillis();
            }
        }
        return ret;
    }

    public String getAccessToken() {
        UserAccountVo userAccountVo = SpUtils.getInstance(context).getObject("userAccountInfo", UserAccountVo.class);
        return userAccountVo == null ? null : userAccountVo.getAccessToken();
    }

    public long getExpiresIn() {
        UserAccountVo userAccountVo = SpUtils.getInstance(context).getObject("userAccountInfo", UserAccountVo.class);
        return userAccountVo == null ? 0 : userAccountVo.getExpiresIn();
    }

    /**
     * 是否是体验账号
     *
     * @return true：体验账号  false：正式账号
     */
    public boolean isExperience() {
        UserAccountVo userAccountVo = SpUtils.getInstance(context).getObject("userAccountInfo", UserAccountVo.class);
        return null != userAccountVo && userAccountVo.isExperience();
    }
    /**
     * groupAccount
     */
    public String getGroupAccount() {
        UserAccountVo userAccountVo = SpUtils.getInstance(context).getObject("userAccountInfo", UserAccountVo.class);
        return userAccountVo == null ? null : userAccountVo.getGroupAccount();
    }

    public void clearUserAccount() {
        SpUtils spUtils = SpUtils.getInstance(context);
        UserAccountVo vo = spUtils.getObject("userAccountInfo", UserAccountVo.class);

        // The account object is kept so getUserName still works, and with it the gesture-password
        // and app-lock keys. Only the token and the inMain flag are cleared, which is enough to
        // make isLoggedIn false.
        if (vo != null) {
            vo.setInMain(false);
            vo.setAccessToken(null);
        }
        spUtils.putObject("userAccountInfo", vo);
    }

    //关闭推送并通知服务端注销
    public void logoutFromServer() {
        PushManager pushManager = PushManager.getInstance();
        if (pushManager.isPushTurnedOn(context)) {
            pushManager.turnOffPush(context);
        }

        // The token and push client id are read from storage here. Calling clearUserAccount before
        // this method would put a null token into the logout URL.
        String accessToken = getAccessToken();
        String pushClientId = getPushClientId();
        String logoutUrl = ApiUrls.getLogoutUrl(accessToken, pushClientId);
        // Both callbacks are empty, so neither a failed nor a successful logout request is
        // reported to the caller.
        HttpRequester.getInstance().get2(logoutUrl, null, 4, MsgResonse.class, new HttpRequester.ResponseCallback() {
            @Override
            public void onSuccess2(MResponse response, int msgCode) {
            }

            @Override
            public void onFailure(int msgCode) {
            }
        });
    }

    public void setInMain(boolean isInMain) {
        SpUtils spUtils = SpUtils.getInstance(context);
        UserAccountVo vo = spUtils.getObject("userAccountInfo", UserAccountVo.class);
        // No-op when no account is stored, because no new account object is created.
        if (vo != null) {
            vo.setInMain(isInMain);
            spUtils.putObject("userAccountInfo", vo);
        }
    }

    public void setPushClientId(String cid) {
        SpUtils spUtils = SpUtils.getInstance(context);
        UserAccountVo vo = spUtils.getObject("userAccountInfo", UserAccountVo.class);
        if (vo != null) {
            vo.setPushClientId(cid);
            spUtils.putObject("userAccountInfo", vo);
        }
    }

    public void setGestureLockEnable(boolean enable) {
        SpUtils sp = SpUtils.getInstance(context);
        // Without a user name there is no key to store under, so the call does nothing. It also
        // does nothing when no gesture record exists yet, so use saveGesturePassword to create
        // one.
        if (!StringUtils.isBlank(getUserName())) {
            UserGesturePasswordVo vo = sp.getObject(getUserName(), UserGesturePasswordVo.class);
            if (vo != null) {
                vo.setLockEnable(enable);
                sp.putObject(getUserName(), vo);
            }
        }
    }

    public boolean isGestureLockEnabled() {
        try {
            SpUtils sp = SpUtils.getInstance(context);
            if (StringUtils.isBlank(getUserName())) {
                return false;
            }
            UserGesturePasswordVo vo = sp.getObject(getUserName(), UserGesturePasswordVo.class);
            if (vo == null) {
                return false;
            } else {
                return vo.isLockEnable();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //获取密码,为方便检查是否已经设置了密码，以不返回空，做为设置过密码的依据
    public String getGesturePassword() {
        SpUtils sp = SpUtils.getInstance(context);
        String pwd;
        if (StringUtils.isBlank(getUserName())) {
            pwd = null;
        } else {
            UserGesturePasswordVo vo = sp.getObject(getUserName(), UserGesturePasswordVo.class);
            if (vo == null) {
                pwd = null;
            } else {
                pwd = vo.getUserLockPassword();
                // A whitespace-only password is reported as null, so a non-null return means a
                // password has really been set.
                if (!StringUtils.hasNonWhitespace((CharSequence) pwd)) {
                    pwd = null;
                }
            }
        }

        return pwd;
    }

    //开启和关闭手势锁也一起保存
    public void saveGesturePassword(String pwd, boolean enable) {
        SpUtils sp = SpUtils.getInstance(context);
        if (!StringUtils.isBlank(getUserName())) {
            UserGesturePasswordVo vo = sp.getObject(getUserName(), UserGesturePasswordVo.class);
            long time = System.currentTimeMillis();
            if (vo == null) {
                // On the first save a new record is created with the user name. Later saves reuse
                // it, and the creation time is overwritten with the current time on every save.
                vo = new UserGesturePasswordVo();
                vo.setCreateTime(time);
                vo.setUserLockPassword(pwd);
                vo.setUserName(getUserName());
            }
            vo.setLockEnable(enable);
            vo.setUserLockPassword(pwd);
            vo.setCreateTime(time);
            sp.putObject(getUserName(), vo);
        }
    }

    /**
     * 清除密码,密码以用户名为key保存
     */
    public void clearGesturePassword() {
        SpUtils sp = SpUtils.getInstance(context);
        if (!StringUtils.isBlank(getUserName())) {
            // Removing the record also makes isGestureLockEnabled false, and the app-lock flag is
            // then set to false explicitly as well.
            sp.remove2(getUserName());
            //同时把应用锁关闭
            disableAppLock();
        }
    }

    /**
     * 是否支持应用锁
     */
    public boolean isAppLockEnabled() {

        if (isGestureLockEnabled()) {
            SpUtils sp = SpUtils.getInstance(context);
            Boolean value = sp.getBoolean3(getAppLockKey(), false);
            // Only consulted while the gesture lock is enabled, so disabling the gesture lock
            // hides a stored true flag without changing it.
            return value == null ? false : value;
        } else {
            return false;
        }
    }

    /**
     * 不支持应用锁
     */
    public void disableAppLock() {
        SpUtils sp = SpUtils.getInstance(context);
        // Writes false whatever the gesture-lock state, unlike enableAppLock, which is guarded.
        sp.putBoolean2(getAppLockKey(), false);

    }

    /**
     * 支持应用锁
     */
    public void enableAppLock() {
        SpUtils spUtils = SpUtils.getInstance(context);
        if (isGestureLockEnabled()) {//仅在已开启手势密码时才有效
            spUtils.putBoolean2(getAppLockKey(), true);
        }
    }

    //应用锁的key
    public String getAppLockKey() {
        // For user name u1 the key is u1_lockApp. With no user name, every such user shares the
        // single key lockApp.
        return StringUtils.isBlank(getUserName()) ? "lockApp" : getUserName() + "_lockApp";
    }

}
