/*
 * Loads a page of leaderboard scores asynchronously and hands them to a subclass as a plain list.
 * Both public entry points start a Games.Leaderboards load with forceReload set to true, then pass
 * the pending result to processPendingResult. Its callback copies the scores out of the buffer and
 * calls the abstract notifyScoresLoaded, so a subclass only supplies that method.
 */
package com.games.apps.main;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.List;

public abstract class GetLeaderboard {

    public void getTopScores(GoogleApiClient googleApiClient, String leaderboardID,
                             int timeSpan, int collection, int MAX_RESULTS) {
        // The final true forces a fresh fetch instead of cached data. timeSpan and collection are
        // passed through unchecked, so they need to be LeaderboardVariant constants.
        PendingResult<Leaderboards.LoadScoresResult> pendingScores =
                Games.Leaderboards.loadTopScores(
                        googleApiClient,
                        leaderboardID,
                        timeSpan,
                        collection,
                        MAX_RESULTS,
                        true);
        processPendingResult(pendingScores);
    }

    public void getPlayerCenteredScores(GoogleApiClient googleApiClient, String leaderboardID,
                                        int timeSpan, int collection, int MAX_RESULTS) {
        // This loads the window of scores around the signed-in player rather than the top of the
        // board; MAX_RESULTS caps the size of that window.
        PendingResult<Leaderboards.LoadScoresResult> pendingScores =
                Games.Leaderboards.loadPlayerCenteredScores(
                    googleApiClient,
                    leaderboardID,
                    timeSpan,
                    collection,
                    MAX_RESULTS,
                    true);
        processPendingResult(pendingScores);
    }

    protected void processPendingResult(PendingResult<Leaderboards.LoadScoresResult> pendingScores) {
        // PendingResult delivers this callback on the main thread, so both extraction and
        // notifyScoresLoaded run there.
        pendingScores.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
            @Override
            public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
                List<LeaderboardScore> leaderboardScores = extractScores(loadScoresResult);
                notifyScoresLoaded(leaderboardScores);
            }
        });
    }

    /**
     * Entries are frozen copies, so they stay usable after buf is released here. An empty
     * buffer gives an empty list.
     */
    protected List<LeaderboardScore> extractScores(Leaderboards.LoadScoresResult loadScoresResult) {
        LeaderboardScoreBuffer buf =
            loadScoresResult.getScores();

        List<LeaderboardScore> leaderboardScores = new ArrayList<LeaderboardScore>();

        for(int i=0 ; i < buf.getCount() ; i++) {
            leaderboardScores.add(buf.get(i).freeze());
        }
        // release() has to come after the loop, since buf.get(i) is invalid once the buffer is
        // released.
        buf.release();

        return leaderboardScores;
    }

    /**
     * Each load hands over a new ArrayList, so the subclass may keep or change it freely.
     */
    public abstract void notifyScoresLoaded(List<LeaderboardScore> leaderboardScores);
}
