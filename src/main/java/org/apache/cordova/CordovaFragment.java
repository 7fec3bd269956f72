/*
 * Work happens in a fixed order. onCreate reads the config and builds the plugin interface, and
 * the first loadUrl builds and initializes the web view. Until that first loadUrl, appView is
 * null, so every lifecycle handler and onNewIntent does nothing. Activity and permission results
 * always reach cordovaInterface, whether or not a web view exists.
 */
package org.apache.cordova;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * A support Fragment that hosts a Cordova web view, as CordovaActivity does for an activity. It is
 * the CordovaInterface of its plugins, reads res/xml/config.xml, builds the web view on the first
 * loadUrl and forwards lifecycle, activity results, permission results and new intents to the
 * plugins.
 */
public class CordovaFragment extends Fragment {

    /**
     * Used as the log tag when a permission result cannot be handled.
     */
    public static String TAG = "CordovaFragment";

    protected CordovaWebView appView;

    /**
     * Replaced by the KeepRunning preference on every loadUrl, and passed to handleResume and
     * handlePause.
     */
    protected boolean keepRunning = true;

    protected CordovaPreferences preferences;
    protected ArrayList<PluginEntry> pluginEntries;
    protected CordovaInterfaceImpl cordovaInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any loadUrl, because init passes pluginEntries and preferences on and
        // makeWebViewEngine reads preferences.
        loadConfig();
        cordovaInterface = makeCordovaInterface();
    }

    protected void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        // getActivity() is already set in onCreate, because a fragment is attached before it is
        // created.
        parser.parse(getActivity());
        preferences = parser.getPreferences();
        pluginEntries = parser.getPluginEntries();
    }

    protected void init() {
        appView = makeWebView();
        // A web view that makeWebView returns already initialized is not initialized again, but
        // onCordovaInit below still runs in both cases.
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(appView.getPluginManager());
    }

    protected CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(makeWebViewEngine());
    }

    protected CordovaWebViewEngine makeWebViewEngine() {
        return CordovaWebViewImpl.createEngine(getActivity(), preferences);
    }

    /** Plugins' activity and permission requests go through this fragment, so their results come back here. */
    protected CordovaInterfaceImpl makeCordovaInterface() {
        return new CordovaInterfaceImpl(getActivity()) {
            @Override
            public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
                // The plugin is registered before the start so that onActivityResult can pass the
                // result to it. If the start throws, the callback is cleared so that onPause no
                // longer treats a result as pending.
                setActivityResultCallback(command);
                try {
                    CordovaFragment.this.startActivityForResult(intent, requestCode);
                } catch (RuntimeException e) {
                    activityResultCallback = null;
                    throw e;
                }
            }

            @Override
            public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
                // registerCallback returns the request code passed to the fragment's own
                // requestPermissions, so onRequestPermissionsResult can find the plugin and its
                // original code again.
                CordovaFragment.this.requestPermissions(permissions, permissionResultCallbacks.registerCallback(plugin, requestCode));
            }
        };
    }

    /** Builds the web view when there is none yet, then loads the url into it. */
    public void loadUrl(String url) {
        // Only the first call builds the web view, and later calls reuse it.
        if (appView == null) {
            init();
        }
        keepRunning = preferences.getBoolean("KeepRunning", true);
        appView.loadUrlIntoView(url, true);
    }

    public void onNewIntent(Intent intent) {
        if (appView != null) {
            appView.onNewIntent(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (appView != null) {
            appView.handleStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appView != null) {
            appView.handleResume(keepRunning);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (appView != null) {
            // Passes true while a plugin waits for an activity result, even when KeepRunning is
            // false, so the page is not paused while the other activity is in front.
            appView.handlePause(keepRunning || cordovaInterface.activityResultCallback != null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (appView != null) {
            appView.handleStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reaches the plugin set by startActivityForResult above.
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            // Invalid parameters are only logged, and the plugin gets no result.
            LOG.d(TAG, "JSONException: Parameters fed into the method are not valid");
        }
    }
}
