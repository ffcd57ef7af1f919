/*
 * Registers a handler on "remote_config_channel" that answers every method call as not
 * implemented, so Dart callers get an error instead of a hanging call. The channel exists only
 * between engine attach and detach.
 */
package plugins

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object RemoteConfigPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {

    private var channel: MethodChannel? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only the else branch exists, so any method name ends in notImplemented.
        when (call.method) {
            else -> result.notImplemented()
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.channel = MethodChannel(binding.binaryMessenger, "remote_config_channel").also {
                    it.setMethodCallHandler(this)
                }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.channel?.setMethodCallHandler(null)
        this.channel = null
    }
}
