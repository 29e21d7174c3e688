/*
 * Stand-in for the AIR runtime's Java API (AIR itself is a host that can't be had here).
 * The host hands in the activity that AIR runs in and reads back the status events.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext {

    private Activity mActivity;

    private final List<String[]> mStatusEvents = new ArrayList<>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The host's part: the activity that AIR runs in.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Queues an event for ActionScript; any thread may call it.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        // Only queued here; AIR delivers a StatusEvent to ActionScript.
        synchronized (mStatusEvents) {
            mStatusEvents.add(new String[]{code, level});
        }
    }

    /**
     * The host's part: the events dispatched so far, each as {code, level}.
     */
    public List<String[]> getStatusEvents() {
        synchronized (mStatusEvents) {
            return new ArrayList<>(mStatusEvents);
        }
    }
}
