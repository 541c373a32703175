/*
 * Sends screen views, events and timing hits to an analytics Tracker, which is fetched anew on
 * each call. getAppTracker gets it by calling a public no-argument getTracker method on the stored
 * context through reflection. When that method is missing, throws, or returns something else, the
 * hit is dropped with a warning. getInstance() and setContext() must run before any track method,
 * because those methods read _instance and _context directly.
 */
package com.synero.android.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Method;

public class AnalyticsUtils {
    private static AnalyticsUtils _instance = null;
    /**
     * Static, so every instance shares one context, and setContext() replaces it for all callers.
     */
    private static Context _context;

    public static AnalyticsUtils getInstance() {
        if (_instance == null) {
            _instance = new AnalyticsUtils();
        }
        return _instance;
    }

    public void setContext(Context context) {
        _context = context;
    }


    public static void trackScreen(String name) {
        Tracker tracker = _instance.getAppTracker();

        if (tracker != null) {
            // Advertising id collection is switched on again before every hit, in each of the
            // three track methods.
            tracker.enableAdvertisingIdCollection(true);
            tracker.setScreenName(name);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else {
            Log.w("TRACKING", "No tracker --> Can't track now");
        }
    }

    public static void trackEvent(String category, String action, String label, int value) {
        Tracker tracker = _instance.getAppTracker();

        if (tracker != null) {
            tracker.enableAdvertisingIdCollection(true);
            tracker.send(
                new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(value)
                    .build());
        } else {
            Log.w("TRACKING", "No tracker --> Can't track now");
        }
    }

    /**
     * value becomes the timing value of the hit, and name becomes its timing variable.
     */
    public static void trackUserTiming(String category, String name, String label, int value) {
        Tracker tracker = _instance.getAppTracker();

        if (tracker != null) {
            tracker.enableAdvertisingIdCollection(true);
            tracker.send(
                new HitBuilders.TimingBuilder()
                    .setCategory(category)
                    .setValue(value)
                    .setVariable(name)
                    .setLabel(label)
                    .build());
        } else {
            Log.w("TRACKING", "No tracker --> Can't track now");
        }
    }

    /**
     * Returns null when the context has no getTracker method, when the call throws, or when the
     * result is not a Tracker.
     */
    public Tracker getAppTracker() {
        final Class<?> clazz = _context.getClass();
        try {
            Method method = clazz.getMethod("getTracker");
            final Object object = method.invoke(_context);
            if (object instanceof Tracker)
                return (Tracker)object;
            Log.i("AnalyticsUtils", "Call method GET TRACKER successfully!");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
