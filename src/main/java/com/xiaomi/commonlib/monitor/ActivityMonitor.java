/*
 * Tracks the app's activities through Application lifecycle callbacks once register has run:
 * created activities are appended to a weak list and removed on destroy, and a started-activity
 * counter decides the foreground state. Lookups walk the list from newest to oldest. Listeners are
 * called only on the counter's 0 to 1 and 1 to 0 transitions, from a snapshot of the listener
 * list. The activity list is guarded by the instance lock and the listener list by its own lock.
 */
package com.xiaomi.commonlib.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanmera.baseutil.AppContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in creation order (weakly) and whether the app is in the
 * foreground. Listeners hear FOREGROUND (1) when the first activity starts and BACKGROUND (0)
 * when the last one stops.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    public static final int BACKGROUND = 0;
    public static final int FOREGROUND = 1;

    public interface ActivityListener {
        void onEvent(int state);
    }

    /** An ActivityListener whose callback can also be written as onUpdate. */
    public interface Listener extends ActivityListener {
        @Override
        default void onEvent(int state) {
            onUpdate(state);
        }

        default void onUpdate(int state) {
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ActivityMonitor instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private final List<ActivityListener> listeners = new ArrayList<>();
    /**
     * Activities between onStart and onStop; when one activity opens another, the new one starts
     * before the old one stops, so the count stays above zero and no BACKGROUND/FOREGROUND pair
     * fires.
     */
    private int startedCount;
    private boolean registered;

    public static ActivityMonitor getInstance() {
        if (instance == null) {
            synchronized (ActivityMonitor.class) {
                if (instance == null) {
                    instance = new ActivityMonitor();
                }
            }
        }
        return instance;
    }

    /** Starts watching the application's activities (once). */
    public synchronized void register() {
        // Repeated calls are no-ops, so the callbacks are never registered twice and starts are
        // not counted double.
        if (registered) {
            return;
        }
        registered = true;
        ((Application) AppContext.getAppContext()).registerActivityLifecycleCallbacks(this);
    }

    public void addListener(ActivityListener listener) {
        synchronized (listeners) {
            // Duplicates are skipped, so a listener added twice is called once per event and one
            // removal drops it.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ActivityListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void registerListener(ActivityListener listener) {
        addListener(listener);
    }

    public void unregisterListener(ActivityListener listener) {
        removeListener(listener);
    }

    public void addActivityListener(ActivityListener listener) {
        addListener(listener);
    }

    public void removeActivityListener(ActivityListener listener) {
        removeListener(listener);
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    /** The live activities, oldest first. */
    public synchronized List<WeakReference<Activity>> getActivities() {
        // Cleared references are dropped first; the copy still holds weak references, whose
        // activities may be collected later.
        prune();
        return new ArrayList<>(activities);
    }

    /** The most recently created activity that is still alive. */
    public synchronized Activity getTopActivity() throws TopActivityNullException {
        // Finishing or destroyed activities are skipped: with [A, B] where B is finishing, A is
        // returned.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        throw new TopActivityNullException();
    }

    /** The newest alive activity of that class. */
    public synchronized Activity findActivity(Class<? extends Activity> activityClass) throws ActivityNullException {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            // Matches the exact runtime class, so an instance of a subclass is not found.
            if (activity != null && activity.getClass() == activityClass && !activity.isFinishing()) {
                return activity;
            }
        }
        throw new ActivityNullException(activityClass);
    }

    public Activity getActivity(Class<? extends Activity> activityClass) throws ActivityNullException {
        return findActivity(activityClass);
    }

    public synchronized void finishAll() {
        // finish only asks the activity to close; its entry leaves the list later in
        // onActivityDestroyed, and iterating a copy keeps the loop independent of such removals.
        for (WeakReference<Activity> reference : new ArrayList<>(activities)) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    private void prune() {
        // Backwards, so removing an index does not shift entries still to be checked.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get() == null) {
                activities.remove(i);
            }
        }
    }

    private void notifyListeners(int state) {
        List<ActivityListener> copy;
        synchronized (listeners) {
            // Snapshot under the lock, calls outside it, so a listener may add or remove listeners
            // inside onEvent without the loop failing or the lock being held while calling out.
            copy = new ArrayList<>(listeners);
        }
        for (ActivityListener listener : copy) {
            listener.onEvent(state);
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Pruning on each creation keeps cleared references from piling up between lookups.
        prune();
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (++startedCount == 1) {
            notifyListeners(FOREGROUND);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The check keeps a stop without a counted start, such as one for an activity started
        // before register, from taking the count below zero.
        if (startedCount > 0 && --startedCount == 0) {
            notifyListeners(BACKGROUND);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            // The same backward pass also drops cleared references, and removes every entry of
            // this activity, not just the first.
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }
}
