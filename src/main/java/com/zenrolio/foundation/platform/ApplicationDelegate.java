/*
 * Exposes the running application to the foundation's screens through one shared instance.
 */
package com.zenrolio.foundation.platform;

import com.zenrolio.foundation.android.AndroidApplication;

/**
 * What the foundation's screens read of the running application.
 */
public final class ApplicationDelegate {
    private static final ApplicationDelegate INSTANCE = new ApplicationDelegate();

    private ApplicationDelegate() {
    }

    public static ApplicationDelegate getInstance() {
        return INSTANCE;
    }

    public AppInfo getAppInfo() {
        final AndroidApplication application = AndroidApplication.getInstance();
        // Builds a new AppInfo on each call from the label the package manager gives the app and
        // from its version name.
        return new AppInfo(application.getApplicationInfo().loadLabel(application.getPackageManager()).toString(),
            application.getVersionName());
    }
}
