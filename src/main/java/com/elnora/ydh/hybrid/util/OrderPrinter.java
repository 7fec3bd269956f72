/*
 * Prints an order receipt on a Bluetooth printer for a Cordova plugin call. startPrint checks the
 * default adapter and the device held in PrintEquipmentSetActivity.connectedDeviceVo.
 * connectDevice then opens an RFCOMM socket on an IO thread and returns to the main thread to call
 * printOrder. printOrder may check the stored template id against the server's template list,
 * fetchOrderAndPrint downloads the order layout, and the stored paper size picks the 58 or 80
 * writer, which streams printer commands and text and then closes the connection. The socket,
 * output stream, timeout flag and last CallbackContext are instance fields shared across these
 * asynchronous steps, and several failure paths answer the callback with the URL-encoded attention
 * text.
 */
package com.elnora.ydh.hybrid.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.base.BaseSimpleActivity;
import com.elnora.ydh.agents.data.bean.OrderPrintData;
import com.elnora.ydh.agents.data.bean.OrderPrintVo;
import com.elnora.ydh.agents.data.bean.PrintModelItemData;
import com.elnora.ydh.agents.data.bean.PrintModelItemVo;
import com.elnora.ydh.agents.data.bean.base.MResponse;
import com.elnora.ydh.agents.http.ApiUrls;
import com.elnora.ydh.agents.http.HttpRequester;
import com.elnora.ydh.agents.ui.activity.BluePrintConnectActivity;
import com.elnora.ydh.agents.ui.activity.PrintEquipmentSetActivity;
import com.elnora.ydh.agents.ui.dialog.ConfirmDialog;
import com.elnora.ydh.agents.utils.simple.LogUtils;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.agents.utils.simple.StringUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

public class OrderPrinter {
    /**
     * Shared instance created by the first getInstance call; it keeps that call's context for its
     * whole life.
     */
    private static OrderPrinter instance = null;

    /**
     * Cast to BaseSimpleActivity in connectDevice, so it must be an activity of that type for a
     * connection to start.
     */
    Context context;
    /**
     * Set on the IO thread in connectDevice and read on the main thread by the print and close
     * methods; it is not reset to null after closing.
     */
    public BluetoothSocket socket = null;
    /**
     * A non-null value is what the main-thread consumer takes as "connected"; both receipt writers
     * also return early when it is null.
     */
    public OutputStream outputStream = null;
    /**
     * A new timer is created for every connection attempt that is not already connected.
     */
    private Timer timeoutTimer;
    /**
     * Stored by startPrint so the later network and print callbacks, which run after startPrint
     * has returned, can still answer the same plugin call.
     */
    private CallbackContext callbackContext;
    /**
     * True only while socket.connect() is blocking; the 15 second timer task reports the attention
     * text only if it still sees true.
     */
    boolean overTime = false;

    public OrderPrinter(Context context) {
        this.context = context;
    }

    /**
     * A later call with a different context still returns the first instance and its original
     * context.
     */
    public static OrderPrinter getInstance(Context context) {
        if (instance == null) {
            instance = new OrderPrinter(context);
        }
        return instance;
    }

    /**
     * The localized attention text is URL-encoded as UTF-8 and sent as a success result under
     * "errorTips", not as an error. Only a failure while building or encoding it produces an error
     * result with a fixed message.
     */
    public void sendAttentionTips(CallbackContext callbackContext) {
        try {
            JSONObject retJSONObject = new JSONObject();
            retJSONObject.put("errorTips", URLEncoder.encode(context.getString(R.string.print_attention_text),
                    "UTF-8"));
            callbackContext.success(retJSONObject);
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error("订单打印异常");
        }
    }

    /**
     * Returns true once a connection attempt has been started, not when printing finishes; the
     * actual outcome reaches the callback asynchronously. A missing adapter, a disabled adapter,
     * no selected device or any exception each returns false after sending the attention text.
     */
    public boolean startPrint(String orderNum, CallbackContext callbackContext) {
        boolean ok = false;
        this.callbackContext = callbackContext;
        try {
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                if (callbackContext != null) sendAttentionTips(callbackContext);
                return ok;
            }

            if (!mBluetoothAdapter.isEnabled()) {
                if (callbackContext != null) sendAttentionTips(callbackContext);
                return ok;
            }
            // The device is rebuilt from the stored device's address through this adapter rather
            // than using the stored object directly.
            if (PrintEquipmentSetActivity.connectedDeviceVo != null && PrintEquipmentSetActivity.connectedDeviceVo.getDevice() != null) {
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(PrintEquipmentSetActivity.connectedDeviceVo.getDevice().getAddress());
                if (device == null) {
                    if (callbackContext != null) sendAttentionTips(callbackContext);
                    return ok;
                }
                ToastUtils2.showLongNow("开始打印");
                connectDevice(device,orderNum,callbackContext);
                ok = true;
            } else {
                if (callbackContext != null) sendAttentionTips(callbackContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callbackContext != null) sendAttentionTips(callbackContext);
        }
        return ok;
    }

    /**
     * Tying the observable to the activity lifecycle means the subscription can be disposed while
     * the blocking connect is still running, which is why the emitter's state is checked before
     * emitting.
     */
    public void connectDevice(BluetoothDevice device, String orderNum, CallbackContext callbackContext) {
        LifecycleTransformer composer = ((BaseSimpleActivity) context).bindToLifecycle();
        Log.d("executeOrderBluetoothPrint", "context:" + context + ",composer:" + composer);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> et) throws Exception {
                try {
                    // Fixed service UUID used to open the RFCOMM socket on the printer.
                    UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                    socket = device.createRfcommSocketToServiceRecord(uuid);
                    Log.d("executeOrderBluetoothPrint", "subscribe: isConnected:" + socket.isConnected());

                    // A socket just returned by createRfcommSocketToServiceRecord has not
                    // connected yet, so this branch runs on each new socket.
                    if (!socket.isConnected()) {
                        timeoutTimer = new Timer();
                        if (timeoutTimer != null) {
                            // Raised before the blocking connect so the timer can tell a connect
                            // that is still hanging (flag true) from one that returned (flag
                            // false). For example, if connect takes 20 seconds, the task at 15000
                            // ms sees true and sends the attention text.
                            overTime = true;
                            timeoutTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Log.d("executeOrderBluetoothPrint", "executeOrderBluetoothPrint: isOverTime:" + overTime);
                                    if (overTime) {
                                        if (callbackContext != null) sendAttentionTips(callbackContext);
                                    }
                                }
                            }, 15 * 1000);
                        }
                        // Blocks the IO thread until the link is up or an IOException is thrown,
                        // which is caught below.
                        socket.connect();
                        overTime = false;
                    }

                    // Stored in the shared field for printOrder and the receipt writers on the
                    // main thread.
                    outputStream = socket.getOutputStream();

                    Log.d("executeOrderBluetoothPrint", "emitter: " + et.isDisposed());
                    // 订阅已取消时收不到 onNext，直接在主线程打印
                    if (et.isDisposed()) {
                        BaseSimpleActivity a = (BaseSimpleActivity) context;
                        if (a != null) {
                            a.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    printOrder(orderNum);
                                }
                            });
                        } else {
                            throw new Exception();
                        }
                    }
                    // After a disposal this emission does not reach the consumer, so the posted
                    // printOrder above is the only print on that path.
                    et.onNext(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Cleared so a timer that fires later does not send a second attention message
                    // for a connect that already failed.
                    overTime = false;
                    Log.d("executeOrderBluetoothPrint", "subscribe: 连接异常:" + et.isDisposed());
                    if (callbackContext != null) sendAttentionTips(callbackContext);
                    if (!et.isDisposed()) et.onError(e);
                } finally {
                    // onComplete is sent only while the subscription is still live.
                    if (!et.isDisposed()) {
                        et.onComplete();
                    }
                }
            }
        }).compose(composer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object msg) throws Exception {
                        // The emitted value is ignored; the presence of the output stream decides
                        // whether to print.
                        boolean ok = (outputStream != null);
                        Log.d("executeOrderBluetoothPrint", "subscribeOn: isConnected:" + ok);

                        if (ok) {
                            printOrder(orderNum);
                        } else {
                            if (callbackContext != null) {
                                sendAttentionTips(callbackContext);
                            }
                        }
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object error) throws Exception {
                        // Closes only the socket; the output stream field keeps whatever value it
                        // had.
                        closeSocketOnError((Throwable) error);
                    }

                    public void closeSocketOnError(Throwable error) throws Exception {
                        if (socket != null) {
                            try {
                                socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("executeOrderBluetoothPrint", "subscribe: IOException:");
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        LogUtils.logTagged("executeOrderBluetoothPrint", "连接蓝牙打印设备完成");
                    }
                });
    }

    /**
     * A blank order number shows a toast and returns; nothing is printed, the callback is not
     * answered here and the connection stays open.
     */
    private void printOrder(String orderNum) {
        if (StringUtils.isBlank(orderNum)) {
            ToastUtils2.showShortNow("正在加载订单详情");
        } else {
            Long printModelId = SpUtils.getInstance(context).getLong2("printModelId");
            // The stored id is validated against the server list only when one is set; null or -1
            // skips validation, and fetchOrderAndPrint then receives that value as the template
            // id.
            if (printModelId != null && printModelId != -1) { // 已选择打印模板
                printWithModelList(printModelId, orderNum);
            } else {
                fetchOrderAndPrint(printModelId, orderNum);
            }
        }
    }

    /**
     * Fetches the template list (request code 1) so a template deleted on the server is not
     * requested. If the id is found, printing continues. If not, the stored selection is reset and
     * a dialog lets the user continue or open printer setup.
     */
    private void printWithModelList(Long printModelId, String orderNum) {
        String url = ApiUrls.getTemplateListUrl("1", "1");
        HttpRequester.getInstance().get2(url, null, 1, PrintModelItemData.class, new HttpRequester.ResponseCallback() {
            @Override
            public void onSuccess2(MResponse mResponse, int requestCode) {
                // The response data is cast to a template list; an empty list makes containsModel
                // return false.
                ArrayList<PrintModelItemVo> vos = (ArrayList) ((PrintModelItemData) mResponse).data;
                if (containsModel(printModelId, vos)) {
                    fetchOrderAndPrint(printModelId, orderNum);
                } else {
                    // Resets the stored choice so later prints take the no-template path in
                    // printOrder.
                    SpUtils.getInstance(context).putLong2("printModelId", -1L);
                    SpUtils.getInstance(context).putString2("printModelName", "默认模板(系统)");
                    showModelMissingDialog(printModelId, orderNum);
                }
            }

            @Override
            public void onFailure(int requestCode) {
                // A network failure completes the callback with an empty success and shows a
                // toast; nothing is printed and the connection is not closed here.
                if (callbackContext != null) callbackContext.success();
                ToastUtils2.showShortNow("网络连接失败");
            }
        });
    }

    /**
     * Downloads the print layout for the order and template (request code 2) and picks the writer
     * by the stored paper size. For example, no stored size gives 58 and printReceipt58, while a
     * stored 80, or any value other than 58, goes to printReceipt80.
     */
    public void fetchOrderAndPrint(Long printModelId, String orderNum) {
        String url = ApiUrls.getAppPrintUrl(printModelId, orderNum);
        Log.d("executeOrderBluetoothPrint", "orderNum: " + orderNum);
        HttpRequester.getInstance().get2(url, null, 2, OrderPrintData.class, new HttpRequester.ResponseCallback() {
            @Override
            public void onSuccess2(MResponse mResponse, int requestCode) {
                OrderPrintVo orderPrintData = ((OrderPrintData) mResponse).data;
                Log.d("executeOrderBluetoothPrint", "onSuccess: " + orderPrintData);
                if (orderPrintData != null) {
                    if (SpUtils.getInstance(context).getInt2("printModelSize", 58) == 58) {
                        printReceipt58(orderPrintData);
                    } else {
                        printReceipt80(orderPrintData);
                    }
                } else {
                    // An empty layout completes the callback without printing and leaves the
                    // connection open.
                    if (callbackContext != null) callbackContext.success();
                }
            }

            @Override
            public void onFailure(int requestCode) {
                ToastUtils2.showShortNow("网络连接失败");
                Log.d("executeOrderBluetoothPrint", "网络连接失败:");
                if (callbackContext != null) callbackContext.success();
            }
        });
    }

    /**
     * Writes the 58 layout: centered bold double-size title, the head rows, a bold four-column
     * header, the goods rows, then the footer rows between dash lines. Any exception, such as a
     * header shorter than four entries or a goods row shorter than four columns, falls to the
     * catch, which still completes the callback and closes the connection.
     */
    public void printReceipt58(OrderPrintVo data) {
        try {
            if (outputStream == null) {
                sendAttentionTips(callbackContext);
                return;
            }

            // Only the first title entry is printed; an empty title array throws and goes to the
            // catch.
            String title = data.getTitle()[0];
            String[][] headlines = data.getHead();
            String[] headtitle = data.getMiddleTitle();
            String[][] goodslines = data.getMiddleList();
            String[][] footlines = data.getBottom();

            // 初始化打印机
            PrinterUtil.writeBytes(outputStream, PrinterUtil.INIT_COMMAND);

            // 打印标题（居中加大）
            PrinterUtil.writeBytes(outputStream, PrinterUtil.ALIGN_CENTER);
            // Bold and double size stay active for every byte written until they are switched off
            // below, so they must be reset before the body.
            PrinterUtil.writeBytes(outputStream, PrinterUtil.BOLD_ON);
            PrinterUtil.writeBytes(outputStream, PrinterUtil.DOUBLE_SIZE_ON);
            PrinterUtil.writeText(outputStream, title + "\n\n");

            // 恢复正常
            PrinterUtil.writeBytes(outputStream, PrinterUtil.BOLD_OFF);
            PrinterUtil.writeBytes(outputStream, PrinterUtil.NORMAL_SIZE);

            // 左对齐
            PrinterUtil.writeBytes(outputStream, PrinterUtil.ALIGN_LEFT);

            // Each head row's cells are joined with no separator onto one line; for example {"A:",
            // "1"} prints "A:1". An empty head array prints no rows.
            for (int i = 0; i < headlines.length; i++) {
                StringBuilder sb = new StringBuilder();
                for (int k = 0; k < headlines[i].length; k++) {
                    sb.append(headlines[i][k]);
                }
                PrinterUtil.writeText(outputStream, sb + "\n");
            }
            //打印中间顶部固定分割行和表头
            PrinterUtil.writeText(outputStream, "--------------------------------\n");
            PrinterUtil.writeBytes(outputStream, PrinterUtil.BOLD_ON);
            // Only the first four header entries are used; extra entries are ignored.
            PrinterUtil.writeText(outputStream, PrinterUtil.formatFourColumns(
                    headtitle[0], headtitle[1], headtitle[2], headtitle[3]));
            PrinterUtil.writeText(outputStream, "\n");
            PrinterUtil.writeBytes(outputStream, PrinterUtil.BOLD_OFF);
            //打印中间列表分割线
            PrinterUtil.writeText(outputStream, "--------------------------------\n");
            // Each item takes two lines: column 0 alone, then columns 1 to 3 laid out by
            // formatReceiptRow.
            for (int i = 0; i < goodslines.length; i++) {
                //打印每行首列
                PrinterUtil.writeText(outputStream, goodslines[i][0] + "\n");
                //打印其余三列
                PrinterUtil.writeText(outputStream, PrinterUtil.formatReceiptRow(goodslines[i][1], goodslines[i][2], goodslines[i][3]));
                PrinterUtil.writeText(outputStream, "\n");
                // Blank lines go only between items: with three items a blank line follows the
                // first and second, but not the third.
                if (i != goodslines.length - 1) {
                    PrinterUtil.writeText(outputStream, "\n"); // 项目间空一行
                }
            }
            // 底部固定部分
            PrinterUtil.writeText(outputStream, "--------------------------------\n");
            for (int i = 0; i < footlines.length; i++) {
                StringBuilder sb = new StringBuilder();
                for (int k = 0; k < footlines[i].length; k++) {
                    sb.append(footlines[i][k]);
                }
                PrinterUtil.writeText(outputStream, sb + "\n");
            }
            PrinterUtil.writeText(outputStream, "--------------------------------\n");
            PrinterUtil.writeText(outputStream, "\n\n"); // 额外走纸

            // The callback is answered before the connection is closed; the catch below does the
            // same, so a print error also answers with success.
            if (callbackContext != null) callbackContext.success();
            ToastUtils2.showShortNow("打印成功");
            closeConnection();
        } catch (Exception e) {
            if (callbackContext != null) callbackContext.success();
            ToastUtils2.showShortNow("打印失败");
            e.printStackTrace();
            closeConnection();
        }
    }

    /**
     * Same sequence as printReceipt58 but for wider paper. It uses the wide header and item
     * formatters, a blank line after every item, a longer footer divider and a single extra feed
     * line.
     */
    public void printReceipt80(OrderPrintVo data) {
        try {
            if (outputStream == null) {
                sendAttentionTips(callbackContext);
                return;
            }

            String title = data.getTitle()[0];
            String[][] headlines = data.getHead();
            String[] headtitle = data.getMiddleTitle();
            String[][] goodslines = data.getMiddleList();
            String[][] footlines = data.getBottom();

            // 初始化打印机
            PrinterUtil.writeBytes(outputStream, PrinterUtil.INIT_COMMAND);

            // 打印标题（居中加大）
            PrinterUtil.writeBytes(outputStream, PrinterUtil.ALIGN_CENTER);
            PrinterUtil.writeBytes(outputStream, PrinterUtil.BOLD_ON);
            PrinterUtil.writeBytes(outputStream, PrinterUtil.DOUBLE_SIZE_ON);
            PrinterUtil.writeText(outputStream, title + "\n\n");

            // 恢复正常
            PrinterUtil.writeBytes(outputStream, PrinterUtil.BOLD_OFF);
            PrinterUtil.writeBytes(outputStream, PrinterUtil.NORMAL_SIZE);

            // 左对齐
            PrinterUtil.writeBytes(outputStream, PrinterUtil.ALIGN_LEFT);
            for (int i = 0; i < headlines.length; i++) {
                StringBuilder sb = new StringBuilder();
                for (int k = 0; k < headlines[i].length; k++) {
                    sb.append(headlines[i][k]);
                }
                PrinterUtil.writeText(outputStream, sb + "\n");
            }
            //打印中间顶部固定分割行和表头
            PrinterUtil.writeText(outputStream, "--------------------------------\n");
            PrinterUtil.writeBytes(outputStream, PrinterUtil.BOLD_ON);
            // formatWideFourColumns spreads the same four header entries across the wider line.
            PrinterUtil.writeText(outputStream, PrinterUtil.formatWideFourColumns(
                    headtitle[0], headtitle[1], headtitle[2], headtitle[3]));
            PrinterUtil.writeText(outputStream, "\n");
            PrinterUtil.writeBytes(outputStream, PrinterUtil.BOLD_OFF);
            //打印中间列表分割线
            PrinterUtil.writeText(outputStream, "--------------------------------\n");
            // Unlike the 58 layout, the blank line is written after every item, including the
            // last.
            for (int i = 0; i < goodslines.length; i++) {
                //打印每行首列
                PrinterUtil.writeText(outputStream, goodslines[i][0] + "\n");
                //打印其余三列
                PrinterUtil.writeText(outputStream, PrinterUtil.formatItemRow(goodslines[i][1], goodslines[i][2], goodslines[i][3]));
                PrinterUtil.writeText(outputStream, "\n\n");
            }
            // 底部固定部分
            PrinterUtil.writeText(outputStream, "---------------------------------------------\n");
            for (int i = 0; i < footlines.length; i++) {
                StringBuilder sb = new StringBuilder();
                for (int k = 0; k < footlines[i].length; k++) {
                    sb.append(footlines[i][k]);
                }
                PrinterUtil.writeText(outputStream, sb + "\n");
            }
            PrinterUtil.writeText(outputStream, "---------------------------------------------\n");
            PrinterUtil.writeText(outputStream, "\n"); // 额外走纸

            if (callbackContext != null) callbackContext.success();
            ToastUtils2.showShortNow("打印成功");
            closeConnection();
        } catch (Exception e) {
            if (callbackContext != null) callbackContext.success();
            ToastUtils2.showShortNow("打印失败");
            e.printStackTrace();
            closeConnection();
        }
    }

    /**
     * printModelId must not be null; the only shown caller passes it after printOrder's null
     * check. The ids are compared with equals, and an empty list gives false.
     */
    public boolean containsModel(Long printModelId, ArrayList<PrintModelItemVo> modelVos) {
        for (PrintModelItemVo modelVo : modelVos) {
            if (printModelId.equals(modelVo.getId())) return true;
        }
        return false;
    }

    /**
     * The stream is closed before the socket; if closing the stream throws, the exception is
     * caught and the socket close is skipped. Neither field is set back to null.
     */
    public void closeConnection() {
        try {
            if (outputStream != null) outputStream.close();
            if (socket != null && socket.isConnected()) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirming opens BluePrintConnectActivity; no cancel listener is set here.
     */
    public void showPrinterSettingDialog() {
        ConfirmDialog.builder(context).setMessage(
                context.getString(R.string.print_attention_text))
                .setCancelText(context.getString(R.string.main_cancle))
                .setOkText(context.getString(R.string.main_setting))
                .setOkListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        intent.setClass(context, BluePrintConnectActivity.class);
                        context.startActivity(intent);
                    }
                }).create();
    }

    /**
     * Both choices are given the id passed in, which printWithModelList has just cleared from
     * preferences.
     */
    public void showModelMissingDialog(Long printModelId, String orderNum) {
        ConfirmDialog.builder(context).setMessage(
                context.getString(R.string.print_model_attention_text))
                .setCancelText(context.getString(R.string.main_good))
                .setOkText(context.getString(R.string.main_setting))
                .setCancelListener(new ConfirmDialog.CancelListener() {
                    @Override
                    public void onCancel() {
                        // Continuing prints with the id passed to this method, not the reset
                        // preference value.
                        fetchOrderAndPrint(printModelId, orderNum);
                    }
                })
                .setOkListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent();
                        intent.setClass(context, BluePrintConnectActivity.class);
                        context.startActivity(intent);
                    }
                }).create();
    }
}
