/*
 * Records each activity the application creates, holding it through a weak reference keyed by its
 * hashCode so tracking does not keep it alive. getActivityNames walks that map, prunes entries
 * whose activity was collected, and reports the class names still reachable. Only creation is
 * observed; the other callbacks are empty.
 */
package com.fenrerex.skyeye;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private HashMap<Integer, WeakReference<Activity>> activityRefs = new HashMap<>();

    /**
     * Reused by every getActivityNames call and cleared at its start, so a list returned earlier
     * changes on the next call.
     */
    private List<String> activityNames = Collections.synchronizedList(new ArrayList<>());


    public synchronized List<String> getActivityNames(){

        activityNames.clear();

        if(!activityRefs.isEmpty()){
            Iterator<Map.Entry<Integer, WeakReference<Activity>>> iterator = activityRefs.entrySet().iterator();
            Map.Entry<Integer, WeakReference<Activity>> entry;
            while (iterator.hasNext()){
                entry = iterator.next();
                WeakReference<Activity> activityRef = entry.getValue();
                Activity activity = activityRef.get();
                if(activity != null){
                    activityNames.add(activity.getClass().getName());
                } else {
                    iterator.remove();
                }
            }
        }

        // Callers get null, not an empty list, when no tracked activity is still reachable.
        if(activityNames.isEmpty()){
            return null;
        }
        return activityNames;

    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities with equal hashCode share one key, the later one replacing the earlier.
        activityRefs.put(activity.hashCode(), new WeakReference<Activity>(activity));
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
