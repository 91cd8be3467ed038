/*
 * Drives MainPanelActivity through one scripted session in a single test. Permissions, server urls
 * and a package signature are set up before the activity is built. Then the game's calls are made
 * in the order the game would make them, and the screens a player would see are answered through
 * Robolectric's result shadows. Asynchronous replies are awaited with idle, which runs the main
 * looper until a condition on UnityPlayer.messages or the banner holds, or about five seconds
 * pass. heard matches messages of the form "Engine.method(".
 */
package com.games.apps.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.games.unitygames.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;

import servers.StandInServers;

/**
 * Starts the app as Android does (under Robolectric, the Android host here), plays the Unity
 * game's part in a short example against the stand-in servers (stubs/servers), prints what the game
 * heard and writes target/screen.png.
 * Run: mvn -B -ntp -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Start {

	@Test
	public void start() throws Exception {
		// the permissions of a targetSdkVersion 22 app are granted at install
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.GET_ACCOUNTS);
		// the servers it calls are the stand-in on this machine
		String servers = StandInServers.start(new File("stubs/servers"));
		// These must be set before the activity is built, because Ad_Manager reads ads.url only
		// once, when its class loads.
		System.setProperty("timestamp.url", servers + "/timestamp");
		System.setProperty("ads.url", servers + "/ads");
		System.setProperty("facebook.graph.url", servers + "/graph");
		// and it is signed
		Application app = RuntimeEnvironment.getApplication();
		// Gives the package a single signature, so code that reads the package's signatures finds
		// one.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0102") };
		// setup runs the activity through create, start and resume, as a real launch would.
		MainPanelActivity game = Robolectric.buildActivity(MainPanelActivity.class).setup().get();

		// the game's scripts
		game.set_AppId("100");
		game.intailizeGPlusText("#FFFFFF", "Recommend us", 18);
		game.setupNotification("Come back", "Your crops are ready", 60, 7, false, true, false, false, true, "");
		System.out.println("device model: " + game.getDataFromSharedPrefs(AppStatic.PARAM_MODEL));
		System.out.println("network fast: " + game.isNetworkFast());
		System.out.println("notification 7 in: " + game.getCallBackOfNotification(7) + " s");
		game.onSignInButtonClicked();
		// the player signs in on the Play Games screen
		shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		game.saveGameState("slot1", "level 3", null, "Level 3");
		// Loading waits until two messages have been heard, so the load happens after the save has
		// reported.
		idle(() -> UnityPlayer.messages.size() < 2);
		game.loadGameState("slot1");
		game.getCurrentPlayerScore("board", 2, 0);
		idle(() -> UnityPlayer.messages.size() < 4);
		game.getServerTimestamp();
		game.hideAds(false);
		game.loginNow();
		// the person logs in on Facebook, granting what the app asks: to read, then to publish
		for (int i = 0; i < 2; i++) {
			shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		}
		game.getFriendList();
		View banner = game.findViewById(R.id.adbanner);
		// Waits for the server time, the friend list result and a visible banner; if they never
		// arrive, idle gives up and the messages and screen are still written.
		idle(() -> !heard("onServerTime") || !heard("setResult") || banner.getVisibility() != View.VISIBLE);

		System.out.println("Unity heard:");
		for (String message : UnityPlayer.messages) {
			System.out.println("  " + message);
		}
		View screen = game.getWindow().getDecorView();
		// Drawing the decor view into a bitmap the size of the screen captures the whole window;
		// GraphicsMode NATIVE makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist for the PNG to be written.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
	}

	private static boolean heard(String method) {
		return UnityPlayer.messages.stream().anyMatch(message -> message.startsWith("Engine." + method + "("));
	}

	private static void idle(BooleanSupplier waiting) throws InterruptedException {
		// At most 100 rounds of 50 ms, roughly five seconds. It stops as soon as the condition is
		// false and raises nothing on a timeout.
		for (int i = 0; i < 100 && waiting.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}
}
