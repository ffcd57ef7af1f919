/*
 * A Cordova plugin that routes JavaScript actions to a static NativeInteractionBridge. Two actions
 * act on the host directly instead: one recreates the activity, and one fixes the web view's text
 * zoom. initialize captures the web view's native View by reflecting on getView, and resetTextZoom
 * relies on that later. Reflection errors go to bridge.reportError. Most actions run on the UI
 * thread, but openExitScreen runs on Cordova's thread pool.
 */
package com.zenrolio.plugin;

import android.view.View;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

import java.lang.reflect.Method;

public class NativeInteractionPlugin extends CordovaPlugin {
    private static NativeInteractionBridge bridge;
    private View nativeView;

    public static void setBridge(NativeInteractionBridge bridge) {
        NativeInteractionPlugin.bridge = bridge;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        try {
            // Reflection keeps this working with any CordovaWebView implementation that exposes a
            // public getView; if it doesn't, nativeView stays null.
            Method getView = webView.getClass().getMethod("getView");
            nativeView = (View)getView.invoke(webView);
        } catch (Throwable e) {
            bridge.reportError(e);
        }
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
        if ("endPerformanceTracing".equals(action)) {
            cordova.getActivity().runOnUiThread(NativeInteractionPlugin::endTracing);
            return true;
        } else if ("showPrivacyDialog".equals(action)) {
            cordova.getActivity().runOnUiThread(NativeInteractionPlugin::showPrivacyDialog);
            return true;
        } else if ("shouldShowPrivacyMenu".equals(action)) {
            cordova.getActivity().runOnUiThread(() -> sendPrivacyMenuState(callbackContext));
            return true;
        } else if ("openExitScreen".equals(action)) {
            // Runs off the UI thread, unlike the other bridge calls.
            cordova.getThreadPool().execute(() -> openExitScreen(data));
            return true;
        } else if ("disableTextZoom".equals(action)) {
            // Called directly because disableTextZoom posts its own work to the UI thread.
            disableTextZoom();
            return true;
        } else if ("restartActivity".equals(action)) {
            cordova.getActivity().runOnUiThread(this::restartActivity);
            return true;
        }
        return false;
    }

    private static void endTracing() {
        bridge.endPerformanceTracing();
    }

    private static void showPrivacyDialog() {
        bridge.showPrivacyDialog();
    }

    private static void sendPrivacyMenuState(CallbackContext callbackContext) {
        // The boolean reaches JavaScript as the string "true" or "false".
        callbackContext.success(String.valueOf(bridge.shouldShowPrivacyMenu()));
    }

    private static void openExitScreen(JSONArray data) {
        // Uses the first argument, or "default" when the array has no first element.
        bridge.openExitScreen(data.optString(0, "default"));
    }

    private void restartActivity() {
        // Destroys and rebuilds the current activity, which also reloads the web content it hosts.
        cordova.getActivity().recreate();
    }

    private void disableTextZoom() {
        cordova.getActivity().runOnUiThread(this::resetTextZoom);
    }

    private void resetTextZoom() {
        try {
            // Looks up getSettings and setTextZoom(int) at runtime, so this works for any view
            // that exposes them, such as an Android WebView. The value 100 means 100 percent, so
            // text follows the page's own sizes and ignores the system font scale.
            Method getSettings = nativeView.getClass().getMethod("getSettings");
            Object settings = getSettings.invoke(nativeView);
            Method setTextZoom = settings.getClass().getMethod("setTextZoom", int.class);
            setTextZoom.invoke(settings, 100);
        } catch (Throwable e) {
            bridge.reportError(e);
        }
    }
}
