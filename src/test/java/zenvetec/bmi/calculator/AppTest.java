package zenvetec.bmi.calculator;

import com.android.billingclient.api.StandInPlayStore;
import com.google.android.ump.StandInConsent;
import com.zenrolio.foundation.android.UnwantedStartActivityDetector;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.platform.AndroidPreferences;
import logging.SessionTracker;
import store.purchase.PurchaseManager;

/**
 * Base of the tests that run the app: each test gets a new application, so what the process
 * keeps in statics (purchase manager, preferences, session tracking, the stand-in store and consent) is
 * emptied after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Also called in the middle of a test to mark a process restart. Each value must fit its
	 * field's type: false for a boolean, 0L for a long.
	 */
	@After
	public void resetProcess() throws Exception {
		clear(PurchaseManager.class, "instance", null);
		clear(AndroidPreferences.class, "instance", null);
		clear(SessionTracker.class, "sessionStarted", false);
		clear(UnwantedStartActivityDetector.class, "lastUserInteraction", 0L);
		StandInPlayStore.reset();
		StandInConsent.reset();
	}

	private static void clear(Class<?> type, String name, Object value) throws Exception {
		final Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// The null receiver is used because every cleared field is static.
		field.set(null, value);
	}
}
