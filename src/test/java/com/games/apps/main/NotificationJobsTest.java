/*
 * Robolectric tests of notification scheduling in MainPanelActivity and NotificationReciever,
 * checked through the shadow AlarmManager and NotificationManager and the Engine messages in
 * UnityPlayer.messages. setUp points the activity's and each server receiver's timestampURL at a
 * local TestServer, so serverTime decides what time the code believes it is. Tests arm an alarm,
 * find it by its PendingIntent's action, fire it and idle the main looper so the broadcast and its
 * posts run. Pausing the controller first puts the app in the background, where a notification is
 * shown instead of a message to Unity.
 */
package com.games.apps.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.games.unitygames.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 5-12: local, chained and server-time notifications, cancel, bookkeeping, reboot, server time, shutdown. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

	private static final String GAME = "com.games.unitygames_NOTIFYME_GAME_100";
	private static final String SERVER = "com.games.unitygames_NOTIFYME_GAME_1100";
	private ActivityController<MainPanelActivity> controller;
	private MainPanelActivity game;
	private Application app;
	private ShadowAlarmManager alarms;
	private TestServer server;

	@Before
	public void setUp() throws Exception {
		UnityPlayer.messages.clear();
		app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(MainPanelActivity.class).setup();
		game = controller.get();
		game.set_AppId("100");
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		server = new TestServer();
		ReflectionHelpers.setField(game, "timestampURL", server.url("/timestamp"));
		// Only receivers registered for the server action are redirected, and each must be a
		// NotificationReciever or the cast fails.
		for (android.content.BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent(SERVER))) {
			((NotificationReciever) receiver).timestampURL = server.url("/timestamp");
		}
	}

	@After
	public void tearDown() {
		// Stops the HTTP server so its port and thread do not outlive the test.
		server.close();
	}

	private long now() {
		return System.currentTimeMillis();
	}

	private ScheduledAlarm alarm(String action) {
		// Returns the first scheduled alarm whose saved intent has this action, or null when none
		// is armed.
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	private String extra(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent().getStringExtra("notifykey");
	}

	private void fire(ScheduledAlarm alarm) {
		// fireAlarm only sends the PendingIntent; idling the main looper lets the receiver run.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification shown(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	private String said(String method) {
		for (String message : UnityPlayer.messages) {
			if (message.startsWith("Engine." + method + "(")) {
				// Skips Engine. (7 characters), the method name and the opening parenthesis, and
				// drops the closing one: Engine.onServerTime(123) gives 123.
				return message.substring(method.length() + 8, message.length() - 1);
			}
		}
		return null;
	}

	private void serverTime(long seconds) {
		// Fields are separated by #; the first is the server time in seconds, and the event test
		// reads the second as the event start and the third as the interval.
		server.answer("/timestamp", seconds + "#1700000000#3600");
	}

	@Test
	public void localNotificationShowsInBackgroundWithItsAssetSoundAndRepeats() {
		long start = now();
		// A 60-second delay must arm the alarm 60000 ms ahead, within a second, and copy the sound
		// into the files dir as not_5.wav.
		game.setupNotification("Come back", "Crops ready", 60, 5, true, true, true, true, false, ".wav");
		assertTrue(new File(app.getFilesDir(), "not_5.wav").exists());
		ScheduledAlarm alarm = alarm(GAME);
		assertEquals(start + 60000, alarm.triggerAtTime, 1000);

		controller.pause();
		fire(alarm);
		Notification shown = shown(5);
		assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Crops ready", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.small, shown.getSmallIcon().getResId());
		assertEquals(Uri.fromFile(new File(app.getFilesDir(), "not_5.wav")), shown.sound);
		assertTrue((shown.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
		assertEquals(5, shown.vibrate.length);
		// repeat: armed again for the same delay, and counted
		assertEquals(now() + 60000, alarm(GAME).triggerAtTime, 1000);
		assertEquals(1, game.getNotificationRepeatTime(5));
	}

	@Test
	public void localNotificationInForegroundTellsUnity() {
		// In the foreground, firing sends onNotificationResume(3) instead of showing anything, and
		// no further alarm is armed.
		game.setupNotification("t", "d", 1, 3, false, false, false, false, true, "");
		fire(alarm(GAME));
		assertNull(shown(3));
		assertTrue(UnityPlayer.messages.contains("Engine.onNotificationResume(3)"));
		assertNull(alarm(GAME));
	}

	@Test
	public void chainedNotificationArmsItsFollowUp() {
		// The last four arguments describe the follow-up: title, text, a 120-second delay and id
		// 61.
		game.setupNotification("First", "one", 60, 6, false, true, false, false, true, "", "Second", "two", 120, 61);
		controller.pause();
		fire(alarm(GAME));
		assertEquals("First", shown(6).extras.getString(Notification.EXTRA_TITLE));
		ScheduledAlarm followUp = alarm(GAME);
		assertEquals(now() + 120000, followUp.triggerAtTime, 1000);
		// A follow-up's key starts with its id, title and text joined by =??=.
		assertTrue(extra(followUp).startsWith("61=??=Second=??=two"));
		fire(followUp);
		assertEquals("two", shown(61).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void serverNotificationShowsWhenDueAndIsDroppedPastItsLifetime() {
		long seconds = now() / 1000;
		// The server is one second ahead; the alarm is armed at the given start only after the
		// timestamp arrives in the background, hence the waits.
		serverTime(seconds + 1);
		controller.pause();
		game.setNotificationfromserver("Event", "starts", seconds, 3600, 8, false, false, false, false, true, "");
		TestServer.await(() -> alarm(SERVER) != null);
		assertEquals(seconds, alarm(SERVER).triggerAtTime / 1000);
		fire(alarm(SERVER));
		TestServer.await(() -> shown(8) != null);
		assertEquals("Event", shown(8).extras.getString(Notification.EXTRA_TITLE));

		// an hour late with a lifetime of one minute: not shown
		game.setNotificationfromserver("Old", "gone", seconds - 3600, 60, 9, false, false, false, false, true, "");
		TestServer.await(() -> alarm(SERVER) != null);
		fire(alarm(SERVER));
		// Waits for the fourth timestamp request, so the second firing's check has run before
		// asserting.
		TestServer.await(() -> server.requests.size() == 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shown(9));
	}

	@Test
	public void serverNotificationFiredEarlyIsArmedAgainAndKeepsItsRepeat() {
		long seconds = now() / 1000;
		// Server time 100 s before the start: firing early re-arms the alarm about 100 s ahead,
		// and its key still ends with =??=1.
		serverTime(seconds - 100);
		controller.pause();
		game.setNotificationfromserver("Event", "soon", seconds, 3600, 8, true, false, false, false, true, "");
		TestServer.await(() -> alarm(SERVER) != null);
		fire(alarm(SERVER));
		TestServer.await(() -> alarm(SERVER) != null);
		ScheduledAlarm again = alarm(SERVER);
		assertEquals(100, again.interval / 1000.0, 1);
		assertEquals(now() + again.interval, again.triggerAtTime, 1000);
		assertTrue(extra(again).endsWith("=??=1"));
		assertNull(shown(8));
	}

	@Test
	public void cancelRemovesTheAlarmOfEitherKind() {
		// One alarm by delay and one by absolute times, both for id 4; each cancel overload
		// removes the alarm of its own kind.
		game.setupNotification("t", "d", 60, 4, false, false, false, false, true, "");
		game.setupNotification("t", "d", 0, now() + 60000, now() + 120000, 4, false, false, false, false, true, "");
		assertEquals(2, alarms.getScheduledAlarms().size());
		game.cancleNotification("x", "y", 1, 4, true, false, false, false, true, "");
		assertNull(alarm(GAME));
		game.cancleNotification("x", "y", 0, 0, 0, 4, true, false, false, false, true, "");
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void bookkeepingAnswersFromThePrefs() {
		game.setupNotification("t", "d", 90, 11, false, false, false, false, true, "");
		assertEquals(90, Long.parseLong(game.getCallBackOfNotification(11)), 1);
		// A due time stored 5000 ms ago reads as -5 seconds and clears the entry; an id never
		// stored reads as 0.
		AppStatic.setAppNotificationDataToPrefs(game, "12", String.valueOf(now() - 5000));
		assertEquals(-5, Long.parseLong(game.getCallBackOfNotification(12)), 1);
		assertEquals("", AppStatic.getAppNotificationDataFromPrefs(game, "12"));
		assertEquals("0", game.getCallBackOfNotification(13));

		assertEquals(0, game.getNotificationRepeatTime(11));
		game.setNotificationRepeatTime(11, 4);
		// A negative repeat count is ignored, so the stored 4 stays.
		game.setNotificationRepeatTime(11, -1);
		assertEquals(4, game.getNotificationRepeatTime(11));
	}

	@Test
	public void bootArmsStoredNotificationsOfBothKindsAgain() {
		serverTime(now() / 1000);
		// Two chained and one server notification arm three alarms, follow-ups only after their
		// first parts fire; all are cancelled so the boot broadcast alone must re-arm them from
		// stored data.
		game.setupNotification("a", "b", 60, 21, false, false, false, false, true, "", "c", "d", 60, 22);
		game.setupNotification("a", "b", 60, 23, false, false, false, false, true, "", "c", "d", 60, 24);
		game.setNotificationfromserver("e", "f", now() / 1000 + 60, 3600, 25, false, false, false, false, true, "");
		TestServer.await(() -> alarms.getScheduledAlarms().size() == 3);
		for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
		}

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		List<ScheduledAlarm> armed = alarms.getScheduledAlarms();
		assertEquals(3, armed.size());
		assertTrue(extra(alarm(SERVER)).startsWith("25=??=e"));
	}

	@Test
	public void serverTimeEventsAndTheirFallbacks() {
		server.answer("/timestamp", "1700000000#1700003600#86400");
		game.getServerTimestamp();
		game.getEventInterval();
		game.getStartEventTime();
		TestServer.await(() -> UnityPlayer.messages.size() == 3);
		// The server time comes back in milliseconds, 1700000000 s as 1700000000000 ms, while
		// event start and interval pass through as given.
		assertEquals(1700000000, Long.parseLong(said("onServerTime")) / 1000);
		assertTrue(UnityPlayer.messages.contains("Engine.onEventInterval(86400)"));
		assertTrue(UnityPlayer.messages.contains("Engine.onEventTime(1700003600)"));

		UnityPlayer.messages.clear();
		// Without the # fields, event values fall back to 0 and the server time to the device
		// clock, within five seconds.
		server.answer("/timestamp", "1700000000");
		game.getServerTimestamp();
		game.getEventInterval();
		game.getStartEventTime();
		TestServer.await(() -> UnityPlayer.messages.size() == 3);
		assertTrue(UnityPlayer.messages.contains("Engine.onEventInterval(0)"));
		assertTrue(UnityPlayer.messages.contains("Engine.onEventTime(0)"));
		assertEquals(Calendar.getInstance().getTimeInMillis(), Long.parseLong(said("onServerTime")), 5000);
	}

	@Test
	public void shutdownArmsTheDestroyAlarmTellsUnityAndStartsTheService() {
		// destroy arms its alarm one second ahead; destroying the activity then sends
		// onDestroyCalled(done), starts Game_MainService and clears AppStatic.appForeground.
		game.destroy();
		assertEquals(now() + 1000, alarm("com.games.unitygames_NOTIFYME_GAME_destroy").triggerAtTime, 1000);
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(UnityPlayer.messages.contains("Engine.onDestroyCalled(done)"));
		assertEquals(Game_MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertFalse(AppStatic.appForeground);
	}
}
