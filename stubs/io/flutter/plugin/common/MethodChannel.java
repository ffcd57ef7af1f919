// Stand-in for Flutter's embedding (not served by any registry): the platform end of a named
// channel on an engine's messenger. Calls from the Dart side reach the handler set here; calls
// made here reach whoever listens on the Dart side of the same channel.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * Replaces the handler of this channel's name; null removes it.
     */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setPlatformHandler(name, handler);
    }

    /**
     * Calls the Dart side; its reply, if any, is dropped.
     */
    public void invokeMethod(String method, Object arguments) {
        messenger.sendToDart(name, new MethodCall(method, arguments), null);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
