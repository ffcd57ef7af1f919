package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BannerAdActivityTest extends AppTest {

	static ViewGroup container(ExampleBannerActivity activity) {
		final ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) root.getChildAt(1);
	}

	static void waitFor(MainThread.Check check) throws Exception {
		for (int i = 0; i < 300 && !MainThread.get(check::holds); i++) {
			Thread.sleep(10);
			MainThread.idle();
		}
	}

	@Test
	public void afterConsentTheScreenShowsTheInHouseBannerInItsSlot() throws Exception {
		MainThread.startProviders();
		final ActivityController<ExampleBannerActivity> controller = MainThread.get(() -> Robolectric.buildActivity(ExampleBannerActivity.class).setup());
		final ExampleBannerActivity activity = controller.get();
		waitFor(() -> container(activity).getChildCount() > 0);
		MainThread.run(() -> {
			assertEquals(View.VISIBLE, container(activity).getVisibility());
			final TextView title = container(activity).findViewById(R.id.in_house_title);
			assertTrue(title.getText().length() > 0);
		});
	}
}
