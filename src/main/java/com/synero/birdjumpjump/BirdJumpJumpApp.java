package com.synero.birdjumpjump;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The game's Application: it holds one analytics tracker per TrackerName.
 */
public class BirdJumpJumpApp extends Application {
	public enum TrackerName {
		APP_TRACKER
	}

	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * The tracker is created on the first call for its name and kept for the later ones.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTrackers.put(trackerId, analytics.newTracker(getString(R.string.ga_tracking_id)));
		}
		return mTrackers.get(trackerId);
	}
}
