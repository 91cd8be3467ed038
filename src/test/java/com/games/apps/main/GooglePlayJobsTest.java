/*
 * Robolectric tests that call MainPanelActivity as the game does and check both its state and the
 * Engine messages it leaves in the static UnityPlayer.messages list. Each test gets a freshly
 * set-up activity and an empty list. signIn, save and load wrap the common steps, and heard keeps
 * idling the main looper through TestServer.await until a message with the wanted prefix arrives.
 * Screens the activity starts for a result are taken from its shadow and answered with
 * receiveResult, so their request codes and result codes are part of what is checked.
 */
package com.games.apps.main;

import static com.games.apps.main.TestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.unitygames.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 27-33: Play Games through GooglePlay, GameState and GetLeaderboard. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayJobsTest {

	private ActivityController<MainPanelActivity> controller;
	private MainPanelActivity a;

	@Before
	public void setUp() {
		// The list is static, so without clearing it an earlier test's messages would satisfy this
		// test's lookups.
		UnityPlayer.messages.clear();
		// setup() takes the activity through create, start and resume, so every test begins in the
		// foreground.
		controller = Robolectric.buildActivity(MainPanelActivity.class).setup();
		a = controller.get();
	}

	/** The player signs in; the sign-in screen, when Play Games shows it, comes back OK. */
	private void signIn() {
		// A started sign-in screen is answered OK; when none was started the lookup gives null and
		// the player must already be signed in.
		a.onSignInButtonClicked();
		IntentForResult screen = shadowOf(a).getNextStartedActivityForResult();
		if (screen != null) {
			shadowOf(a).receiveResult(screen.intent, Activity.RESULT_OK, null);
		}
		assertTrue(a.isLogin());
	}

	/** Calls a method of the activity by name, as the game does. */
	private void call(String name, Object... args) throws Exception {
		// Matches on name and argument count only, so every declared overload with that count is
		// invoked; setAccessible reaches private methods, and boxed arguments such as 3 are
		// unboxed for int parameters.
		for (Method m : MainPanelActivity.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				m.invoke(a, args);
			}
		}
	}

	/** Waits for the game to hear "Engine.method(...)" and returns that message. */
	private String heard(String method) {
		// The trailing parenthesis stops a prefix such as Engine.onGameLoaded( from matching a
		// longer method name that merely begins the same way.
		String prefix = "Engine." + method + "(";
		// Fails with an AssertionError after ten seconds without a match.
		await(() -> find(prefix) != null);
		return find(prefix);
	}

	private String find(String prefix) {
		// Scans while holding the list's monitor and returns the oldest match, or null when none
		// has arrived; this is why callers clear the list before asking.
		synchronized (UnityPlayer.messages) {
			for (String m : UnityPlayer.messages) {
				if (m.startsWith(prefix)) {
					return m;
				}
			}
		}
		return null;
	}

	private String load(String name) {
		// Cleared first so heard cannot return an earlier load's answer.
		UnityPlayer.messages.clear();
		a.loadGameState(name);
		return heard("onGameLoaded");
	}

	private void save(String name, String data) {
		UnityPlayer.messages.clear();
		a.saveGameState(name, data, null, "slot");
		assertEquals("Engine.onGameSaved(1)", heard("onGameSaved"));
	}

	private IntentForResult started() {
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** What Play Games' UI hands back across processes: a parcel of the object's id. */
	private Parcel parcel(String id) {
		// Rewinding lets a CREATOR read the id from the start; without it reading would begin
		// after the written string.
		Parcel p = Parcel.obtain();
		p.writeString(id);
		p.setDataPosition(0);
		return p;
	}

	@Test
	public void job27_signInAndOut() {
		signIn();
		a.onSignOutButtonClicked();
		assertFalse(a.isLogin());

		UnityPlayer.messages.clear();
		a.onSignInButtonClicked();
		IntentForResult screen = started();
		// The sign-in screen is expected under request code 9001, and the player stays signed out
		// until its result comes back.
		assertEquals(9001, screen.requestCode);
		assertFalse(a.isLogin());
		shadowOf(a).receiveResult(screen.intent, Activity.RESULT_OK, null);
		assertTrue(a.isLogin());
		assertEquals(Arrays.asList("Engine.onSignIn(1)"), UnityPlayer.messages);
	}

	@Test
	public void job28_plusOneButton() {
		// With first argument 3 the layout is expected at the bottom right, with 10 and 20 as
		// right and bottom margins.
		a.intailizeGPlusButton(3, 10, 20);
		LinearLayout layout = a.findViewById(R.id.gpluslayout);
		assertEquals(View.VISIBLE, layout.getVisibility());
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(10, params.rightMargin);
		assertEquals(20, params.bottomMargin);

		a.intailizeGPlusText("#FF0000", "Recommend us", 18);
		TextView text = a.findViewById(R.id.recommandus);
		assertEquals("Recommend us", text.getText().toString());
		// A six-digit colour string gets full alpha, so #FF0000 reads as 0xFFFF0000.
		assertEquals(0xFFFF0000, text.getCurrentTextColor());

		a.hideplusOneButton(true);
		assertEquals(View.GONE, layout.getVisibility());

		// The URL changes after creation, so the activity is paused and resumed before the click,
		// and the started intent must carry the new URL.
		a.DEF_URL = "https://play.example/details?id=game";
		controller.pause().resume();
		layout.getChildAt(0).performClick();
		assertEquals(Uri.parse(a.DEF_URL), started().intent.getData());
	}

	@Test
	public void job29_achievements() throws Exception {
		signIn();
		call("CallUnlockAchievements", "app_name");
		call("CallUnlockIncrementalAchievements", "ad_colony_zone_id", 3);
		a.unlockIncrementalAchievement(R.string.ad_colony_zone_id, 2);
		a.unlockAchievement(R.string.ad_colony_app_id, "later");

		a.onShowAchievementsRequested();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", started().intent.getAction());

		a.getAllAcheievement();
		assertEquals("Engine.onAchievementLoaded(1)", heard("onAchievementLoaded"));
		// Each entry joins three fields with ##; the only non-zero count, 5, equals the two
		// increments above, 3 plus 2.
		assertArrayEquals(new String[] {"Unity Games##0##0", "vz_interstitial_1##1##5",
				"app_adcolony_1##0##0"}, a.getAchievementsArray());
	}

	@Test
	public void job30_leaderboards() throws Exception {
		signIn();
		// The lower second score must not replace the best: the player's score below is still 120.
		call("submitScoreOnGBoard", 120, "board30");
		call("submitScoreOnGBoard", 90, "board30");

		a.onShowLeaderboardsRequested();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", started().intent.getAction());

		a.getCurrentPlayerScore("board30", 2, 0);
		assertEquals("Engine.onPlayerScore(120)", heard("onPlayerScore"));
		a.getTopScoreArray("board30", 2, 0, 10);
		assertEquals("Engine.onTopScores(1)", heard("onTopScores"));
		assertArrayEquals(new String[] {"1##120"}, a.getTopScoreArray());

		// After the reset the same query reports a count of 0 and an empty array.
		a.resetLeaderboard("board30");
		UnityPlayer.messages.clear();
		a.getTopScoreArray("board30", 2, 0, 10);
		assertEquals("Engine.onTopScores(0)", heard("onTopScores"));
		assertEquals(0, a.getTopScoreArray().length);
	}

	@Test
	public void job31_savedGames() {
		signIn();
		save("slot31", "level=4;coins=70");
		assertEquals("Engine.onGameLoaded(level=4;coins=70)", load("slot31"));

		// a second load reads before the first one's answer reaches the game
		save("slot31b", "level=5");
		UnityPlayer.messages.clear();
		// With Runnable::run as executor each load's background work runs at once in the calling
		// thread, so both reads finish before either answer is delivered; idle then runs the
		// posted answers, which must reach the game in call order, each with its own data.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		a.loadGameState("slot31");
		a.loadGameState("slot31b");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("Engine.onGameLoaded(level=4;coins=70)", "Engine.onGameLoaded(level=5)"), UnityPlayer.messages);
	}

	@Test
	public void job32_rooms() {
		signIn();
		// The player picker's result under 10000, with one invited and one to two automatched
		// players, is expected to open the waiting room under 10002.
		a.onActivityResult(10000, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("players", new ArrayList<>(Arrays.asList("p2")))
				.putExtra("min_automatch_players", 1).putExtra("max_automatch_players", 2));
		IntentForResult waiting = started();
		assertEquals(10002, waiting.requestCode);
		shadowOf(a).receiveResult(waiting.intent, Activity.RESULT_OK, null);
		assertTrue(UnityPlayer.messages.contains("Engine.onGameStart(1)"));

		// the player then accepts the invitation to that room from the inbox, and backs out
		String room = waiting.intent.getStringExtra("room");
		// The room id from the waiting-room intent comes back as a parcelled invitation under
		// 10001, which must reopen the waiting room for that same room; cancelling it sends
		// onRoomLeft with that id.
		a.onActivityResult(10001, Activity.RESULT_OK, new Intent()
				.putExtra("invitation", Invitation.CREATOR.createFromParcel(parcel(room))));
		waiting = started();
		assertEquals(room, waiting.intent.getStringExtra("room"));
		shadowOf(a).receiveResult(waiting.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Engine.onRoomLeft(" + room + ")", heard("onRoomLeft"));
	}

	@Test
	public void job33_turnBased() {
		signIn();
		a.onActivityResult(1000001, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("players", new ArrayList<>(Arrays.asList("p2")))
				.putExtra("min_automatch_players", 1).putExtra("max_automatch_players", 1));
		String created = heard("onMatchUpdated");
		// Strips the prefix and the closing parenthesis: Engine.onMatchUpdated(m1) gives m1.
		String id = created.substring("Engine.onMatchUpdated(".length(), created.length() - 1);

		UnityPlayer.messages.clear();
		// Returning that match from the inbox under 100002 must send the same update again.
		a.onActivityResult(100002, Activity.RESULT_OK, new Intent()
				.putExtra("turn_based_match", TurnBasedMatch.CREATOR.createFromParcel(parcel(id))));
		assertEquals(created, heard("onMatchUpdated"));
	}

	@Test
	public void signedOutPlayerGetsAnswersButNothingIsStored() throws Exception {
		// Signed out, nothing is unlocked; the text passed in is shown as a toast instead.
		a.unlockAchievement(R.string.app_name, "Sign in to earn this");
		assertEquals("Sign in to earn this", ShadowToast.getTextOfLatestToast());
		call("submitScoreOnGBoard", 500, "boardOut");
		a.saveGameState("slotOut", "x", null, null);
		a.loadGameState("slotOut");
		a.getCurrentPlayerScore("boardOut", 2, 0);
		a.getTopScoreArray("boardOut", 2, 0, 5);
		a.getAllAcheievement();
		assertEquals("Engine.onAchievementLoaded(0)", heard("onAchievementLoaded"));
		// Every request still gets a reply, with 0, null or an empty count.
		assertTrue(UnityPlayer.messages.containsAll(Arrays.asList("Engine.onGameSaved(0)",
				"Engine.onGameLoaded(null)", "Engine.onPlayerScore(0)", "Engine.onTopScores(0)")));
		assertEquals(0, a.getTopScoreArray().length);

		signIn();
		UnityPlayer.messages.clear();
		// Signed in, neither the score of 500 nor the signed-out save exists: the score is 0 and
		// the slot loads as empty rather than null.
		a.getCurrentPlayerScore("boardOut", 2, 0);
		assertEquals("Engine.onPlayerScore(0)", heard("onPlayerScore"));
		assertEquals("Engine.onGameLoaded()", load("slotOut"));
	}

	@Test
	public void cancelledSignInAndFailedRoomsTellTheGame() {
		signIn();
		a.onSignOutButtonClicked();
		UnityPlayer.messages.clear();
		a.onSignInButtonClicked();
		shadowOf(a).receiveResult(started().intent, Activity.RESULT_CANCELED, null);
		assertFalse(a.isLogin());
		assertEquals(Arrays.asList("Engine.onSignIn(0)"), UnityPlayer.messages);

		signIn();
		UnityPlayer.messages.clear();
		// A cancelled room creation and an invitation to an unknown room each send onGameStart(0),
		// and neither opens a waiting room.
		a.onActivityResult(10000, Activity.RESULT_CANCELED, null);
		a.onActivityResult(10001, Activity.RESULT_OK, new Intent()
				.putExtra("invitation", Invitation.CREATOR.createFromParcel(parcel("gone"))));
		assertEquals(Arrays.asList("Engine.onGameStart(0)", "Engine.onGameStart(0)"), UnityPlayer.messages);
		assertEquals(null, started());
	}

	@Test
	public void snapshotConflictsKeepTheNewestVersion() throws Exception {
		signIn();
		// another device of the player, saving to the same slot
		GoogleApiClient device = new GoogleApiClient.Builder(a).addConnectionCallbacks(hint -> { }).build();
		// A second client on the same context acts as another device of the player; its connection
		// callback does nothing.
		device.connect();
		SnapshotMetadataChange change = new SnapshotMetadataChange.Builder().build();

		// the device's version is older than the one saved from here
		Snapshot stale = Games.Snapshots.open(device, "slotC", true).await().getSnapshot();
		stale.getSnapshotContents().writeBytes("device".getBytes());
		// The sleeps keep the two writes at least 5 ms apart. Here the device writes before the
		// phone saves, so the phone's version wins although the device commits last.
		Thread.sleep(5);
		save("slotC", "phone");
		Games.Snapshots.commitAndClose(device, stale, change);
		assertEquals("Engine.onGameLoaded(phone)", load("slotC"));

		// the device's version is newer
		Snapshot late = Games.Snapshots.open(device, "slotC", true).await().getSnapshot();
		// Here the phone saves first and the device writes 5 ms later, so the device's version
		// wins.
		save("slotC", "phone2");
		Thread.sleep(5);
		late.getSnapshotContents().writeBytes("device2".getBytes());
		Games.Snapshots.commitAndClose(device, late, change);
		assertEquals("Engine.onGameLoaded(device2)", load("slotC"));

		// a save while a conflict is pending resolves it and lands on top
		Snapshot third = Games.Snapshots.open(device, "slotC", true).await().getSnapshot();
		// The device's commit conflicts with phone3; the following save must resolve that conflict
		// and be what loads.
		save("slotC", "phone3");
		third.getSnapshotContents().writeBytes("device3".getBytes());
		Games.Snapshots.commitAndClose(device, third, change);
		save("slotC", "phone4");
		assertEquals("Engine.onGameLoaded(phone4)", load("slotC"));
	}
}
