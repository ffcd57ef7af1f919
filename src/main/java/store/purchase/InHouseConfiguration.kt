/*
 * Hooks for a placement being shown or dismissed; both default to doing nothing.
 */
package store.purchase

import android.app.Activity

public interface InHouseConfiguration {

    public fun onPlacementShown(activity: Activity, placement: String) {
    }

    public fun onPlacementDismissed(activity: Activity, placement: String) {
    }
}
