package bootstrap;

import android.app.Application;

import runtime.RuntimeEnvironment;

/**
 * The first step of an application's start: it begins with a fresh runtime environment.
 */
public final class Bootstrapper {
    private Bootstrapper() {
    }

    public static void attach(Application application) {
        // Each call installs a new environment in place of the current instance.
        RuntimeEnvironment.setInstance(new RuntimeEnvironment());
    }
}
