package com.elnora.update;

public interface UpdateCallback {
    /**
     * 下载开始
     */
    void onStart();

    /**
     * 下载完成
     */
    void onComplete();

    /**
     * 下载进度
     *
     * @param progress 进度
     */
    void onProgress(int progress);

    void onError(UpdateError error);
}
