/*
 * Connects the "zenvetec.bmi/inapp" method channel to the host activity, which must implement
 * InAppPurchasePluginDelegate. Dart-to-native calls go to the delegate. The notify methods push
 * purchase changes back to Dart over the same channel. The channel exists only between engine
 * attach and detach. The delegate exists only while an activity is attached.
 */
package plugins

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object InAppPurchasePlugin: FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private var channel : MethodChannel? = null
    private var delegate: InAppPurchasePluginDelegate? = null

    /**
     * This call goes from native code to Dart. When no engine is attached, channel is null and the
     * notification is silently dropped.
     */
    fun notifyPurchased() {
        channel?.invokeMethod("onPurchased", null)
    }

    fun notifyPurchaseRevoked() {
        channel?.invokeMethod("onPurchaseRevoked", null)
    }

    interface InAppPurchasePluginDelegate {
        fun performUpgrade()

        fun isPurchased(): Boolean
    }

    override fun onDetachedFromActivityForConfigChanges() {
        delegate = null
    }

    override fun onDetachedFromActivity() {
        delegate = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The cast throws ClassCastException unless the activity implements
        // InAppPurchasePluginDelegate.
        this.delegate = binding.activity as InAppPurchasePluginDelegate
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "performUpgrade" -> {
                delegate?.performUpgrade()
                // The call replies null whether or not a delegate handled the upgrade.
                result.success(null)
            }
            "isPurchased" -> {
                // With no activity attached, the reply is false, so Dart treats the item as not
                // purchased.
                if (delegate != null)
                    result.success(delegate?.isPurchased())
                else
                    result.success(false)
            }
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        this.delegate = binding.activity as InAppPurchasePluginDelegate
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The engine attach creates the channel, so the notify methods work only after this runs.
        this.channel = MethodChannel(binding.binaryMessenger, "zenvetec.bmi/inapp")
                .also {
                    it.setMethodCallHandler(this)
                }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.channel?.setMethodCallHandler(null)
        this.channel = null
    }
}
