/*
 * Synchronously GETs the given URL asking for JSON and turns a 200 response body into an
 * UpdateInfo via UpdateInfo.parse; every other status and any exception yield null.
 */
package com.elnora.update;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUpdateFetcher implements UpdateFetcher {

    @Override
    public UpdateInfo fetch(String baseUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(baseUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("Accept", "application/json");
            connection.connect();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                return UpdateInfo.parse(UpdateUtils.readStream(in));
            }
        } catch (Exception e) {// 捕获错误该错误
            e.printStackTrace();
        } finally {
            // A non-200 status falls through to the null return; this finally block still
            // disconnects, also after the return inside the try.
            if (connection != null) {
                connection.disconnect();// 关闭网络连接
            }
        }
        return null;
    }
}
