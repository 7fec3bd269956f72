/*
 * Keeps one process-wide registry of Cordova plugins keyed by string, so code outside the plugins
 * can reach a registered instance and call into it. Callers register with addPlugin and later look
 * up by the same key. The typed helpers cast the entry to TestPlugin or BarcodePlugin and forward
 * one call, returning null or false when the key is absent or the entry is of another type.
 */
package com.elnora.ydh.hybrid.manager;

import com.elnora.ydh.hybrid.plugins.BarcodePlugin;
import com.elnora.ydh.hybrid.plugins.TestPlugin;

import java.util.HashMap;

import org.apache.cordova.CordovaPlugin;

public class PluginManager2 {
    public static PluginManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }
    private static final String TAG = "PluginObserver";
    private static final int INITIAL_CAPACITY = 8;
    private static final float LOAD_FACTOR = 0.75f;
    /**
     * Static, so every PluginManager2 object shares this one map; a second addPlugin with the same
     * key replaces the earlier plugin.
     */
    private static HashMap<String, CordovaPlugin> plugins
        = new HashMap<>(INITIAL_CAPACITY, LOAD_FACTOR);
    public void addPlugin(String key, CordovaPlugin plugin) {
        // Null plugins are dropped, so a key that is present never maps to a null value.
        if (plugin != null) {
            plugins.put(key, plugin);
        }
    }

    public void removePlugin(String key) {
        plugins.remove(key);
    }

    public  void clear() {
        plugins.clear();
    }

    public void notifyPlugin(String key, String value) {
        CordovaPlugin plugin = plugins.get(key);
        if (plugin != null && plugin instanceof TestPlugin) {
            TestPlugin pl = (TestPlugin) plugin;
            pl.pushUpdate(value);
        }
    }

    public String getTestPluginText(String key) {
        CordovaPlugin plugin = plugins.get(key);
        if (plugin != null && plugin instanceof TestPlugin) {
            TestPlugin pl = (TestPlugin) plugin;
            return pl.getOtherData();
        }
        return null;
    }

    public boolean isBarcodeEnabled(String key) {
        CordovaPlugin p = plugins.get(key);
        if (p != null && p instanceof BarcodePlugin) {
            BarcodePlugin bp = (BarcodePlugin) p;
            return bp.onPermissionGranted();
        }
        return false;
    }

    public boolean isBarcodeReady(String key) {
        CordovaPlugin p = plugins.get(key);
        if (p != null && p instanceof BarcodePlugin) {
            BarcodePlugin bp = (BarcodePlugin) p;
            return bp.notifyGoBack();
        }
        return false;
    }

    private static final class InstanceHolder {
        private static final PluginManager2 INSTANCE = new PluginManager2();
    }

}
