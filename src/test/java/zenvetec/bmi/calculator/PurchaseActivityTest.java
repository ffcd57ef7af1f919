/*
 * Drives the upgrade purchase screen under Robolectric: open() builds it from its own result
 * contract, the tests click, touch or dismiss it, and purchased() reads the outcome back through
 * the same contract's parseResult. Screen work runs inside MainThread.run or MainThread.get, and
 * the finishing state and result are checked only after MainThread.idle(). Analytics are checked
 * through the event list DebugLogger keeps. Two tests need no screen: they check the contract's
 * result parsing and the time-range labels that the purchase click reports.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.StandInPlayStore;
import com.zenrolio.foundation.android.userinteraction.purchase.PurchaseActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.events.AnalyticsEvent;
import app.events.TimeRangeFormatter;
import logging.DebugLogger;
import store.purchase.PurchaseManager;
import zenvetec.bmi.calculator.utils.AppInitializer;

public class PurchaseActivityTest extends AppTest {

	/**
	 * Registers the providers before building the activity, and opens it with the intent its
	 * contract makes from a null input, as callers launch it; idle() lets posted start-up work
	 * land before the test looks.
	 */
	private static PurchaseActivity open() throws Exception {
		MainThread.startProviders();
		final Intent intent = new PurchaseActivity.PurchaseContract().createIntent(RuntimeEnvironment.getApplication(), null);
		final PurchaseActivity screen = MainThread.get(() -> Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get());
		MainThread.idle();
		return screen;
	}

	/**
	 * True only for RESULT_OK with the purchased flag set, as the contract test below traces.
	 */
	private static boolean purchased(Activity screen) {
		return new PurchaseActivity.PurchaseContract().parseResult(shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Scans every logged event, which may include ones from earlier screens, and keeps the last
	 * with the name, so the newest wins; gives null when none matches.
	 */
	private static AnalyticsEvent lastEvent(String name) {
		AnalyticsEvent found = null;
		for (AnalyticsEvent event : DebugLogger.Companion.getEvents()) {
			if (event.getName().equals(name)) {
				found = event;
			}
		}
		return found;
	}

	/**
	 * Clicking before the upgrade is paid must leave the screen open and the upgrade unowned; only
	 * after the SKU is paid does a second click finish with RESULT_OK and mark it purchased.
	 */
	@Test
	public void opensOnTheProgramsConfigAndBuysTheUpgradeOnlyOncePaid() throws Exception {
		final PurchaseActivity screen = open();
		MainThread.run(() -> {
			// The two features in the list and the price text come from the program's purchase
			// config.
			assertEquals(2, ((RecyclerView) screen.findViewById(R.id.features_list)).getAdapter().getItemCount());
			assertEquals("$1.99", ((TextView) screen.findViewById(R.id.price_text)).getText().toString());

			screen.findViewById(R.id.purchase_button).performClick();
			assertFalse(screen.isFinishing());
			assertFalse(PurchaseManager.requireInstance().isPurchased(AppInitializer.UPGRADE));
			// The third parameter of the click event is a time-range label in the formats tested
			// at the end, e.g. "<500ms" for a quick click or "6-8s" for 7500 ms.
			assertTrue(lastEvent("PurchaseClick").getParameters()[2].getValue().toString()
				.matches("<500ms|500-1000ms|\\d+-\\d+s|>50s"));

			StandInPlayStore.pay(AppInitializer.UPGRADE.getSku());
			screen.findViewById(R.id.purchase_button).performClick();
		});
		// The finish and the result are read only after idle(), outside run().
		MainThread.idle();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(purchased(screen));
		assertTrue(PurchaseManager.requireInstance().isPurchased(AppInitializer.UPGRADE));
	}

	@Test
	public void aTouchBesideTheCloseButtonClosesWithoutAPurchase() throws Exception {
		final PurchaseActivity screen = open();
		MainThread.run(() -> {
			final View close = screen.findViewById(R.id.close_button);
			final Rect hit = new Rect();
			close.getHitRect(hit);
			final View parent = (View) close.getParent();
			final long now = SystemClock.uptimeMillis();
			// Down and up share one timestamp and land 8 pixels left of the button's hit rectangle
			// at its vertical centre; they go through the parent, so its touch handling decides
			// where they end up, and the screen must still close.
			for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
				parent.dispatchTouchEvent(MotionEvent.obtain(now, now, action, hit.left - 8, hit.centerY(), 0));
			}
		});
		MainThread.idle();
		assertTrue(screen.isFinishing());
		assertFalse(purchased(screen));
		// The close must be the last event logged, with nothing after it.
		assertEquals("PurchaseScreenClose", DebugLogger.Companion.getEvents().get(DebugLogger.Companion.getEvents().size() - 1).getName());
	}

	/**
	 * The process goes back to the background, whatever screens earlier tests left open in it, so
	 * that the next screen brings it to the foreground again.
	 */
	private static void processToBackground() throws Exception {
		MainThread.run(() -> {
			final ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
			// Zeroes the started and resumed counters and marks pause and stop as sent, so the
			// owner counts as if no screen were running; the names must match the library's
			// private fields, or getDeclaredField throws NoSuchFieldException.
			for (String field : new String[] {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
				final Field counter = ProcessLifecycleOwner.class.getDeclaredField(field);
				counter.setAccessible(true);
				// Field.set unboxes the Boolean or Integer into the primitive field; the casts
				// make both branches plain Object values.
				counter.set(owner, field.endsWith("Sent") ? (Object) true : (Object) 0);
			}
			((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
		});
	}

	/**
	 * The dialog shown over this screen (screens of earlier tests may still show theirs).
	 */
	private static AlertDialog dialogOf(Activity screen) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context context = dialog.getContext();
			// An Activity is itself a ContextWrapper, so the loop must stop on reaching the screen
			// rather than unwrap past it; a dialog of another screen unwraps down to a non-wrapper
			// and is skipped.
			while (context != screen && context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (context == screen) {
				return (AlertDialog) dialog;
			}
		}
		// Null when no shown dialog belongs to the screen.
		return null;
	}

	@Test
	public void withoutANetworkTheNoInternetDialogShowsAndClosesTheScreen() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		// Backgrounding comes first and the network is removed before open(), so the screen starts
		// with no active network.
		processToBackground();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final PurchaseActivity screen = open();
		MainThread.run(() -> {
			final AlertDialog dialog = dialogOf(screen);
			assertTrue(dialog.isShowing());
			// Without a network the price stays empty, and the screen stays open until the
			// dialog's positive button closes it.
			assertEquals("", ((TextView) screen.findViewById(R.id.price_text)).getText().toString());
			assertFalse(screen.isFinishing());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		});
		MainThread.idle();
		assertTrue(screen.isFinishing());
		assertFalse(purchased(screen));
	}

	@Test
	public void theImageWidthFollowsTheWindowsWidthAndAspectRatio() throws Exception {
		// Pairs each window qualifier with its expected image share: the w360dp windows of height
		// 700 and 760 expect 0.25 and 0.3, so the height counts, not the width alone.
		final String[] windows = {"w320dp-h470dp", "w360dp-h700dp", "w360dp-h760dp", "w700dp-h1000dp"};
		final float[] widths = {0.2f, 0.25f, 0.3f, 0.33f};
		for (int i = 0; i < windows.length; i++) {
			RuntimeEnvironment.setQualifiers(windows[i]);
			final PurchaseActivity screen = open();
			// The qualifier is the failure message and the delta is 0, so the percentage must
			// match exactly.
			assertEquals(windows[i], widths[i],
				((ConstraintLayout.LayoutParams) screen.findViewById(R.id.image).getLayoutParams()).matchConstraintPercentWidth, 0f);
		}
	}

	@Test
	public void theContractReadsAPurchaseOnlyFromAnOkResultWithTheFlag() {
		final PurchaseActivity.PurchaseContract contract = new PurchaseActivity.PurchaseContract();
		final Intent bought = new Intent().putExtra("com.zenrolio.foundation.android.userinteraction.EXTRA_PURCHASED", true);
		// Only this case gives true: a cancelled result, a null intent and an intent without the
		// extra all read as no purchase.
		assertTrue(contract.parseResult(Activity.RESULT_OK, bought));
		assertFalse(contract.parseResult(Activity.RESULT_CANCELED, bought));
		assertFalse(contract.parseResult(Activity.RESULT_OK, null));
		assertFalse(contract.parseResult(Activity.RESULT_OK, new Intent()));
	}

	@Test
	public void timeRangeLabelsTakeTheStartAndLeaveTheEnd() {
		// Ranges include their start and exclude their end: 999 ms is in 500-1000ms, while 1000 ms
		// opens 1-2s; -1 falls under <500ms, and Long.MAX_VALUE gives an empty label. Long ranges
		// work alike: 95000 ms gives 90-120s, and 240000 ms gives the open >240s.
		assertEquals("500-1000ms", TimeRangeFormatter.describeShortRange(999));
		assertEquals("1-2s", TimeRangeFormatter.describeShortRange(1000));
		assertEquals("6-8s", TimeRangeFormatter.describeShortRange(7500));
		assertEquals("<500ms", TimeRangeFormatter.describeShortRange(-1));
		assertEquals("", TimeRangeFormatter.describeShortRange(Long.MAX_VALUE));
		assertEquals("90-120s", TimeRangeFormatter.describeLongRange(95000));
		assertEquals(">240s", TimeRangeFormatter.describeLongRange(240000));
	}
}
