// Stand-in for pub.devrel:easypermissions (not served): the settings-dialog builder under the
// name the code calls it by.
package pub.devrel.easypermissions.a;

import android.app.Activity;
import android.content.DialogInterface;

import pub.devrel.easypermissions.AppSettingsDialog;

public class a_2 {

    private final AppSettingsDialog.Builder builder;

    public a_2(Activity activity, String rationale) {
        builder = new AppSettingsDialog.Builder(activity, rationale);
    }

    public a_2 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(String title) {
        builder.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(title);
        return this;
    }

    public a_2 炵蜈抮厗件叄负瑦(String positiveButton) {
        builder.炵蜈抮厗件叄负瑦(positiveButton);
        return this;
    }

    public a_2 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(String negativeButton, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(negativeButton, listener);
        return this;
    }

    public a_2 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(int requestCode) {
        builder.setRequestCode(requestCode);
        return this;
    }

    public AppSettingsDialog 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂() {
        return builder.build();
    }
}
