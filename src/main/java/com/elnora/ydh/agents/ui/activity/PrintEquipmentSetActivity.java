/*
 * Lists the phone's Bluetooth devices so the user can pick one as the print target, then pairs or
 * connects to it. Startup fills the bonded list, registers one broadcast receiver and starts
 * discovery; the receiver then adds discovered devices to the second list, moves newly bonded ones
 * to the first, and tracks which device has a live link. Tapping a bonded row opens an RFCOMM
 * socket on a worker thread, while a 15 s timer and the ACL broadcasts race over the shared
 * isOverTime flag to decide success or timeout. The chosen device is kept in a static field, and
 * leaving the page can post it on the event bus.
 */
package com.elnora.ydh.agents.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.BluetoothDeviceVo;
import com.elnora.ydh.agents.data.event.BluePrintEvent;
import com.elnora.ydh.agents.data.event.UpdateStatusBarColorEvent;
import com.elnora.ydh.agents.ui.adapter.BaseListAdapter;
import com.elnora.ydh.agents.ui.view.ListViewForScrollView;
import com.elnora.ydh.agents.utils.event.EventBus;
import com.elnora.ydh.agents.utils.simple.CollectionUtils;
import com.elnora.ydh.agents.utils.simple.StringUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//蓝牙设备搜索页面
public class PrintEquipmentSetActivity extends BaseTitleMainActivity {
    private ListViewForScrollView connectedListView; // 蓝牙已连接listview
    private ListViewForScrollView unconnectedListView; // 蓝牙未连接listview
    private TextView searchButton; // 搜索按钮
    private BluetoothAdapter bluetoothAdapter; // 蓝牙适配器
    /**
     * Despite its name this list holds bonded (paired) devices; each starts with its connected
     * flag false and only the ACL broadcasts set it.
     */
    private ArrayList<BluetoothDeviceVo> connectedDevices; // 已连接的蓝牙列表
    private ArrayList<BluetoothDeviceVo> unconnectedDevices; // 未连接的蓝牙列表
    private ConnectedDeviceAdapter connectedAdapter; // 已连接的蓝牙设备适配器
    private UnconnectedDeviceAdapter unconnectedAdapter; // 未连接的蓝牙设备适配器

    /**
     * One socket at a time: connectDevice closes or reuses it, and the connect thread and the
     * timeout task both read this field.
     */
    private BluetoothSocket socket = null;
    private Thread connectThread = null;

    /**
     * True from the start of a connect attempt until an ACL_CONNECTED broadcast (or an
     * already-live socket) clears it; the timeout task treats true as "timed out".
     */
    private boolean isOverTime; // 是否超时
    private Timer timeoutTimer; // 超时计时器

    /**
     * Static, so it outlives this activity: other screens can read the last connected device, and
     * getView uses it to mark its row.
     */
    public static BluetoothDeviceVo connectedDeviceVo = null; // 连接上的蓝牙设备

    /**
     * initView must run first because it creates the lists and adapters that initBluetooth fills.
     */
    @Override
    protected void initViews() {

        super.initViews();

        initView();

        initBluetooth();

    }

    /**
     * Ends by starting discovery, so results begin arriving through the receiver as soon as this
     * returns.
     */
    private void initBluetooth() {
        // 初始化蓝牙适配器
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            ToastUtils2.showShortNow("设备不支持蓝牙");
            // Nulling the receiver makes onDestroy skip unregisterReceiver, since nothing was
            // registered on this early exit.
            bluetoothReceiver = null;
            finish();
            return;
        }

        // startActivity does not wait for the user, so the code below runs while the adapter may
        // still be off; getBondedDevices then returns an empty set, which the ACTION_FOUND branch
        // refills later.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            startActivity(enableIntent);
        }

        // The bonded list is read once here; later bondings arrive through
        // ACTION_BOND_STATE_CHANGED instead.
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : devices) {
            BluetoothDeviceVo bluetoothDeviceVo = new BluetoothDeviceVo(device, false);
            connectedDevices.add(bluetoothDeviceVo);
        }
        connectedAdapter.setItems(connectedDevices);
        connectedListView.setAdapter(connectedAdapter);

        // 开始搜索蓝牙设备
        startBluetoothScan();
    }


    /**
     * The receiver is registered here, not in initViews, so it is only registered when a Bluetooth
     * adapter exists.
     */
    private void startBluetoothScan() {
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        //蓝牙状变化
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        //连接成功
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        //断开连接
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // Registration must happen before startDiscovery, otherwise the DISCOVERY_STARTED and
        // early FOUND broadcasts would be missed.
        registerReceiver(bluetoothReceiver, filter);

        // 开始扫描蓝牙设备
        bluetoothAdapter.startDiscovery();
    }

    /**
     * Button and list listeners are wired here, but they only touch bluetoothAdapter when tapped,
     * after initBluetooth has set it.
     */
    private void initView() {

        connectedListView = findViewById(R.id.lfsConnected);
        unconnectedListView = findViewById(R.id.lfsUnConnected);
        searchButton = findViewById(R.id.btnSearchBlue);

        // 设置搜索按钮点击监听器
        searchButton.setOnClickListener(new View.OnClickListener() {
            // A rescan keeps the current lists; the receiver skips devices already listed, so
            // repeated scans add no duplicates.
            @Override
            public void onClick(View view) {
                // 重新扫描蓝牙设备
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    enableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                    startActivity(enableIntent);
                }
                // 开始扫描蓝牙设备
                bluetoothAdapter.startDiscovery();
            }
        });

        // Discovery is cancelled first because an inquiry running at the same time tends to slow
        // or break an RFCOMM connect.
        connectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // 停止搜索
                bluetoothAdapter.cancelDiscovery();
                //连接设备
                BluetoothDeviceVo item = (BluetoothDeviceVo) connectedAdapter.getItem(i);
                connectDevice(item);
            }
        });

        // Rows here are only paired, never connected; a device already bonding or bonded gets no
        // action beyond stopping discovery.
        unconnectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // 停止搜索
                bluetoothAdapter.cancelDiscovery();
                // 未配对则发起配对
                BluetoothDeviceVo item = (BluetoothDeviceVo) unconnectedAdapter.getItem(i);
                if (item.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
                    try {
                        // Both the method lookup and the call sit in one try, so any failure shows
                        // the same toast; the actual result arrives later as a BOND_STATE_CHANGED
                        // broadcast.
                        Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                        createBondMethod.invoke(item.getDevice());
                        ToastUtils2.showShortNow("配对中...");
                    } catch (Exception e) {
                        ToastUtils2.showShortNow("配对失败");
                        e.printStackTrace();
                    }
                }
            }
        });

        // Created after the listeners are set, but the listeners only read these objects on a tap,
        // which comes after initialization.
        connectedDevices = new ArrayList<>();
        unconnectedDevices = new ArrayList<>();
        connectedAdapter = new ConnectedDeviceAdapter();
        unconnectedAdapter = new UnconnectedDeviceAdapter();
    }

    /**
     * If the tapped device has the same address as the recorded one and its socket is connected,
     * the method returns without a timer or dialog. Otherwise it builds a new socket, connects on
     * a background thread, and starts a 15000 ms timer. Example: ACL_CONNECTED at 3 s sets
     * isOverTime false, so the task at 15 s does nothing; with no broadcast, the task at 15 s
     * closes the socket and dismisses the dialog.
     */
    private void connectDevice(BluetoothDeviceVo bluetoothDeviceVo) {
        try {
            // Set before any early return so that the timer, if started, sees a fresh attempt.
            isOverTime = true;
            BluetoothDevice device = bluetoothDeviceVo.getDevice();
            Log.d(TAG, "executeOrderBluetoothPrint: device:" + device + ",mBluetoothDeviceVo;" + connectedDeviceVo);
            if (connectedDeviceVo != null) {
                if (connectedDeviceVo.getDevice().getAddress().equals(device.getAddress())) {
                    if (socket != null) {
                        boolean connected = socket.isConnected();
                        Log.d(TAG, "executeOrderBluetoothPrint: connected:" + connected);
                        if (connected) {
                            isOverTime = false;
                            //已连接，无需重连
                            return;
                        }
                    }
                }
                //关闭旧的连接
                if (socket != null) {
                    // The old socket is closed only when a device was recorded; an IOException
                    // here lands in the outer catch and shows the failure toast.
                    socket.close();
                }
            }

            //构造一个socket
            socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            // The socket above uses the standard Bluetooth Serial Port Profile UUID, the service
            // that serial printers expose.
            Log.d(TAG, "executeOrderBluetoothPrint: socket:" + socket);
            showStatus("连接中...");

            //执行连接操作
            connectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d(TAG, "executeOrderBluetoothPrint: 连接中:");
                        // connect() blocks until it succeeds or fails, which is why it runs off
                        // the UI thread.
                        socket.connect();
                    } catch (IOException e) {
                        // Only the dialog is reset here; isOverTime stays true, so the timeout
                        // task still fires at 15 s with its toast and close.
                        e.printStackTrace();
                        Log.d(TAG, "executeOrderBluetoothPrint: IOException:");
                        //连接异常，重置连接状态
                        resetConnectionState();
                    }
                }
            });
            connectThread.start();
            // A new Timer is made on every attempt, and onDestroy cancels only the last one.
            timeoutTimer = new Timer();
            if (timeoutTimer != null) {
                timeoutTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.d(TAG, "executeOrderBluetoothPrint: isOverTime:" + isOverTime);
                        // Reads a plain boolean written by the UI thread and this timer thread,
                        // with no synchronization between them.
                        if (isOverTime) {
                            //连接超时，重置连接状态
                            resetConnectionState();
                            ToastUtils2.showShort("连接超时");
                            try {
                                if (socket != null) {
                                    socket.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 15000);
            }

        } catch (Exception e) {
            // Catches failures in socket creation or closing before the thread starts; the dialog
            // is reset here.
            e.printStackTrace();
            Log.d(TAG, "executeOrderBluetoothPrint: 连接失败:");
            ToastUtils2.showShortNow("连接失败");
            //连接失败，重置连接状态
            resetConnectionState();
        }
    }

    /**
     * Shows the busy dialog that resetConnectionState later closes.
     */
    private void showStatus(String status) {
        showLoading(status);
    }

    // Called from the connect and timer threads too: the busy dialog is closed on the UI thread.
    private void resetConnectionState() {
        // runOnUiThread runs the task at once on the UI thread, or queues it from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onImLoggedIn();
            }
        });
    }

    // 蓝牙设备搜索广播接收器
    private BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        // One receiver handles discovery, bonding and link changes; it runs on the main thread, so
        // it may touch the lists and views directly.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A FOUND broadcast may carry no device; the adapter is still reset and notified at
            // the end of this branch.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 找到蓝牙设备回调
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                if (device != null) {
                    // 获取已配对的设备
                    Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                    // Refills the bonded list only when it is empty, for example after Bluetooth
                    // was off at startup; the adapter is reset inside the loop, once per device.
                    if (CollectionUtils.isEmpty(connectedDevices) && !CollectionUtils.isEmpty(bondedDevices)) {
                        for (BluetoothDevice bondedDevice : bondedDevices) {
                            BluetoothDeviceVo bluetoothDeviceVo = new BluetoothDeviceVo(bondedDevice, false);
                            connectedDevices.add(bluetoothDeviceVo);
                            connectedAdapter.setItems(connectedDevices);
                            connectedListView.setAdapter(connectedAdapter);
                            connectedAdapter.notifyDataSetChanged();
                        }
                    }

                    // 判断蓝牙设备是否已在两个列表中
                    boolean isConnected = containsDevice(connectedDevices, device);
                    boolean isPaired = containsDevice(unconnectedDevices, device);

                    // A device is added only when its address is in neither list and it reports a
                    // non-blank name, so unnamed devices are never added here.
                    if (!isConnected && !isPaired && !StringUtils.isBlank(device.getName())) {
                        // 添加到未连接设备列表
                        BluetoothDeviceVo bluetoothDeviceVo = new BluetoothDeviceVo(device, false);
                        unconnectedDevices.add(bluetoothDeviceVo);
                    }
                }
                // The adapter is set again on every FOUND broadcast, which redraws the whole list.
                unconnectedAdapter.setItems(unconnectedDevices);
                unconnectedListView.setAdapter(unconnectedAdapter);
                unconnectedAdapter.notifyDataSetChanged();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // 蓝牙搜索完成
                searchButton.setClickable(true);
                // The button is re-enabled only by this broadcast, so a rescan can't start while
                // one is running.
                searchButton.setText("搜索");

            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                //蓝牙状态：蓝牙搜索开始
                searchButton.setClickable(false);
                // Disabling the button stops taps from calling startDiscovery again during a scan.
                searchButton.setText("搜索中...");
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                //蓝牙设备状态
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A missing extra gives -1, which matches no case and is ignored, as are BONDING
                // and NONE.
                switch (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1)) {
                    case BluetoothDevice.BOND_BONDING:
                        break;
                    // The new bond is inserted at the top of the bonded adapter; the matching row
                    // found by address is removed from the unpaired adapter.
                    case BluetoothDevice.BOND_BONDED:
                        //配对成功
                        connectedAdapter.insertItem(0, new BluetoothDeviceVo(device, false));
                        // The row is looked up by address because the broadcast carries a
                        // different BluetoothDevice instance than the one stored.
                        BluetoothDeviceVo deviceVo = findDeviceVo(unconnectedDevices, device);
                        if (deviceVo != null) {
                            unconnectedAdapter.removeItem(deviceVo);
                        }
                        unconnectedAdapter.notifyDataSetChanged();
                        connectedAdapter.notifyDataSetChanged();
                        ToastUtils2.showShortNow("配对成功");
                        break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                //连接成功
                isOverTime = false;
                // isOverTime is cleared for any device's link, before the list check, so even an
                // unlisted device stops the timeout.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BluetoothDeviceVo bluetoothDeviceVo = findDeviceVo(connectedDevices, device);
                if (bluetoothDeviceVo != null) {
                    // Clears every row's flag first so at most one bonded row shows the connected
                    // icon.
                    for (BluetoothDeviceVo bluetoothDeviceVo1 : connectedAdapter.getItems()) {
                        bluetoothDeviceVo1.setConneted(false);
                    }
                    bluetoothDeviceVo.setConneted(true);
                    connectedAdapter.updateItem(bluetoothDeviceVo);
                    connectedAdapter.notifyDataSetChanged();
                    // Recording it lets the next connectDevice on the same device take the
                    // early-return path.
                    connectedDeviceVo = bluetoothDeviceVo;
                    ToastUtils2.showShortNow("连接成功");
                }
                //连接成功，因此重置连接状态
                resetConnectionState();
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                // Only a device in the bonded list updates state here, and that clears the shared
                // connectedDeviceVo.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BluetoothDeviceVo bluetoothDeviceVo = findDeviceVo(connectedDevices, device);
                if (bluetoothDeviceVo != null) {
                    bluetoothDeviceVo.setConneted(false);
                    connectedAdapter.updateItem(bluetoothDeviceVo);
                    connectedAdapter.notifyDataSetChanged();
                    connectedDeviceVo = null;
                }
            }

        }
    };

    /**
     * Matches by MAC address and returns the first match, or null for a null or empty list or no
     * match.
     */
    public BluetoothDeviceVo findDeviceVo(ArrayList<BluetoothDeviceVo> deviceVos, BluetoothDevice device) {
        if (!CollectionUtils.isEmpty(deviceVos)) {
            for (BluetoothDeviceVo deviceVo : deviceVos) {
                if (deviceVo.getDevice().getAddress().equals(device.getAddress())) {
                    return deviceVo;
                }
            }
        }
        return null;
    }

    /**
     * Same address test as findDeviceVo, returning a flag instead of the entry.
     */
    public boolean containsDevice(ArrayList<BluetoothDeviceVo> devices, BluetoothDevice device) {
        if (!CollectionUtils.isEmpty(devices)) {
            for (BluetoothDeviceVo deviceVo : devices) {
                if (deviceVo.getDevice().getAddress().equals(device.getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Teardown: stops discovery, unregisters the receiver once (nulled afterwards), and
        // cancels the last timer.
        super.onDestroy();

        // 停止搜索蓝牙设备
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }

        // 取消广播接收器的注册
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        // Runs only if no device was recorded; each bonded entry still flagged as connected is
        // stored and posted as a BluePrintEvent, so with several flagged the last one stays
        // stored.
        if (connectedDeviceVo == null) {
            if (!CollectionUtils.isEmpty(connectedDevices)) {
                for (BluetoothDeviceVo bluetoothDeviceVo : connectedDevices) {
                    if (bluetoothDeviceVo.isConneted()) {
                        connectedDeviceVo = bluetoothDeviceVo;
                        BluePrintEvent bluePrintEvent = new BluePrintEvent();
                        bluePrintEvent.setData(bluetoothDeviceVo);
                        EventBus.getDefault().post(bluePrintEvent);
                    }
                }
            }
        }
    }

    // 已连接蓝牙设备列表适配器
    class ConnectedDeviceAdapter extends BaseListAdapter<BluetoothDeviceVo> {
        /**
         * Rows reuse a view holder kept in the view's tag, so each row inflates and looks up its
         * views only once.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceViewHolder holder;
            // 设置已连接设备的显示逻辑
            if (convertView == null) {
                holder = new DeviceViewHolder();
                // Inflating with a null parent drops the row layout's own layout params; the list
                // applies its defaults instead.
                convertView = LayoutInflater.from(PrintEquipmentSetActivity.this.getContext()).inflate(R.layout.item_print_equipment, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvEquipment);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.ivConnected);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }
            BluetoothDeviceVo bluetoothDeviceVo = (BluetoothDeviceVo) getItem(position);
            String deviceName = bluetoothDeviceVo.getDevice().getName();
            String deviceAddress = bluetoothDeviceVo.getDevice().getAddress();
            // A blank name leaves the text as the layout or a recycled row left it.
            if (!StringUtils.isBlank(deviceName)) {
                holder.nameText.setText(deviceName);
            }

            // Rendering also writes state: a row whose address matches the static device gets its
            // flag set, so the icon follows connectedDeviceVo.
            if (connectedDeviceVo != null) {
                if (connectedDeviceVo.getDevice().getAddress().equals(deviceAddress)) {
                    bluetoothDeviceVo.setConneted(true);
                }
            }
            // The icon shows exactly the flag, so clearing flags in the receiver and notifying
            // hides it.
            if (bluetoothDeviceVo.isConneted()) {
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


    // 未连接蓝牙设备列表适配器
    class UnconnectedDeviceAdapter extends BaseListAdapter<BluetoothDeviceVo> {
        /**
         * Same holder pattern as the bonded adapter, but without the status icon logic.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceViewHolder holder;
            if (convertView == null) {
                holder = new DeviceViewHolder();
                convertView = LayoutInflater.from(PrintEquipmentSetActivity.this.getContext()).inflate(R.layout.item_print_equipment, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvEquipment);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.ivConnected);
                convertView.setTag(holder);
            } else {
                holder = (DeviceViewHolder) convertView.getTag();
            }
            BluetoothDeviceVo bluetoothDeviceVo = (BluetoothDeviceVo) getItem(position);
            String deviceName = bluetoothDeviceVo.getDevice().getName();
            // Falls back to the MAC address when the name is blank; rows added from discovery
            // always have a name, but the fallback still covers every item.
            if (!StringUtils.isBlank(deviceName)) {
                holder.nameText.setText(deviceName);
            } else {
                holder.nameText.setText(bluetoothDeviceVo.getDevice().getAddress());
            }
            return convertView;
        }
    }


    /**
     * Holds the two row views so getView can skip findViewById on recycled rows.
     */
    class DeviceViewHolder {
        TextView nameText;
        ImageView statusIcon;
    }


    /**
     * Layout used by the base activity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_print_equipment_set;
    }


    /**
     * Tells the base activity to draw its title bar on this page.
     */
    @Override
    protected boolean shouldShowTitleBar() {
        return true;
    }

    /**
     * Delivered on the main thread by EventBus; exceptions while restyling are printed and ignored
     * so the page keeps running.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStatusBarColorEvent(UpdateStatusBarColorEvent event) {
        try {
            updateStatusBarColor();
            setupActionBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
