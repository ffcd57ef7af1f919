/*
 * A Cordova plugin that forwards only the notifyDataChanged action to a static listener installed
 * through setListener. The callback is never answered.
 */
package com.zenrolio.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class BackupPlugin extends CordovaPlugin {

    private static BackupPluginListener listener;

    public static void setListener(BackupPluginListener listener) {
        BackupPlugin.listener = listener;
    }

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) {
        if (action.equals("notifyDataChanged")) {
            listener.onDataChanged();
            return true;
        }

        return false;
    }
}
