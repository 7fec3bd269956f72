// Stand-in for the CMB (China Merchants Bank) pay SDK (not served): billing answers unpaid.
package cmbapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class a {
    private final Activity activity;
    private final String appId;
    /** Extra of the intent the bank hands back to the app: the response code. */
    static final String EXTRA_RESPONSE_CODE = "cmbapi.responseCode";
    private static int nextResult = h.UNPAID;
    private e handler;

    a(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
    }

    /** Test-only: the response code of the next pay request (then back to unpaid). */
    public static void setNextResult(int code) {
        nextResult = code;
    }

    /** Hands the bank's response carried by the intent to the handler. */
    public boolean 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(Intent intent, e handler) {
        this.handler = handler;
        if (intent == null || !intent.hasExtra(EXTRA_RESPONSE_CODE)) {
            return false;
        }
        h response = new h();
        response.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂 = intent.getIntExtra(EXTRA_RESPONSE_CODE, h.UNPAID);
        handler.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(response);
        return true;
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

    /** Checks the request; nothing is paid, so the bank returns to the app with "unpaid". */
    public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(g request) {
        if (request == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(request.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂)
                || (TextUtils.isEmpty(request.炵蜈抮厗件叄负瑦) && TextUtils.isEmpty(request.碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯))) {
            throw new IllegalArgumentException("incomplete pay request");
        }
        Intent back = new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(EXTRA_RESPONSE_CODE, nextResult);
        nextResult = h.UNPAID;
        activity.startActivity(back);
    }
}
