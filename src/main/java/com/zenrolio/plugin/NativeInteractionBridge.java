package com.zenrolio.plugin;

/**
 * What NativeInteractionPlugin asks of the host.
 */
public interface NativeInteractionBridge {
    void reportError(Throwable error);

    void endPerformanceTracing();

    void showPrivacyDialog();

    boolean shouldShowPrivacyMenu();

    /**
     * note names what led to the exit screen, such as "default" for back.
     */
    void openExitScreen(String note);
}
