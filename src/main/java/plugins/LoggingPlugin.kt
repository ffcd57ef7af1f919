/*
 * Receives analytics events and exceptions from Dart on the "zenvetec.bmi/logging" channel and
 * forwards them to the logger held by RuntimeEnvironment. For trackEvent, each map entry is
 * converted to a typed EventParameter before the AnalyticsEvent is built. For logException,
 * ExceptionFactory rebuilds an exception from the whole argument map.
 */
package plugins

import app.events.AnalyticsEvent
import app.events.EventParameter
import exceptions.ExceptionFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import runtime.RuntimeEnvironment

object LoggingPlugin: FlutterPlugin, MethodChannel.MethodCallHandler {

    private var channel: MethodChannel? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The logger is looked up on every call rather than cached.
        val usageLogger = RuntimeEnvironment.getInstance().logger

        if (call.method == "trackEvent") {
            // The params argument is required: !! throws NullPointerException if it is absent.
            // Values of types other than the six listed map to null.
            val params = call.argument<Map<String, Any>>("params")!!.asSequence()
                    .map {
                        when(val value =it.value) {
                            is String -> EventParameter.ofString(it.key, value)
                            is Boolean -> EventParameter.ofBoolean(it.key, value)
                            is Int -> EventParameter.ofInteger(it.key, value)
                            is Long -> EventParameter.ofLong(it.key, value)
                            is Float -> EventParameter.ofFloat(it.key, value)
                            is Double -> EventParameter.ofDouble(it.key, value)
                            else -> null
                        }
                    }
                    .asIterable()

            val name = call.argument<String>("name")

            // The parameters are spread as varargs. For example, {"bmi": 22.5} becomes a single
            // ofDouble("bmi", 22.5) parameter.
            val event = AnalyticsEvent(name, *params.toList().toTypedArray())

            usageLogger.logEvent(event)

            result.success(true)
        } else if (call.method == "logException") {
            val unhandled = call.argument<Boolean>("unhandled")
            // The unhandled argument is required, and the whole argument map goes to
            // ExceptionFactory.
            val exception = ExceptionFactory.create(call.arguments as Map<*, *>, unhandled!!)

            // With an errorId present, logError is called with that id. Otherwise logException is
            // called.
            call.argument<String>("errorId")?.let {usageLogger.logError(it, exception)} ?: usageLogger.logException(exception)

            result.success(true)
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.channel = MethodChannel(binding.binaryMessenger, "zenvetec.bmi/logging")
                .also {
                    it.setMethodCallHandler(this)
                }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        this.channel?.setMethodCallHandler(null)
        this.channel = null
    }
}
