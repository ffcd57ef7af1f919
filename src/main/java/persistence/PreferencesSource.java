package persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenrolio.foundation.android.BaseApplication;

public class PreferencesSource {
    public SharedPreferences open(String name) {
        return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
