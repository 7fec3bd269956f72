package com.elnora.update;

public interface UpdateFetcher {
    /**
     * 检测更新
     *
     * @param baseUrl 基础链接
     * @return 更新信息
     */
    UpdateInfo fetch(String baseUrl);
}
