/*
 * Runs the period-calendar program's Cordova screen, its native plugins, its exit screen and its
 * backup agent under Robolectric. Plugin calls go through WebLayer.exec with a service name, an
 * action and JSON arguments, and the tests match the tail of the Cordova-encoded reply: S or F
 * with status digits, the callback id, then a typed payload such as n for a number or s for a
 * string. lastEvent reads the newest DebugLogger event as text to check analytics. Most work runs
 * in MainThread.run or MainThread.get, and several tests split steps across calls so work posted
 * to the main thread can run in between.
 */
package zenvetec.bmi.calculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.app.backup.FullBackupDataOutput;
import android.content.Intent;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.StandInPlayStore;
import com.google.android.ump.StandInConsent;
import com.zenrolio.period.activity.ExitActivity;
import com.zenrolio.period.activity.MainActivity;
import com.zenrolio.period.backup.CalendarBackupAgent;
import com.zenrolio.plugin.AdsPlugin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

import app.events.AnalyticsEvent;
import logging.DebugLogger;
import store.purchase.PurchaseManager;
import zenvetec.bmi.calculator.utils.AppInitializer;

public class PeriodCalendarTest extends AppTest {

	private static WebView webView(MainActivity activity) {
		// createViews gives Cordova's web view the fixed id 100.
		return activity.findViewById(100);
	}

	/**
	 * Throws if nothing has been logged yet, since it indexes the last element.
	 */
	private static String lastEvent() {
		final List<AnalyticsEvent> events = DebugLogger.Companion.getEvents();
		return events.get(events.size() - 1).toString();
	}

	@Test
	public void cordovaScreenLoadsTheLaunchUrlWithItsBackgroundAndDetachesTheWebViewOnDestroy() throws Exception {
		MainThread.run(() -> {
			final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			final WebView view = webView(controller.get());
			// The web view loads the launch URL from the local host and carries the screen's
			// background color.
			assertEquals("https://localhost/index.html", shadowOf(view).getLastLoadedUrl());
			assertEquals(0xfffce4ec, shadowOf(view).getBackgroundColor());
			final ViewGroup container = controller.get().findViewById(R.id.webViewContainer);
			assertEquals(view, container.getChildAt(0));

			// Back on the main screen starts no other activity.
			controller.get().onBackPressed();
			assertNull(shadowOf(controller.get()).getNextStartedActivity());
			// Destroying the activity detaches the web view, leaving its container empty.
			controller.pause().stop().destroy();
			assertEquals(0, container.getChildCount());
		});
	}

	@Test
	public void adsPluginAnswersFromTheScreenAndTheBannerSlotTakesRoomFromTheContent() throws Exception {
		MainThread.startProviders();
		final MainActivity activity = MainThread.get(() -> Robolectric.buildActivity(MainActivity.class).setup().visible().get());
		MainThread.idle();
		final WebLayer web = MainThread.get(() -> new WebLayer(webView(activity)));
		final ViewGroup banner = MainThread.get(() -> activity.findViewById(R.id.adsContainer));
		final View content = MainThread.get(() -> activity.findViewById(R.id.webViewContainer));
		// The height available to the content, read after layout and before any banner, so the
		// expected content height is room minus the slot.
		final int room = MainThread.get(() -> ((View) content.getParent()).getHeight());
		MainThread.run(() -> {
			// Callback ids count up per call: getAdHeight is 1, showAds takes 2 and gives no reply
			// string, so the next getAdHeight is 3 and getScreenSize 4.
			assertTrue(web.exec("AdsPlugin", "getAdHeight", "[]").endsWith(" S01 AdsPlugin1 n0"));
			assertNull(web.exec("AdsPlugin", "showAds", "[]"));
			assertTrue(web.exec("AdsPlugin", "getAdHeight", "[]").endsWith(" S01 AdsPlugin3 n54"));
			// The content loses exactly the 54-pixel slot; for example a room of 600 leaves 546.
			assertEquals(room - 54, content.getLayoutParams().height);
			// The pattern accepts width and height in either order, since the JSON key order is
			// not fixed.
			assertTrue(web.exec("AdsPlugin", "getScreenSize", "[]").matches(".* S01 AdsPlugin4 \\{\"(width\":320,\"height\":470|height\":470,\"width\":320)\\}"));
		});
		// After the consent flow and the providers' start-up, an in-house banner fills the slot.
		BannerAdActivityTest.waitFor(() -> banner.getChildCount() > 0);
		MainThread.run(() -> {
			assertEquals(View.VISIBLE, banner.getVisibility());
			assertTrue(((TextView) banner.findViewById(R.id.in_house_title)).getText().length() > 0);
			// hideAds removes the banner, hides the slot and gives the content back its full
			// height.
			web.exec("AdsPlugin", "hideAds", "[]");
			assertEquals(0, banner.getChildCount());
			assertEquals(View.GONE, banner.getVisibility());
			assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().height);

			StandInPlayStore.pay(AppInitializer.UPGRADE.getSku());
			// Paying and then purchasing the upgrade makes a later showAds reserve no slot at all.
			PurchaseManager.requireInstance().purchase(activity, AppInitializer.UPGRADE);
			web.exec("AdsPlugin", "showAds", "[]");
			assertTrue("no slot once the upgrade is bought", web.exec("AdsPlugin", "getAdHeight", "[]").endsWith(" n0"));
			assertEquals(View.GONE, banner.getVisibility());

			// Unknown actions, and every action while no host is set, are refused as invalid.
			assertTrue(web.exec("AdsPlugin", "showBanner", "[]").contains(" F07 AdsPlugin"));
			AdsPlugin.setBridge(null);
			assertTrue(web.exec("AdsPlugin", "getAdHeight", "[]").contains(" F07 AdsPlugin"));
		});
	}

	@Test
	public void privacyOptionsAreOfferedWhereTheConsentFlowRequiresThem() throws Exception {
		// Without a consent requirement, the privacy menu is not offered.
		final MainActivity outside = MainThread.get(() -> Robolectric.buildActivity(MainActivity.class).setup().get());
		MainThread.run(() -> {
			final WebLayer web = new WebLayer(webView(outside));
			web.exec("AdsPlugin", "showAds", "[]");
			assertTrue(web.exec("NativeInteractionPlugin", "shouldShowPrivacyMenu", "[]").endsWith(" sfalse"));
		});
		// From here the consent flow requires consent, so showAds shows a form first and the
		// privacy dialog shows a second one.
		StandInConsent.requireConsent(true);
		final MainActivity regulated = MainThread.get(() -> Robolectric.buildActivity(MainActivity.class).setup().get());
		MainThread.run(() -> {
			final WebLayer web = new WebLayer(webView(regulated));
			web.exec("AdsPlugin", "showAds", "[]");
			assertEquals("the consent form comes first", 1, StandInConsent.getFormsShown());
			assertTrue(web.exec("NativeInteractionPlugin", "shouldShowPrivacyMenu", "[]").endsWith(" strue"));
			web.exec("NativeInteractionPlugin", "showPrivacyDialog", "[]");
			assertEquals("the privacy options form", 2, StandInConsent.getFormsShown());
		});
	}

	@Test
	public void backupAndNativeInteractionPluginsReachTheProgram() throws Exception {
		// The controller is kept so that after restartActivity the test can see it holds a new
		// activity.
		final ActivityController<MainActivity> controller = MainThread.get(() -> Robolectric.buildActivity(MainActivity.class).setup());
		final MainActivity activity = controller.get();
		final WebLayer web = MainThread.get(() -> new WebLayer(webView(activity)));
		MainThread.run(() -> {
			web.exec("BackupPlugin", "notifyDataChanged", "[]");
			// notifyDataChanged reaches the platform BackupManager.
			assertTrue(shadowOf(new BackupManager(activity)).isDataChanged());

			web.exec("NativeInteractionPlugin", "endPerformanceTracing", "[]");
			// Zoom is set to 150 first so that disableTextZoom visibly resets it to 100.
			webView(activity).getSettings().setTextZoom(150);
			web.exec("NativeInteractionPlugin", "disableTextZoom", "[]");
			assertEquals(100, webView(activity).getSettings().getTextZoom());
			web.exec("NativeInteractionPlugin", "openExitScreen", "[\"Come back soon\"]");
		});
		// The exit screen opens from Cordova's thread pool.
		Intent exit = null;
		// Polls up to 50 times at 100 ms, about five seconds, reading the started intent on the
		// main thread each time; exit stays null if the screen never opens.
		for (int i = 0; i < 50 && exit == null; i++) {
			Thread.sleep(100);
			exit = MainThread.get(() -> shadowOf(activity).getNextStartedActivity());
		}
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
		assertEquals("Come back soon", exit.getStringExtra("EXTRA_DIALOG_NOTE"));

		// Idling the main looper lets the posted restart run before the controller is read again.
		MainThread.run(() -> web.exec("NativeInteractionPlugin", "restartActivity", "[]"));
		MainThread.idle();
		assertNotSame(activity, MainThread.get(controller::get));
	}

	@Test
	public void exitScreenShowsTheNoteThenConfirmEndsTheTaskAndCancelOrBackFadeOut() throws Exception {
		MainThread.run(() -> {
			final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			// launch starts ExitActivity with the note as an extra; the same intent then builds
			// three separate instances.
			ExitActivity.launch(main, "See you");
			final Intent intent = shadowOf(main).getNextStartedActivity();

			final ExitActivity cancelled = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
			assertEquals("See you", ((TextView) cancelled.findViewById(R.id.exit_dialog_note)).getText().toString());
			cancelled.findViewById(R.id.exit_btn_cancel).performClick();
			assertTrue(cancelled.isFinishing());
			// Cancel finishes with fade-in and fade-out transitions and logs a Back event labelled
			// UI button.
			assertEquals(R.anim.fade_in, shadowOf(cancelled).getPendingTransitionEnterAnimationResourceId());
			assertEquals(R.anim.fade_out, shadowOf(cancelled).getPendingTransitionExitAnimationResourceId());
			assertEquals("Event: Dialog exit [{action: Back}, {label: UI button}]", lastEvent());

			final ExitActivity back = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
			// The device back key also finishes with the fade, but is labelled Device button.
			back.onBackPressed();
			assertTrue(back.isFinishing());
			assertEquals(R.anim.fade_in, shadowOf(back).getPendingTransitionEnterAnimationResourceId());
			assertEquals("Event: Dialog exit [{action: Back}, {label: Device button}]", lastEvent());

			final ExitActivity confirmed = Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
			// Creating the screen logs a show event, so it is checked before the confirm click
			// replaces it.
			assertEquals("Event: Dialog exit [{action: show}]", lastEvent());
			confirmed.findViewById(R.id.exit_btn_confirm).performClick();
			assertTrue(confirmed.isFinishing());
			assertEquals("Event: Dialog exit [{action: Click}, {label: Confirm}]", lastEvent());
		});
	}

	@Test
	public void backupAgentBacksUpTheCalendarFileOnceAndRestoresIt() throws Exception {
		MainThread.run(() -> {
			// The agent backs up files/PeriodCalendar/backup/current.bak under its files
			// directory, so the test writes that file first.
			final CalendarBackupAgent agent = Robolectric.buildBackupAgent(CalendarBackupAgent.class).create().get();
			final File file = new File(agent.getFilesDir(), "files/PeriodCalendar/backup/current.bak");
			final byte[] calendar = "2026-12-01;2026-12-29".getBytes(StandardCharsets.UTF_8);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), calendar);
			// none is empty, so a backup given it sees no earlier state; state receives the first
			// backup's new state and later serves as the old state.
			final File none = File.createTempFile("state", null);
			final File state = File.createTempFile("state", null);

			final BackupDataOutput first = BackupDataOutputFactory.newInstance();
			// The first backup writes one entity under the key backup holding the file's bytes.
			agent.onBackup(open(none), first, write(state));
			assertEquals(1, shadowOf(first).getEntities().size());
			assertEquals("backup", shadowOf(first).getEntities().get(0).key());
			assertArrayEquals(calendar, shadowOf(first).getEntities().get(0).data());
			assertEquals("Event: Key/Value backup [{action: Execute}, {label: Backup}]", lastEvent());

			final BackupDataOutput unchanged = BackupDataOutputFactory.newInstance();
			// With the recorded state as old state and the file unchanged, the agent writes
			// nothing and logs a File didn't change error.
			agent.onBackup(open(state), unchanged, write(File.createTempFile("state", null)));
			assertTrue(shadowOf(unchanged).getEntities().isEmpty());
			assertEquals("Event: Key/Value backup [{action: Error}, {label: File didn't change}]", lastEvent());

			file.delete();
			final BackupDataOutput missing = BackupDataOutputFactory.newInstance();
			// With the file gone the agent writes nothing, even with empty old state.
			agent.onBackup(open(none), missing, write(File.createTempFile("state", null)));
			assertTrue(shadowOf(missing).getEntities().isEmpty());
			assertEquals("Event: Key/Value backup [{action: Error}, {label: File doesn't exist}]", lastEvent());

			// Only the backup entity's bytes end up in the file; the settings entity does not
			// change it.
			agent.onRestore(BackupDataInputBuilder.newBuilder()
				.addEntity(BackupDataEntity.create("settings", "x"))
				.addEntity(BackupDataEntity.create("backup", calendar)).build(), 1, write(state));
			assertArrayEquals(calendar, Files.readAllBytes(file.toPath()));
			assertEquals("Event: Key/Value backup [{action: Execute}, {label: Restore}]", lastEvent());
			// onRestoreFinished and onFullBackup each log a Full backup event; Long.MAX_VALUE as
			// the quota keeps size from limiting the full backup.
			agent.onRestoreFinished();
			assertEquals("Event: Full backup [{action: Execute}, {label: Restore}]", lastEvent());
			agent.onFullBackup(new FullBackupDataOutput(Long.MAX_VALUE));
			assertEquals("Event: Full backup [{action: Execute}, {label: Backup}]", lastEvent());
		});
	}

	/**
	 * Opens the old-state file read-only, as the agent only reads it.
	 */
	private static ParcelFileDescriptor open(File file) throws Exception {
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	/**
	 * Opens the new-state file write-only and truncated, so the agent's state replaces any earlier
	 * contents.
	 */
	private static ParcelFileDescriptor write(File file) throws Exception {
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_TRUNCATE);
	}
}
