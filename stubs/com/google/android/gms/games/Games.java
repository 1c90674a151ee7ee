package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Play Games: the achievements screen, and the steps set per achievement. */
public final class Games
{
	public static final Object API = "games";
	public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";

	public static final class Achievements
	{
		/** Achievement id to the steps last set. */
		public static final Map<String, Integer> steps = new HashMap<String, Integer>();

		public static Intent getAchievementsIntent(GoogleApiClient client)
		{
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public static void setSteps(GoogleApiClient client, String id, int numSteps)
		{
			steps.put(id, numSteps);
		}
	}
}
