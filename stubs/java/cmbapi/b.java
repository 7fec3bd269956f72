// Stand-in for the CMB (China Merchants Bank) pay SDK (not served): the API factory.
package cmbapi;

import android.app.Activity;

public class b {
    public static a 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(Activity activity, String appId) {
        return new a(activity, appId);
    }
}
