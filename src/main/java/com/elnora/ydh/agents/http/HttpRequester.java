/*
 * Wraps the xUtils HTTP client in a lazily created shared requester that issues GET,
 * one-minute-cached GET, form POST, multipart upload and file download calls. Parameters are
 * copied from string maps into RequestParams, the call is started through x.http(), and every text
 * response is routed through handleResponse. That method turns the body into an MResponse with the
 * shared Gson and picks between onSuccess2 and onFailure on the caller's callback. The requestCode
 * given by the caller comes back in each callback, and two values change parsing: 7 skips JSON and
 * 10 forwards non-200 codes as success. Downloads skip parsing and report the saved File instead.
 */
package com.elnora.ydh.agents.http;

import android.util.Log;

import com.google.gson.Gson;
import com.elnora.ydh.agents.data.bean.base.MResponse;
import com.elnora.ydh.agents.utils.simple.StringUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;

import java.io.File;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpRequester {
    /**
     * Tag for the debug log that handleResponse writes with the full body of each response it
     * handles.
     */
    private static final String LOG_TAG = "analyzeResponse";
    /**
     * Kept volatile so a thread that reads a non-null instance outside the lock in getInstance
     * also sees it fully constructed.
     */
    private static volatile HttpRequester instance;
    /**
     * Shared by every parse in handleResponse; each HttpRequester built with the public
     * constructor has its own.
     */
    public final Gson gson = new Gson();

    public HttpRequester() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one.
     */
    public static HttpRequester getInstance() {
        if (instance == null) {
            synchronized (HttpRequester.class) {
                if (instance == null) {
                    instance = new HttpRequester();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the map entries as URL query parameters; a null or empty map requests the bare url.
     * The returned Cancelable can stop the call, and a cancelled call reaches neither callback
     * method.
     */
    public Callback.Cancelable get2(String url, Map<String, String> param, int requestCode, final Class<? extends MResponse> responseClass, final ResponseCallback callback) {
        //初始化接口（api）地址
        final RequestParams requestParams = new RequestParams(url);
        //添加接口（api）参数
        if (param != null && !param.isEmpty()) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        //请求结果回调（在主线程）
        Callback.Cancelable cancelable = x.http().get(requestParams, new Callback.CommonCallback<String>() {
            //请求成功
            @Override
            public void onSuccess(String result) {
                handleResponse(result, requestCode, responseClass, callback);
            }

            //请求失败
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport-level failures go straight to onFailure without the toast that post2
                // and getCached show for ApiException.
                callback.onFailure(requestCode);
            }

            //请求取消
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            //请求完成
            @Override
            public void onFinished() {

            }
        });
        return cancelable;
    }

    /**
     * Example: body {"code":500,"message":"bad"} with requestCode 10 reaches onSuccess2 carrying
     * code 500; with requestCode 3 it shows the toast "A{body}C500bad" and then calls onFailure. A
     * code of 200 always goes to onSuccess2.
     */
    private void handleResponse(String result, int requestCode, Class<? extends MResponse> responseClass, ResponseCallback callback) {
        Log.d(LOG_TAG, "analyzeResponse: result=" + result);
        // request code 7 passes the raw body through without parsing
        if (requestCode == 7) {
            if (callback != null) {
                // responseClass is ignored here; the raw text is placed in data with code 200, so
                // even a blank body counts as success for code 7.
                MResponse response = new MResponse();
                response.code = 200;
                response.data = result;
                callback.onSuccess2(response, requestCode);
            }
        } else {
            try {
                if (!StringUtils.isBlank(result)) {
                    // Malformed JSON throws inside this try, so it ends in the catch below and is
                    // reported as onFailure.
                    MResponse response = gson.fromJson(result, responseClass);
                    if (response.code != 200) { //状态码不等于200
                        if (shouldRetry(requestCode)) {
                            if (callback != null) {
                                callback.onSuccess2(response, requestCode);
                            }
                        } else {
                            ToastUtils2.showShortNow("A" + result + "C" + response.code + response.message);
                            if (callback != null) {
                                callback.onFailure(requestCode);
                            }
                        }
                    } else { //状态码等于200
                        if (callback != null) {
                            callback.onSuccess2(response, requestCode);
                        }
                    }
                } else { //请求成功但服务器返回内容为空
                    // A body that StringUtils.isBlank accepts counts as failure, with no toast.
                    if (callback != null) {
                        callback.onFailure(requestCode);
                    }
                }
            } catch (Exception e) {
                // onSuccess2 is also called inside this try, so an exception thrown by the
                // caller's onSuccess2 lands here and the same request then gets onFailure as well.
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(requestCode);
                }
            }
        }
    }

    // request code 10 hands non-200 responses to the callback instead of failing
    private boolean shouldRetry(int requestCode) {
        // Returns true only for requestCode 10; every other code gives false, which sends non-200
        // responses to the toast and onFailure path.
        boolean result = false;
        switch (requestCode) {
            case 10:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Same query building as get2, plus a cache age that lets xUtils answer from a stored body for
     * up to a minute.
     */
    public Callback.Cancelable getCached(final String url, Map<String, String> param, final int requestCode, final Class<? extends MResponse> responseClass, final ResponseCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        if (param != null && !param.isEmpty()) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                requestParams.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        // 1000 * 60 = 60000 milliseconds.
        requestParams.setCacheMaxAge(1000 * 60); // 缓存一分钟
        Callback.Cancelable cancelable = x.http().get(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                //在这里编写读取缓存之后的业务逻辑
                handleResponse(result, requestCode, responseClass, callback);
                // Returning true uses the cached body as the result, so within that minute
                // handleResponse sees the stored text and no network request is made.
                return true;// true: 缓存有效, 不再请求网络; false: 缓存无效继续请求网络
            }

            @Override
            public void onSuccess(String result) {
                // A null network body produces no callback at all, neither success nor failure.
                if (result != null) {
                    //在这里编写业务逻辑
                    handleResponse(result, requestCode, responseClass, callback);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An ApiException gets its api code, error code and message toasted before the
                // failure is reported.
                if (ex instanceof ApiException) {
                    ToastUtils2.showShortNow("A" + ((ApiException) ex).apiCode + "C" + ((ApiException) ex).apiErrorCode + ((ApiException) ex).message);
                }
                callback.onFailure(requestCode);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        return cancelable;
    }

    /**
     * Unlike get2, the map entries go in the request body as form fields rather than in the URL.
     */
    public Callback.Cancelable post2(String url, Map<String, String> param, int requestCode, final Class<? extends MResponse> responseClass, final ResponseCallback callback) {
        //初始化接口（api）地址
        final RequestParams requestParams = new RequestParams(url);
        //添加接口（api）参数
        if (param != null && !param.isEmpty()) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        //请求结果回调（在主线程）
        Callback.Cancelable cancelable = x.http().post(requestParams, new Callback.CommonCallback<String>() {
            //请求成功
            @Override
            public void onSuccess(String result) {
                handleResponse(result, requestCode, responseClass, callback);
            }

            //请求失败
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof ApiException) {
                    ToastUtils2.showShortNow("A" + ((ApiException) ex).apiCode + "C" + ((ApiException) ex).apiErrorCode + ((ApiException) ex).message);
                }
                callback.onFailure(requestCode);
            }

            //请求取消
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            //请求完成
            @Override
            public void onFinished() {

            }
        });
        return cancelable;
    }

    /**
     * Text fields and files are sent as parts of one multipart POST; the response body then goes
     * through handleResponse like any other request, with callback used as a plain
     * ResponseCallback.
     */
    public Callback.Cancelable upload(String url, Map<String, String> param, Map<String, File> fileMap, final int requestCode, final Class<? extends MResponse> responseClass, final ProgressResponseCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        if (param != null && !param.isEmpty()) {
            for (Map.Entry<String, String> entry : param.entrySet()) {
                requestParams.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        if (fileMap != null && !fileMap.isEmpty()) {
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                // Each file value must be non-null, since getAbsoluteFile is called on it before
                // sending.
                requestParams.addBodyParameter(entry.getKey(), entry.getValue().getAbsoluteFile());
            }
        }
        // Required so the File body parameters are sent as file parts.
        requestParams.setMultipart(true);
        Callback.Cancelable cancelable = x.http().post(requestParams, new Callback.ProgressCallback<String>() {
            //请求成功
            @Override
            public void onSuccess(String result) {
                handleResponse(result, requestCode, responseClass, callback);
            }

            //请求失败
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex instanceof ApiException) {
                    ToastUtils2.showShortNow("A" + ((ApiException) ex).apiCode + "C" + ((ApiException) ex).apiErrorCode + ((ApiException) ex).message);
                }
                callback.onFailure(requestCode);
            }

            //请求取消
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            //请求完成
            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            //请求进度
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Only the current byte count is forwarded; total is dropped, so callers get raw
                // progress rather than a fraction.
                callback.onProgress(current, isDownloading, requestCode);
            }
        });
        return cancelable;
    }

    /**
     * Saves the response to dest and reports the File through onDownloaded; no parsing happens and
     * onSuccess2 is never called.
     */
    public void download(String url, String dest, final int requestCode, final DownloadCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        // Lets xUtils pick the file name from the response headers, so the saved path can differ
        // from dest; the File passed to onDownloaded gives the real one.
        requestParams.setAutoRename(true); // 设置是否根据头信息自动命名文件
        requestParams.setSaveFilePath(dest);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            //请求成功
            @Override
            public void onSuccess(File result) {
                callback.onDownloaded(result, requestCode);
            }

            //请求失败
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure(requestCode);
            }

            //请求取消
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            //请求完成
            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            //请求进度
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callback.onProgress(current, isDownloading, requestCode);
            }
        });
    }

    /**
     * Same flow as download, but auto-resume is off so a transfer starts over instead of
     * continuing a partial file, and auto-rename is left at the library default.
     */
    public void downloadWithoutResume(String url, String dest, final int requestCode, final DownloadCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setAutoResume(false); // 设置是否断点下载
        requestParams.setSaveFilePath(dest);
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            //请求成功
            @Override
            public void onSuccess(File result) {
                callback.onDownloaded(result, requestCode);
            }

            //请求失败
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onFailure(requestCode);
            }

            //请求取消
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            //请求完成
            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            //请求进度
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callback.onProgress(current, isDownloading, requestCode);
            }
        });
    }

    /**
     * flag carries the requestCode that the caller passed when starting the request.
     */
    public interface ResponseCallback {
        void onSuccess2(MResponse response, int flag);

        void onFailure(int flag);
    }

    /**
     * Used by upload, whose onLoading forwards the current byte count here.
     */
    public interface ProgressResponseCallback extends ResponseCallback {
        void onProgress(long progress, boolean isLoading, int requestCode);
    }

    /**
     * download and downloadWithoutResume call only onProgress, onDownloaded and onFailure on this
     * type, never onSuccess2.
     */
    public interface DownloadCallback extends ResponseCallback {
        void onProgress(long progress, boolean isLoading, int requestCode);

        void onDownloaded(File file, int requestCode);
    }
}
