/*
 * Stand-in for Google Play Games services (a sign-in service that can't be had here).
 * It keeps what was unlocked, stepped and submitted so that a run can read it back, and gives
 * the intents of its achievements and leaderboard screens. Each call needs a connected client.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Games {

    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    public static final String ACTION_VIEW_LEADERBOARD_SCORES = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    public static final AchievementsApi Achievements = new AchievementsApi();

    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    private Games() {
    }

    private static void checkConnected(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected.");
        }
    }

    public static final class AchievementsApi {

        private final Set<String> mUnlocked = ConcurrentHashMap.newKeySet();

        private final Map<String, Integer> mSteps = new ConcurrentHashMap<>();

        public void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            mUnlocked.add(id);
        }

        /**
         * This stub stores numSteps as given, even below the count already stored, unlike Play
         * Games, where a lower value leaves the progress unchanged.
         */
        public void setSteps(GoogleApiClient client, String id, int numSteps) {
            checkConnected(client);
            mSteps.put(id, numSteps);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent(ACTION_VIEW_ACHIEVEMENTS);
        }

        public boolean isUnlocked(String id) {
            return mUnlocked.contains(id);
        }

        public Integer getSteps(String id) {
            return mSteps.get(id);
        }
    }

    public static final class LeaderboardsApi {

        private final Map<String, Long> mScores = new ConcurrentHashMap<>();

        /**
         * This stub keeps the last score submitted for each leaderboard, unlike Play Games, which
         * keeps the player's best one.
         */
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            mScores.put(leaderboardId, score);
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            checkConnected(client);
            return new Intent(ACTION_VIEW_LEADERBOARD_SCORES)
                    .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent(ACTION_VIEW_LEADERBOARDS);
        }

        public Long getScore(String leaderboardId) {
            return mScores.get(leaderboardId);
        }
    }
}
