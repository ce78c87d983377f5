/*
 * Process-wide entry point: creates one dispatcher and a background thread, then turns track and
 * upload requests into messages for that thread's handler. setConfig must be called before events
 * are tracked, because the dispatcher validates its uploader on each send path and throws
 * StatException while it is missing.
 */
package com.lanmera.statistic;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import com.lanmera.statistic.dispatch.DispatchHandler;
import com.lanmera.statistic.dispatch.StatDispatcher;

public class StatManager {

	private static StatManager instance;
	private StatConfig config;
	private Context appContext;
	private DispatchHandler handler;
	private StatDispatcher dispatcher;
	private HandlerThread workThread;

	private StatManager(Context context) {
		// The application context is held rather than the caller's, so the singleton does not keep
		// an activity alive.
		this.appContext = context.getApplicationContext();
		workThread = new HandlerThread("Stat Work Thread");
		workThread.start();
		dispatcher = new StatDispatcher(appContext);
		handler = new DispatchHandler(workThread.getLooper(), dispatcher);
	}

	public static synchronized StatManager getInstance(Context context) {
		if (instance == null) {
			instance = new StatManager(context);
		}

		return instance;
	}

	public StatConfig getConfig() {
		return this.config;
	}

	public void setConfig(StatConfig mConfig) {
		dispatcher.uploader = mConfig.uploader;
		dispatcher.watchDog = mConfig.watchDog;
		// The dispatcher reads these fields directly, so a later setConfig replaces uploader,
		// watch dog and mode at once.
		dispatcher.config = mConfig;
		dispatcher.sendMode = mConfig.isRetryEnabled() ? StatDispatcher.DispatchType.TYPE_RETRY
				: StatDispatcher.DispatchType.TYPE_SEND;

		config = mConfig;
	}

	public void flush() {
		dispatcher.flush();
	}

	public void requestUpload() {
		Message msg = handler.obtainMessage();
		// Upload requests use what 100, or 101 with the mode in arg1; track uses 0.
		msg.what = 100;
		handler.sendMessage(msg);
	}

	public void requestUploadWithMode(int mode) {
		Message msg = handler.obtainMessage();
		msg.what = 101;
		msg.arg1 = mode;
		handler.sendMessage(msg);
	}

	/**
	 * The app's visibility (ActivityMonitor: 1 foreground, 0 background). Coming back to the
	 * foreground sends what storage holds.
	 */
	public void reportTabSelected(int visibility) {
		if (visibility == 1) {
			requestUpload();
		}
	}

	public void track(StatEvent event) {
		Message message = handler.obtainMessage();
		message.obj = event;
		message.what = 0;
		handler.sendMessage(message);
	}
}
