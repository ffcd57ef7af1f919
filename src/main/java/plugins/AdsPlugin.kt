/*
 * Bridges the "zenvetec.bmi/ads" method channel to the host activity, which must implement
 * AdsPluginDelegate. The engine attach sets up the channel, and activity attach, detach and
 * reattach set or clear the delegate. While no activity is attached, the Dart side's calls still
 * get answers but do nothing.
 */
package plugins

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

object AdsPlugin: FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    private var channel : MethodChannel? = null
    private var delegate: AdsPluginDelegate? = null

    interface AdsPluginDelegate {
        fun startAds()
        fun stopAds()

        fun isPrivacyMenuItemShown(): Boolean
        fun showPrivacyDialog()
    }

    override fun onDetachedFromActivityForConfigChanges() {
        delegate = null
    }

    override fun onDetachedFromActivity() {
        delegate = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // The cast with as throws ClassCastException if the host activity does not implement
        // AdsPluginDelegate, so implementing it is a precondition.
        this.delegate = binding.activity as AdsPluginDelegate
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "startAds" -> {
                delegate?.startAds()
                // The call succeeds with null even when delegate is null, for example during a
                // configuration change, so the Dart caller never waits.
                result.success(null)
            }
            "stopAds" -> {
                delegate?.stopAds()
                result.success(null)
            }
            "shouldShowPrivacyMenuItem" -> {
                // When no activity is attached, the answer is false, so the menu item stays
                // hidden.
                result.success(delegate?.isPrivacyMenuItemShown() ?: false)
            }
            "showPrivacyDialog" -> {
                delegate?.showPrivacyDialog()
                result.success(null)
            }
        }
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        this.delegate = binding.activity as AdsPluginDelegate
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the one used on the Dart side, or no calls arrive here.
        this.channel = MethodChannel(binding.binaryMessenger, "zenvetec.bmi/ads")
                .also {
                    it.setMethodCallHandler(this)
                }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is unregistered before the reference is dropped, so the engine no longer
        // routes calls into this object.
        this.channel?.setMethodCallHandler(null)
        this.channel = null
    }
}
