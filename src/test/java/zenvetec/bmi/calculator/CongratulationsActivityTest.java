/*
 * Opens the library's CongratulationsActivity with a config built here and checks what it shows
 * and how it closes. open() passes the config in the intent under "KEY_CONFIG", builds and shows
 * the activity, and idles the main looper for one second before the test looks at it. With no
 * features, the description shows and the features list is hidden. With features, the list holds
 * one item per feature and the description is hidden. Both buttons finish with RESULT_OK.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrolio.foundation.android.userinteraction.congratulations.CongratulationsActivity;
import com.zenrolio.foundation.android.userinteraction.congratulations.CongratulationsConfig;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import logging.DebugLogger;

public class CongratulationsActivityTest extends AppTest {

	/**
	 * The first two string ids become the title and description, which the first test reads as
	 * Attention and Copy. The closeButton argument decides whether the close button is shown, and
	 * the other flags stay fixed.
	 */
	static CongratulationsConfig config(List<String> features, boolean closeButton) {
		return new CongratulationsConfig(android.R.string.dialog_alert_title, android.R.string.copy,
			android.R.string.ok, R.style.Theme_Faq_Congratulations, features, true, closeButton, false, false, false);
	}

	private static CongratulationsActivity open(List<String> features, boolean closeButton) {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CongratulationsActivity.class).putExtra("KEY_CONFIG", config(features, closeButton));
		final CongratulationsActivity screen = Robolectric.buildActivity(CongratulationsActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return screen;
	}

	@Test
	public void showsItsConfigAndTheActionFinishesWithItsEvent() throws Exception {
		MainThread.run(() -> {
			final CongratulationsActivity screen = open(Collections.emptyList(), true);
			assertEquals("Attention", ((TextView) screen.findViewById(R.id.title)).getText().toString());
			assertEquals("Copy", ((TextView) screen.findViewById(R.id.description)).getText().toString());
			assertEquals(View.GONE, screen.findViewById(R.id.features).getVisibility());
			assertEquals(View.VISIBLE, screen.findViewById(R.id.close_button).getVisibility());
			screen.findViewById(R.id.action_button).performClick();
			assertTrue(screen.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			// Only the last event logged by DebugLogger is checked, so events logged earlier in
			// the run do not matter.
			assertEquals("CongratulationsActionClick", DebugLogger.Companion.getEvents().get(DebugLogger.Companion.getEvents().size() - 1).getName());
		});
	}

	@Test
	public void featuresReplaceTheDescriptionAndCloseFinishes() throws Exception {
		MainThread.run(() -> {
			final CongratulationsActivity screen = open(Arrays.asList("No ads", "Themes"), false);
			assertEquals(View.GONE, screen.findViewById(R.id.description).getVisibility());
			assertEquals(2, ((RecyclerView) screen.findViewById(R.id.features)).getAdapter().getItemCount());
			assertEquals(View.GONE, screen.findViewById(R.id.close_button).getVisibility());
			// The close button is hidden here, but performClick still runs its handler, so closing
			// works even when it is not shown.
			screen.findViewById(R.id.close_button).performClick();
			assertTrue(screen.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		});
	}
}
