// Stand-in for Flutter's embedding (not served by any registry): hands an ActivityAware plug-in
// the activity that hosts the engine.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
