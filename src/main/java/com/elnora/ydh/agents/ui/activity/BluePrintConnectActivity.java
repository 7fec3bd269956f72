/*
 * Shows the print settings screen: the name of the chosen Bluetooth printer and the name of the
 * print template. Tapping a row opens PrintEquipmentSetActivity or PrintModelSetActivity. The
 * printer name is updated from a BluePrintEvent, and again on every onResume from the static
 * PrintEquipmentSetActivity.connectedDeviceVo. The template name comes from the "printModelName"
 * preference, and the inherited status bar handler is overridden with the same body.
 */
package com.elnora.ydh.agents.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.BluetoothDeviceVo;
import com.elnora.ydh.agents.data.event.BluePrintEvent;
import com.elnora.ydh.agents.data.event.UpdateStatusBarColorEvent;
import com.elnora.ydh.agents.utils.simple.SpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打印设置(蓝牙连接,打印设置)
 */

public class BluePrintConnectActivity extends BaseTitleMainActivity {


    /**
     * These are bound in bindViews and stay null until initViews has run.
     */
    private TextView modelNameView, equipmentNameView;
    private View modelLayout, equipmentLayout;

    @Override
    protected void initViews() {
        super.initViews();
        // Views are bound after the base class has set up the status bar and the action bar.
        bindViews();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    private void bindViews() {
        modelNameView = (TextView) findViewById(R.id.tvModelName);
        modelLayout = findViewById(R.id.rlPrintModel);
        equipmentLayout = findViewById(R.id.rlPrintEquipment);
        equipmentNameView = (TextView) findViewById(R.id.tvEquipmentName);

        // Each row opens its settings screen with an explicit intent. No result is requested; new
        // values are picked up through the event handler and onResume.
        equipmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BluePrintConnectActivity.this, PrintEquipmentSetActivity.class);
                startActivity(intent);
            }
        });
        modelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BluePrintConnectActivity.this, PrintModelSetActivity.class);
                startActivity(intent);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBluetoothNameEvent(BluePrintEvent event) {
        BluetoothDeviceVo device = event.getData();
        // A null payload leaves the name already on screen unchanged.
        if (device != null) {
            equipmentNameView.setText(device.getDevice().getName().toString());
        }
    }
    // 扫描页面选择了一个蓝牙,则要更新本界面的蓝牙名称显示
    @Override
    protected void onResume() {
        super.onResume();
        // Reads the static connected device kept on PrintEquipmentSetActivity. When it is null,
        // the printer name is cleared.
        if (PrintEquipmentSetActivity.connectedDeviceVo != null) {
            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            // The device is looked up again by its address, so the name shown is the one the
            // adapter reports now.
            BluetoothDevice btDev = mBtAdapter.getRemoteDevice(PrintEquipmentSetActivity.connectedDeviceVo.getDevice().getAddress());
            if (btDev != null) {
                equipmentNameView.setText(btDev.getName());
            }
        } else {
            equipmentNameView.setText("");
        }
        SpUtils sp = SpUtils.getInstance(this);
        String modelName = sp.getString2("printModelName");
        // With no template name stored, the default system template label is shown.
        if (modelName == null) {
            modelNameView.setText("默认模板(系统)");
        } else {
            modelNameView.setText(modelName);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_blue_print_connect;
    }

    /**
     * Lets other screens open this one without building the intent themselves.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, BluePrintConnectActivity.class);
        activity.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onUpdateStatusBarColorEvent(UpdateStatusBarColorEvent e) {
        try {
            updateStatusBarColor();
            setupActionBar();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
