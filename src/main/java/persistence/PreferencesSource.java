/*
 * Opens the application's private shared preferences file of the given name; NamedSettings gets
 * its preferences here.
 */
package persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrolio.foundation.android.AndroidApplication;

public class PreferencesSource {
    public SharedPreferences open(String name) {
        return AndroidApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
