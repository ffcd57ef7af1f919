// Stand-in for Flutter's embedding (not served by any registry): an engine's messenger between its
// Dart side and the platform side. A call sent on a channel name goes to the handler the other
// side set on that name, and the handler's reply goes back to the sender: with no handler, the
// call is answered not implemented; a handler that throws answers an error. Calls are delivered
// at once on the sender's thread, their values as they are (nothing is encoded to bytes).
package io.flutter.plugin.common;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * A class here, where Flutter's BinaryMessenger is an interface carrying encoded byte buffers.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    /**
     * A call from the Dart side to the plug-in listening on the channel.
     */
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        deliver(platformHandlers.get(channel), call, reply);
    }

    /**
     * The Dart side listens on the channel for calls from the platform side; null stops it.
     */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(dartHandlers, channel, handler);
    }

    void setPlatformHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(platformHandlers, channel, handler);
    }

    void sendToDart(String channel, MethodCall call, MethodChannel.Result reply) {
        deliver(dartHandlers.get(channel), call, reply);
    }

    private static void put(Map<String, MethodChannel.MethodCallHandler> handlers, String channel,
            MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result reply) {
        final MethodChannel.Result result = reply != null ? reply : new MethodChannel.Result() {
            @Override
            public void success(Object value) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        };
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
    }
}
