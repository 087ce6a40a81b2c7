// Stand-in for Google Play Games: unlocks and scores are kept in memory and logged; the screens'
// intents name which screen and board they show.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Games {
	public static final String API = "Games.API";
	public static final String SCOPE_GAMES = "https://www.googleapis.com/auth/games";

	private static void requireConnected(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
	}

	public static final class Achievements {
		public static final List<String> unlocked = new ArrayList<>();

		public static void unlock(GoogleApiClient client, String id) {
			requireConnected(client);
			unlocked.add(id);
			Log.i("Games", "unlocked achievement " + id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			requireConnected(client);
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}
	}

	public static final class Leaderboards {
		public static final Map<String, Long> scores = new HashMap<>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			requireConnected(client);
			// Each submission replaces the stored score, so 120 then 50 leaves 50; Play Games
			// ignores a score worse than the player's earlier one.
			scores.put(leaderboardId, score);
			Log.i("Games", "submitted " + score + " to leaderboard " + leaderboardId);
		}

		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			requireConnected(client);
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}
	}
}
