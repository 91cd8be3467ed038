/*
 * Wraps one GoogleApiClient, built in the constructor, that every Play Games call goes through;
 * most calls are skipped, or replaced by sign-in, when the client is not connected. Sign-in works
 * as a loop with the activity: connect, and on failure show a resolution screen whose result comes
 * back to OnSuccessfullySignIn, which connects again. Saved games go through one GameState on the
 * UI thread, leaderboard reads go through GetLeaderboard subclasses, and rooms go through the
 * RoomUpdateListener callbacks. roomId and currentMatch hold state between those calls. Screens
 * started here report back to the activity under the request codes declared below.
 */
package com.games.apps.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.games.unitygames.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.android.gms.plus.PlusOneButton;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/*
 * Play Games for the game: sign-in, +1 button, achievements, leaderboards, saved games, rooms and
 * turn-based matches. Results the activity has no getter for reach the game as messages to "Engine".
 */
public class GooglePlay implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, RoomUpdateListener
{
	/**
	 * The request codes are distinct so the activity can tell the Play Games screens, the +1
	 * button and the waiting room apart; RC_WAITING_ROOM is package-visible so other classes in
	 * the package can match on it.
	 */
	private static final int RC_PLAY_GAMES_UI = 5001;
	private static final int RC_PLUS_ONE = 5002;
	static final int RC_WAITING_ROOM = 10002;

	private Activity activity;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * A single GameState serves every save and load.
	 */
	private GameState gameState = new GameState();
	private PlusOneButton plusOneButton;
	private String roomId;
	private TurnBasedMatch currentMatch;

	public GooglePlay(Activity activity)
	{
		this.activity = activity;
		mGoogleApiClient = new GoogleApiClient.Builder(activity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API)
				.build();
	}

	private void send(String method, String text)
	{
		// Every result reaches the game as a string sent to the Unity object "Engine".
		UnityPlayer.UnitySendMessage("Engine", method, text);
	}

	//############################## SIGN IN #####################################

	public void signIn()
	{
		// Asynchronous; the outcome arrives later in onConnected or onConnectionFailed.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		send("onSignIn", "1");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		// The resolution screen's result returns to the activity under
		// MainPanelActivity.RC_SIGN_IN.
		result.startResolutionForResult(activity, MainPanelActivity.RC_SIGN_IN);
	}

	public void OnSuccessfullySignIn(int responseCode, int requestCode)
	{
		// RESULT_OK reconnects, which leads to onConnected and "1"; a cancelled or failed
		// resolution sends "0" straight away.
		if (responseCode == Activity.RESULT_OK)
		{
			mGoogleApiClient.connect();
		}
		else
		{
			send("onSignIn", "0");
		}
	}

	public void signOut()
	{
		if (isLogin())
		{
			// signOut is called before disconnect because it needs a connected client.
			Games.signOut(mGoogleApiClient);
			mGoogleApiClient.disconnect();
		}
	}

	public boolean isLogin()
	{
		return mGoogleApiClient.isConnected();
	}

	//############################## +1 BUTTON #####################################

	public void intializeGButton(String url)
	{
		// Does nothing until intailizeGPlusButton has created the button.
		if (plusOneButton != null)
		{
			plusOneButton.initialize(url, RC_PLUS_ONE);
		}
	}

	/*
	 * places the +1 button in the overlay's gpluslayout: gravity 0 top left, 1 top right,
	 * 2 bottom left, 3 bottom right; margin from the side, margin2 from the top or bottom
	 */
	public void intailizeGPlusButton(final int gravity, final int margin, final int margin2, final String url)
	{
		// Posts to the UI thread because it touches views, so callers on other threads such as the
		// game's can use it.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				LinearLayout layout = (LinearLayout) activity.findViewById(R.id.gpluslayout);
				layout.setVisibility(View.VISIBLE);
				// The button is created and added once; later calls only reinitialise it with the
				// new url and move the layout.
				if (plusOneButton == null)
				{
					plusOneButton = new PlusOneButton(activity);
					layout.addView(plusOneButton);
				}
				intializeGButton(url);
				// Worked values: gravity 3 gives right and bottom, so the margins are (0, 0,
				// margin, margin2); gravity 0 gives (margin, margin2, 0, 0). Out-of-range values
				// still map to a corner: 5 is bottom right and -1 is top left.
				boolean right = gravity % 2 == 1;
				boolean bottom = gravity > 1;
				// These rules only take effect when gpluslayout's parent is a RelativeLayout.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(bottom ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(right ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
				params.setMargins(right ? 0 : margin, bottom ? 0 : margin2, right ? margin : 0, bottom ? margin2 : 0);
				layout.setLayoutParams(params);
			}
		});
	}

	public void hideGButton(boolean status)
	{
		// Changes the view directly, so it must be called on the UI thread; true hides the button
		// and false shows it.
		activity.findViewById(R.id.gpluslayout).setVisibility(status ? View.GONE : View.VISIBLE);
	}

	//############################## ACHIEVEMENT #####################################

	/*
	 * the id kept in the string resource of that name (as Play Console exports them), or the name itself
	 */
	private String getId(String name, Context context)
	{
		int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// getIdentifier returns 0 when no string resource has that name, so a name with no
		// matching resource is passed on unchanged as the id.
		return resId == 0 ? name : context.getString(resId);
	}

	public void CallUnlockAchievement(String name, Context context)
	{
		if (isLogin())
		{
			Games.Achievements.unlock(mGoogleApiClient, getId(name, context));
		}
	}

	public void CallUnlockIncrementalAchievements(String name, int steps, Context context)
	{
		if (isLogin())
		{
			Games.Achievements.increment(mGoogleApiClient, getId(name, context), steps);
		}
	}

	/**
	 * Unlike the string-named variants, which do nothing when signed out, this one shows
	 * fallbackString as a toast.
	 */
	public void unlockAchievement(int achievementId, String fallbackString)
	{
		if (isLogin())
		{
			Games.Achievements.unlock(mGoogleApiClient, activity.getString(achievementId));
		}
		else
		{
			Toast.makeText(activity, fallbackString, Toast.LENGTH_LONG).show();
		}
	}

	public void unlockIncrementalAchievement(int achievementId, int steps)
	{
		if (isLogin())
		{
			Games.Achievements.increment(mGoogleApiClient, activity.getString(achievementId), steps);
		}
	}

	public void showAchievements()
	{
		if (isLogin())
		{
			activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_PLAY_GAMES_UI);
		}
		else
		{
			// When signed out, this starts sign-in instead, and the player has to ask again once
			// signed in.
			signIn();
		}
	}

	/*
	 * one "id##state##steps" per achievement (state 0 unlocked, 1 revealed); null when signed out.
	 * Blocks, so it runs off the main thread.
	 */
	public String[] loadAchievements()
	{
		if (!isLogin())
		{
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		// await blocks until the load finishes; true forces a reload from the server instead of
		// using cached data.
		for (Achievement achievement : Games.Achievements.load(mGoogleApiClient, true).await().getAchievements())
		{
			// For example, an unlocked achievement with 3 steps gives "id##0##3".
			list.add(achievement.getAchievementId() + "##" + achievement.getState() + "##" + achievement.getCurrentSteps());
		}
		return list.toArray(new String[0]);
	}

	//############################## LEADERBOARD #####################################

	public void submitScoreOnGBoard(int score, String leaderboard, Context context)
	{
		if (isLogin())
		{
			// The leaderboard name is resolved through getId, the same way achievement names are.
			Games.Leaderboards.submitScore(mGoogleApiClient, getId(leaderboard, context), score);
		}
	}

	public void showLeaderboard()
	{
		if (isLogin())
		{
			activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_PLAY_GAMES_UI);
		}
		else
		{
			signIn();
		}
	}

	public void resetLeaderboard(String id)
	{
		if (isLogin())
		{
			// Unlike submitScoreOnGBoard, the id is used exactly as given, without going through
			// getId.
			Games.Leaderboards.reset(mGoogleApiClient, id);
		}
	}

	/*
	 * sends onPlayerScore with the player's score, "0" when there is none or the player is signed out
	 */
	public void GetCurrentPlayerScore(String id, int timeSpan, int collection)
	{
		GetLeaderboard loader = new GetLeaderboard()
		{
			@Override
			public void notifyScoresLoaded(List<LeaderboardScore> scores)
			{
				send("onPlayerScore", scores.isEmpty() ? "0" : String.valueOf(scores.get(0).getRawScore()));
			}
		};
		if (isLogin())
		{
			// Asks for a single player-centred entry, so the first score in the result is taken to
			// be the player's.
			loader.getPlayerCenteredScores(mGoogleApiClient, id, timeSpan, collection, 1);
		}
		else
		{
			// When signed out, the callback runs at once with an empty list, so the game still
			// hears "0".
			loader.notifyScoresLoaded(new ArrayList<LeaderboardScore>());
		}
	}

	/*
	 * gives the listener one "rank##score" per entry (none when signed out), then sends onTopScores
	 * "1", or "0" when the list is empty
	 */
	public void getTopScore(String id, int timeSpan, int collection, int max, final MainPanelActivity.listFetchListener listener)
	{
		GetLeaderboard loader = new GetLeaderboard()
		{
			@Override
			public void notifyScoresLoaded(List<LeaderboardScore> scores)
			{
				String[] list = new String[scores.size()];
				for (int i = 0; i < list.length; i++)
				{
					// For example, rank 1 with a raw score of 900 becomes "1##900".
					list[i] = scores.get(i).getRank() + "##" + scores.get(i).getRawScore();
				}
				// The listener receives the list before the message is sent, so the list is
				// already in place when the game reacts to onTopScores.
				listener.onListRecieved(list);
				send("onTopScores", list.length > 0 ? "1" : "0");
			}
		};
		if (isLogin())
		{
			loader.getTopScores(mGoogleApiClient, id, timeSpan, collection, max);
		}
		else
		{
			loader.notifyScoresLoaded(new ArrayList<LeaderboardScore>());
		}
	}

	//############################## SAVED GAMES #####################################

	/*
	 * sends onGameSaved "1" once GameState is done saving, "0" when signed out
	 */
	public void saveGameState(final Context context, final String name, final String data, final Bitmap bitmap, final String description)
	{
		if (!isLogin())
		{
			send("onGameSaved", "0");
			return;
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The text is stored as UTF-8 bytes, and loadFromSnapshot's result is passed back
				// to the game as text.
				gameState.writeSnapshot(context, mGoogleApiClient, name, data.getBytes(StandardCharsets.UTF_8), bitmap, description, new GameState.GameSavedListener()
				{
					@Override
					public void onGameSavedListener()
					{
						send("onGameSaved", "1");
					}
				});
			}
		});
	}

	/*
	 * sends onGameLoaded with the saved text, "null" when nothing was read or signed out
	 */
	public void loadGameState(final Context context, final String name)
	{
		if (!isLogin())
		{
			send("onGameLoaded", "null");
			return;
		}
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				gameState.loadFromSnapshot(context, mGoogleApiClient, name, new GameState.GameLoadListener()
				{
					@Override
					public void onGameLoadListener(String gameData)
					{
						send("onGameLoaded", gameData);
					}
				});
			}
		});
	}

	//############################## REAL-TIME ROOMS #####################################

	public void handleSelectPlayersResult(int responseCode, Intent intent)
	{
		if (responseCode != Activity.RESULT_OK)
		{
			send("onGameStart", "0");
			return;
		}
		// A missing extra reads as 0, and a minimum of 0 means no auto-match criteria, so only the
		// invited players are asked to join.
		int minAutoMatchPlayers = intent.getIntExtra("min_automatch_players", 0);
		int maxAutoMatchPlayers = intent.getIntExtra("max_automatch_players", 0);
		// builder(this) routes the room callbacks back to this object.
		Games.RealTimeMultiplayer.create(mGoogleApiClient, RoomConfig.builder(this)
				.addPlayersToInvite(intent.getStringArrayListExtra("players"))
				.setAutoMatchCriteria(minAutoMatchPlayers > 0 ? RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0) : null)
				.build());
	}

	public void handleInvitationInboxResult(int responseCode, Intent intent)
	{
		if (responseCode != Activity.RESULT_OK)
		{
			send("onGameStart", "0");
			return;
		}
		Invitation invitation = intent.getParcelableExtra("invitation");
		Games.RealTimeMultiplayer.join(mGoogleApiClient, RoomConfig.builder(this).setInvitationIdToAccept(invitation.getInvitationId()).build());
	}

	/*
	 * shows the waiting room (its result is onGameStart "1"), or sends onGameStart "0"
	 */
	@Override
	public void onRoomCreated(int statusCode, Room room)
	{
		if (statusCode == GamesStatusCodes.STATUS_OK)
		{
			roomId = room.getRoomId();
			// A minimum of Integer.MAX_VALUE makes the waiting room wait for every participant
			// before the game starts.
			activity.startActivityForResult(Games.RealTimeMultiplayer.getWaitingRoomIntent(mGoogleApiClient, room, Integer.MAX_VALUE), RC_WAITING_ROOM);
		}
		else
		{
			send("onGameStart", "0");
		}
	}

	@Override
	public void onJoinedRoom(int statusCode, Room room)
	{
		// Joining an invitation follows the same path as creating a room: store the id and show
		// the waiting room.
		onRoomCreated(statusCode, room);
	}

	public void leaveRoom()
	{
		if (roomId != null)
		{
			Games.RealTimeMultiplayer.leave(mGoogleApiClient, this, roomId);
		}
	}

	@Override
	public void onLeftRoom(int statusCode, String roomId)
	{
		// Cleared so a later leaveRoom does nothing; the id of the room that was left is what gets
		// sent.
		this.roomId = null;
		send("onRoomLeft", roomId);
	}

	//############################## TURN-BASED #####################################

	public void updateMatch(TurnBasedMatch match)
	{
		// Only the latest match is kept; each update replaces it.
		currentMatch = match;
		send("onMatchUpdated", match.getMatchId());
	}

	public void startGameNow(TurnBasedMatchConfig config)
	{
		Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, config).setResultCallback(new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>()
		{
			@Override
			public void onResult(TurnBasedMultiplayer.InitiateMatchResult result)
			{
				updateMatch(result.getMatch());
			}
		});
	}
}
