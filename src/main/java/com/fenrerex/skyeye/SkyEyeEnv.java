/*
 * Single entry point that wires SkyEye into an application. init acts only once: it stores the
 * application context, initialises the installer module, registers the activity tracker and, when
 * the trace config is enabled, starts the trace components in order. Later calls on the singleton
 * drive the frame-rate overlay and heap captures, sharing one lazily created DisplayView. A heap
 * capture registers a broadcast receiver and starts the installer; stopCapture undoes both and
 * clears the capture so another may begin.
 */
package com.fenrerex.skyeye;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.fenrerex.skyeye.fps.FpsTracer;
import com.fenrerex.skyeye.log.SkyEyeLog;
import com.fenrerex.skyeye.memory.monitor.DumpHprofReceiver;
import com.fenrerex.skyeye.memory.monitor.HprofCapture;
import com.fenrerex.skyeye.memory.monitor.MonitorListener;
import com.fenrerex.skyeye.memory.view.DisplayView;
import com.fenrerex.skyeye.trace.AppActiveMatrixDelegate;
import com.fenrerex.skyeye.trace.TraceManager;
import com.fenrerex.skyeye.trace.tracer.TraceConfigurator;
import com.fenrerex.skyeye.trace.tracer.TraceRunner;

public class SkyEyeEnv {

    @SuppressLint("StaticFieldLeak")
    private static volatile SkyEyeEnv instance;

    private HprofCapture capture;

    private FpsTracer fpsTracer;

    private DisplayView fpsView;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private DumpHprofReceiver dumpReceiverReceiver;

    private static ActivityTracker activityTracker;

    /**
     * Set once by init and never reset, so a second init call does nothing beyond replacing
     * appContext.
     */
    private static volatile boolean initialized = false;

    private static SkyEyeConfig config;

    private SkyEyeEnv(){
    }

    public Context getContext(){
        return appContext;
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronised first check see a fully
     * built instance, and the lock stops two threads from each creating one.
     */
    public static SkyEyeEnv getInstance() {
        if(instance == null){
            synchronized (SkyEyeEnv.class){
                if(instance == null){
                    instance = new SkyEyeEnv();
                }
            }
        }
        return instance;
    }

    public static Context getAppContext(){
        return appContext;
    }

    public static void init(Application application, SkyEyeConfig comfig){
        // Assigned before the guard, so even a repeated or null call replaces the stored context.
        appContext = application;
        if(application == null || initialized){
            return;
        }
        initialized = true;
        activityTracker = new ActivityTracker();
        SkyEyeInstaller.INSTANCE.init(application);
        application.registerActivityLifecycleCallbacks(activityTracker);

        SkyEyeEnv.config = comfig;
        // Trace setup order: the delegate gets the application, the configurator receives the
        // settings, and only then do the runner and manager start.
        if(config.getTraceConfig().isEnabled()){
            AppActiveMatrixDelegate.INSTANCE.init(application);
            TraceConfigurator.getInstance().setConfig(config.getTraceConfig());
            TraceRunner.getInstance().onStart();
            TraceManager.getInstance().start();
        }
    }

    public void setLogEnabled(boolean enabled){
        SkyEyeInstaller.INSTANCE.setEnabled(enabled);
    }

    public void setMemoryViewVisible(Activity activity, boolean visible){
        if(fpsView == null){
            fpsView = new DisplayView(appContext);
        }
        fpsView.setMemoryVisible(activity, visible);
    }

    /**
     * The FpsTracer is built once with the first activity passed in and reused afterwards; later
     * activities only affect the overlay visibility.
     */
    public void enableFpsMonitor(Activity activity, boolean enable){

        if(!initialized){
            SkyEyeLog.log("SkyEye not init, please init first.");
            return;
        }

        if(fpsView == null){
            fpsView = new DisplayView(appContext);
        }
        if(fpsTracer == null){
            fpsTracer = new FpsTracer(activity, fpsView, config.getFpsConfig());
        }

        fpsView.setFpsVisible(activity, enable);

        if(enable){
            fpsTracer.start();
        } else {
            fpsTracer.stop();
        }
    }


    private void registerDumpReceiver() {
        if (dumpReceiverReceiver == null) {
            dumpReceiverReceiver = new DumpHprofReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Between dumpHeapWithListener and stopCapture, the receiver listens for this
            // broadcast action.
            intentFilter.addAction("com.fenrerex.skyeye.action.dumphprof");
            appContext.registerReceiver(dumpReceiverReceiver, intentFilter);
        }
    }

    private void unregisterDumpReceiver() {
        if (dumpReceiverReceiver != null) {
            appContext.unregisterReceiver(dumpReceiverReceiver);
            // allow a later capture to register the receiver again
            dumpReceiverReceiver = null;
        }
    }

    public ActivityTracker getActivityTracker(){
        return activityTracker;
    }

    public void dumpHeap(Activity activity){
        dumpHeapWithListener(activity, null);
    }

    public void dumpHeapWithListener(Activity activity, MonitorListener listener){
        if(!initialized){
            SkyEyeLog.log("please init skyeye first.");
            return;
        }

        // Only one capture runs at a time; the field is cleared only by stopCapture, so a new dump
        // needs stopCapture first.
        if(capture != null){
            SkyEyeLog.log("capture is already run.");
            return;
        }

        // A null listener is allowed: MultiCaptureListener then starts with an empty list.
        MultiCaptureListener multiListener = new MultiCaptureListener(this, listener);
        HprofCapture capture = new HprofCapture(multiListener, config.getMemoryConfig(), appContext);
        this.capture = capture;
        if(fpsView == null){
            fpsView = new DisplayView(appContext);
        }
        fpsView.setMemoryConfig(config.getMemoryConfig(), appContext);
        capture.setDisplayView(fpsView);
        registerDumpReceiver();
        capture.start();

        SkyEyeInstaller.INSTANCE.start();
    }

    public void stopCapture() {
        SkyEyeLog.log("try to stop capture");
        if (capture != null) {
            capture.stop();
            capture = null;
        }
        SkyEyeInstaller.INSTANCE.stop();
        // Failure to unregister is swallowed, so stopCapture completes after the capture and
        // installer are stopped.
        try {
            unregisterDumpReceiver();
        } catch (Exception e) {
            // just ignore e
        }
    }


}
