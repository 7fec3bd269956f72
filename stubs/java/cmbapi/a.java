// Stand-in for the CMB (China Merchants Bank) pay SDK (not served): billing answers unpaid.
package cmbapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class a {
    private final Activity activity;
    private final String appId;
    private e handler;

    a(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    /** Keeps the response handler; no intent from this stand-in carries a bank response. */
    public boolean 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(Intent intent, e handler) {
        this.handler = handler;
        return false;
    }

    /** Whether the bank app is installed. */
    public boolean 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂() {
        try {
            activity.getPackageManager().getPackageInfo("cmb.pb", 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /** Checks the request; nothing is paid, so the handler is told "unpaid". */
    public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(g request) {
        if (request == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(request.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂)
                || (TextUtils.isEmpty(request.炵蜈抮厗件叄负瑦) && TextUtils.isEmpty(request.碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯))) {
            throw new IllegalArgumentException("incomplete pay request");
        }
        final e target = handler;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    h response = new h();
                    response.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂 = h.UNPAID;
                    target.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(response);
                }
            });
        }
    }
}
