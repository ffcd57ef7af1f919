package zenvetec.bmi.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.StandInPlayStore;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import store.purchase.PurchaseManager;

/**
 * Base of the tests that run the app: each test gets a new application, so the process-wide
 * purchase manager and the stand-in store are emptied after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@After
	public void resetProcess() throws Exception {
		final Field instance = PurchaseManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		StandInPlayStore.reset();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
