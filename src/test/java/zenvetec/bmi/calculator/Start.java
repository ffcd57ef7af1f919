package zenvetec.bmi.calculator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program under Robolectric, its host: the manifest's application and the lifecycle
 * library's provider, then the launcher activity or the one named by -Dactivity=…; saves the
 * screen to target/screen.png and prints the texts shown. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		final String name = System.getProperty("activity", "");
		final Class<? extends Activity> type = name.isEmpty() ? CalculatorActivity.class
			: Class.forName(name.contains(".") ? name : "zenvetec.bmi.calculator." + name).asSubclass(Activity.class);
		MainThread.startProviders();
		final Activity activity = MainThread.get(() -> Robolectric.buildActivity(type).setup().visible().get());
		MainThread.idle();
		// Work the screen started off the main thread (the ad providers' start-up) lands on it.
		Thread.sleep(500);
		MainThread.idle();
		MainThread.run(() -> {
			final View root = activity.getWindow().getDecorView();
			final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			printTexts(root);
		});
	}

	private static void printTexts(final View view) {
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
}
