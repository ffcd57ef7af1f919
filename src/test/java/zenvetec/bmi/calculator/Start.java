package zenvetec.bmi.calculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenrolio.foundation.android.BaseActivity;
import com.zenrolio.foundation.android.userinteraction.feedback.FeedbackActivity;
import com.zenrolio.foundation.android.userinteraction.rating.EmpowerRatingScreen;
import com.zenrolio.foundation.android.userinteraction.rating.RatingConfig;
import com.zenrolio.foundation.android.userinteraction.rating.RatingScreen;

import java.io.FileOutputStream;

import androidx.activity.result.contract.ActivityResultContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.rating.RatingConfigProvider;

/**
 * Starts the program under Robolectric, its host: the manifest's application and the lifecycle
 * library's provider, then the launcher activity or the one named by -Dactivity=…; saves the
 * screen to target/screen.png and prints the texts shown. Run with: mvn test -Dtest=Start
 * A fragment named by -Dfragment=… is hosted in an activity, as an app would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		final String name = System.getProperty("activity", "");
		final String fragment = System.getProperty("fragment", "");
		// A fragment takes precedence, then an empty name means the calculator. A name without a
		// dot gets this package prepended.
		final Class<? extends Activity> type = !fragment.isEmpty() ? FragmentHost.class : name.isEmpty() ? CalculatorActivity.class
			: Class.forName(name.contains(".") ? name : "zenvetec.bmi.calculator." + name).asSubclass(Activity.class);
		MainThread.startProviders();
		final Intent launched = fragment.isEmpty() ? launchIntent(type) : new Intent().putExtra("fragment", fragment);
		// A fragment always has its own intent. Otherwise the launch intent is used, then the
		// contract's. If both are null, Robolectric's default intent applies.
		final Intent intent = launched != null || !fragment.isEmpty() ? launched : contractIntent(type);
		final Activity activity = MainThread.get(() -> Robolectric.buildActivity(type, intent).setup().visible().get());
		MainThread.idle();
		// Work the screen started off the main thread (the ad providers' start-up) lands on it.
		Thread.sleep(500);
		// A second idle runs what the off-thread work posted during the sleep.
		MainThread.idle();
		MainThread.run(() -> {
			final View root = activity.getWindow().getDecorView();
			// The decor view must already be laid out, which visible() ensures.
			// Bitmap.createBitmap throws for a zero width or height.
			final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			printTexts(root);
		});
	}

	/**
	 * A screen that declares an activity-result contract opens through it, with no input, so on
	 * the settings the program gives it (PurchaseActivity.PurchaseContract); others get no intent.
	 */
	@SuppressWarnings("unchecked")
	private static Intent contractIntent(final Class<?> type) throws Exception {
		// The first nested class that is a contract is used. It must have a no-argument
		// constructor.
		for (final Class<?> nested : type.getDeclaredClasses()) {
			if (ActivityResultContract.class.isAssignableFrom(nested)) {
				return ((ActivityResultContract<Object, ?>) nested.getDeclaredConstructor().newInstance())
					.createIntent(RuntimeEnvironment.getApplication(), null);
			}
		}
		return null;
	}

	/**
	 * Screens that read their config from the launching intent are reached as the program reaches
	 * them: through their launcher or contract, with the config the application builds, from a
	 * running calculator screen.
	 */
	private static Intent launchIntent(final Class<? extends Activity> type) throws Exception {
		// These screens take a config under KEY_CONFIG or EXTRA_CONFIG, built the same way their
		// own tests build it.
		if (type == com.zenrolio.foundation.android.userinteraction.faq.FaqActivity.class) {
			return new Intent().putExtra("KEY_CONFIG", FaqActivityTest.config(false, true));
		}
		if (type == com.zenrolio.foundation.android.userinteraction.congratulations.CongratulationsActivity.class) {
			return new Intent().putExtra("KEY_CONFIG", CongratulationsActivityTest.config(java.util.Collections.emptyList(), true));
		}
		if (type == com.zenrolio.foundation.android.userinteraction.dialog.InteractionDialog.class) {
			return new Intent().putExtra("com.zenrolio.foundation.android.userinteraction.EXTRA_CONFIG", InteractionDialogTest.builder().build());
		}
		// Any other screen gets null here, so start() falls back to its contract.
		if (type != RatingScreen.class && type != EmpowerRatingScreen.class && type != FeedbackActivity.class) {
			return null;
		}
		return MainThread.get(() -> {
			// A running calculator is the host, so the config is the one the application builds.
			final Activity host = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
			final RatingConfig config = ((RatingConfigProvider) host.getApplication()).getRatingConfig();
			if (type == RatingScreen.class) {
				return new RatingScreen.RatingContract().createIntent(host, config);
			}
			if (type == EmpowerRatingScreen.class) {
				return new EmpowerRatingScreen.RatingContract().createIntent(host, config);
			}
			// FeedbackActivity is started through its own start method, and the intent is taken
			// from what the host started.
			FeedbackActivity.Companion.start(host, null);
			return shadowOf(host).getNextStartedActivityForResult().intent;
		});
	}

	private static void printTexts(final View view) {
		// A hidden view's whole subtree is skipped, including visible children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}

	/**
	 * Hosts the fragment named by the "fragment" extra in the container where the debug menu
	 * opens its lists.
	 */
	public static class FragmentHost extends BaseActivity {
		@Override
		protected void onCreate(final Bundle savedInstanceState) {
			// The theme is set before super.onCreate, so it applies to the window the activity
			// creates.
			setTheme(R.style.Theme_AppCompat_Light);
			super.onCreate(savedInstanceState);
			final FrameLayout container = new FrameLayout(this);
			// The container gets the id the debug menu uses for its lists.
			container.setId(R.id.listFragmentContainer);
			setContentView(container);
			// The fragment factory builds the fragment from its class name, so it needs a
			// no-argument constructor. commitNow makes its view exist before the screen is drawn.
			getSupportFragmentManager().beginTransaction().add(R.id.listFragmentContainer, getSupportFragmentManager()
				.getFragmentFactory().instantiate(getClassLoader(), getIntent().getStringExtra("fragment"))).commitNow();
		}
	}
}
