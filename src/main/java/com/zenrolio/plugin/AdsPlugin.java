/*
 * A Cordova plugin that passes four JavaScript actions to a static AdsPluginBridge, which the host
 * must install through setBridge before any call. Each action runs on the UI thread. execute
 * returns true right away, and getAdHeight and getScreenSize deliver their values later through
 * the callback.
 */
package com.zenrolio.plugin;

import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class AdsPlugin extends CordovaPlugin {

    /**
     * Static, so every plugin instance uses the same bridge, and it outlives any single instance.
     */
    private static AdsPluginBridge bridge;

    public static void setBridge(AdsPluginBridge bridge) {
        AdsPlugin.bridge = bridge;
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
        if (action != null) {
            Log.i("AdsPlugin", String.format("execute: action = %s; data = %s", action, String.valueOf(data)));
            // If no bridge has been installed, every action is refused, so JavaScript gets a
            // failure instead of a crash on the UI thread.
            if (bridge == null) {
                Log.e("AdsPlugin", "adsPluginBridge not set");
                return false;
            }

            if (action.equals("getAdHeight")) {
                cordova.getActivity().runOnUiThread(() -> sendAdHeight(callbackContext));
                return true;
            }

            if (action.equals("getScreenSize")) {
                cordova.getActivity().runOnUiThread(() -> sendScreenSize(callbackContext));
                return true;
            }

            if (action.equals("showAds")) {
                cordova.getActivity().runOnUiThread(AdsPlugin::showAds);
                return true;
            }

            if (action.equals("hideAds")) {
                cordova.getActivity().runOnUiThread(AdsPlugin::hideAds);
                return true;
            }

            // Unknown actions fall through to return false, which Cordova reports to JavaScript as
            // an invalid action.
            Log.w("AdsPlugin", String.format("execute: action %s not handled", action));
        } else {
            Log.w("AdsPlugin", "execute: action is null");
        }

        return false;
    }

    private static void sendAdHeight(CallbackContext callbackContext) {
        callbackContext.success(bridge.getAdHeight());
    }

    private static void sendScreenSize(CallbackContext callbackContext) {
        callbackContext.success(bridge.getScreenSize());
    }

    private static void showAds() {
        bridge.showAds();
    }

    private static void hideAds() {
        bridge.hideAds();
    }
}
