/*
 * Opens InteractionDialog as an activity from an InteractionDialogConfig put into an intent extra,
 * and checks how that config maps onto views and how taps and the backdrop set the activity
 * result. open builds, shows and settles the activity, and settle advances the main looper three
 * seconds so delayed work has run before any assertion. choice requires RESULT_OK and reads the
 * ButtonChoice stored under the bottom-sheet result key. The last test checks that RedistButton
 * state changes keep its padding and disabled state and that a tint attribute is parsed.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenrolio.foundation.android.components.RedistButton;
import com.zenrolio.foundation.android.userinteraction.dialog.InteractionDialog;
import com.zenrolio.foundation.android.userinteraction.dialog.InteractionDialogButton;
import com.zenrolio.foundation.android.userinteraction.dialog.InteractionDialogConfig;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InteractionDialogTest extends AppTest {

	private static InteractionDialog open(InteractionDialogConfig config) {
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractionDialog.class)
			.putExtra("com.zenrolio.foundation.android.userinteraction.EXTRA_CONFIG", config);
		// visible() attaches the window so layout and clicks behave as on screen.
		final InteractionDialog dialog = Robolectric.buildActivity(InteractionDialog.class, intent).setup().visible().get();
		settle();
		return dialog;
	}

	private static void settle() {
		// idleFor moves the looper clock forward three seconds and runs every task due by then,
		// delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	private static Object choice(Activity dialog) {
		// Every outcome, a backdrop dismissal included, finishes with RESULT_OK; only the
		// ButtonChoice extra tells them apart.
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		return shadowOf(dialog).getResultIntent().getSerializableExtra("com.zenrolio.foundation.android.userinteraction.BOTTOM_SHEET_RESULT");
	}

	/**
	 * Package-private so other tests in this package can start from the same dialog: title,
	 * message, OK and Cancel buttons, and confetti turned on.
	 */
	static InteractionDialogConfig.Builder builder() {
		final InteractionDialogConfig.Builder builder = new InteractionDialogConfig.Builder(R.style.Theme_InteractionDialog, InteractionDialog.DialogStyle.DIALOG);
		builder.setTitle("Well done");
		builder.setMessage("Keep going");
		builder.setPositiveButton(new InteractionDialogButton(android.R.string.ok));
		builder.setNegativeButton(new InteractionDialogButton(android.R.string.cancel));
		builder.setShowConfetti(true);
		return builder;
	}

	@Test
	public void dialogShowsItsConfigAndReturnsTheTappedButton() throws Exception {
		MainThread.run(() -> {
			final InteractionDialogConfig.Builder builder = builder();
			InteractionDialog dialog = open(builder.build());
			assertEquals("Well done", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
			assertEquals("Keep going", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
			assertEquals("OK", ((RedistButton) dialog.findViewById(R.id.primary_button)).getText().toString());
			assertEquals("Cancel", ((RedistButton) dialog.findViewById(R.id.secondary_button)).getText().toString());
			// No image was configured, so the image view is hidden.
			assertEquals(View.GONE, dialog.findViewById(R.id.image).getVisibility());
			// tap clicks the button's first child, the view that takes clicks, not the
			// RedistButton itself.
			tap(dialog, R.id.secondary_button);
			settle();
			assertTrue(dialog.isFinishing());
			assertEquals(InteractionDialog.ButtonChoice.SECONDARY, choice(dialog));

			// The same builder is reused; nulling the message and the negative button hides the
			// message view and the secondary button in the next dialog.
			builder.setMessage(null);
			builder.setNegativeButton(null);
			dialog = open(builder.build());
			assertEquals(View.GONE, dialog.findViewById(R.id.message).getVisibility());
			assertEquals(View.GONE, dialog.findViewById(R.id.secondary_button).getVisibility());
			tap(dialog, R.id.primary_button);
			settle();
			assertEquals(InteractionDialog.ButtonChoice.PRIMARY, choice(dialog));
		});
	}

	@Test
	public void sheetDismissesOnTheBackdropWithoutAChoiceAndNeedsAButton() throws Exception {
		MainThread.run(() -> {
			final InteractionDialogConfig.Builder builder = new InteractionDialogConfig.Builder(R.style.Theme_InteractionDialog, InteractionDialog.DialogStyle.SHEET);
			// A sheet with no button at all is rejected by build.
			assertThrows(IllegalArgumentException.class, builder::build);
			builder.setPositiveButton(new InteractionDialogButton(android.R.string.ok));
			final InteractionDialog sheet = open(builder.build());
			// Tapping the backdrop finishes the sheet with ButtonChoice.NONE rather than a button
			// choice.
			dialogBackdrop(sheet).performClick();
			settle();
			assertTrue(sheet.isFinishing());
			assertEquals(InteractionDialog.ButtonChoice.NONE, choice(sheet));

			// With canceledOnTouchOutside false the backdrop is hidden, so there is nothing to
			// tap.
			builder.setCanceledOnTouchOutside(false);
			assertEquals(View.GONE, dialogBackdrop(open(builder.build())).getVisibility());
		});
	}

	@Test
	public void buttonsKeepTheirSizeTintAndPaddingAndTakeNoClicksWhileDisabled() throws Exception {
		MainThread.run(() -> {
			final InteractionDialog dialog = open(builder().build());
			final RedistButton button = dialog.findViewById(R.id.primary_button);
			assertTrue("a layout without a text size keeps the button's own", button.getTextSize() > 0);

			final View inner = button.getChildAt(0);
			// Going to TEXT and back must restore the inner view's end padding exactly, so
			// repeated state changes do not stack padding.
			button.setState(RedistButton.State.TEXT_WITH_ICON);
			final int withIcon = inner.getPaddingEnd();
			button.setState(RedistButton.State.TEXT);
			button.setState(RedistButton.State.TEXT_WITH_ICON);
			assertEquals(withIcon, inner.getPaddingEnd());

			// Disabling first, then passing through PROGRESS back to TEXT, must leave the inner
			// view unclickable; the state change must not turn clicks back on.
			button.setEnabled(false);
			button.setState(RedistButton.State.PROGRESS);
			button.setState(RedistButton.State.TEXT);
			assertFalse(inner.isClickable());

			// The tint attribute given as a hex string is parsed into the button's background tint
			// list.
			final RedistButton white = new RedistButton(dialog, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.buttonBackgroundTint, "#FFFFFF").build());
			assertEquals(Color.WHITE, white.getBackgroundTint().getDefaultColor());
		});
	}

	private static void tap(Activity dialog, int button) {
		((android.view.ViewGroup) dialog.findViewById(button)).getChildAt(0).performClick();
	}

	private static View dialogBackdrop(Activity dialog) {
		return dialog.findViewById(R.id.backdrop);
	}
}
