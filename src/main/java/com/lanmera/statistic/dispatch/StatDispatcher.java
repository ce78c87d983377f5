/*
 * Queues tracked events in memory and sends them through the configured uploader, falling back to
 * a ResolverStorage store when the network is not allowed or a send fails. onEventTracked adds
 * each event and sends once a batch is full; sendCached drains the memory list batch by batch;
 * sendFromStorage resends stored events only when sendMode is TYPE_RETRY. Every change to the
 * shared pending list happens under the instance lock, and handler must be set through setHandler
 * before any scheduling call.
 */
package com.lanmera.statistic.dispatch;

import android.content.Context;
import android.os.Message;

import com.lanmera.baseutil.CrashInitializer;
import com.lanmera.statistic.StatConfig;
import com.lanmera.statistic.StatConstants;
import com.lanmera.statistic.StatEvent;
import com.lanmera.statistic.StatException;
import com.lanmera.statistic.StatStorage;
import com.lanmera.statistic.StatUploader;
import com.lanmera.statistic.StatisticResponse;
import com.xiaomi.library.thread.Logger2;
import com.lanmera.statistic.debug.Stopwatch;
import com.lanmera.statistic.storage.ResolverStorage;

import java.util.ArrayList;

public class StatDispatcher {

	public class DispatchType {

		/**
		 * 发送类型
		 */
		public static final int TYPE_SEND = 0;

		/**
		 * 从本地发送类型
		 */
		public static final int TYPE_RETRY = 1;

	}

	public Context context;

	// 实现上传接口
	public StatUploader uploader;

	// 发送机制上传接口，达到发送本地保存的功能
	public StatUploader watchDog;

	public StatConfig config;

	public int sendMode;

	private StatStorage storage;

	public DispatchHandler handler;

	private ArrayList<StatEvent> pendingEvents;

	public StatDispatcher(Context context) {
		if (pendingEvents == null) {
			pendingEvents = new ArrayList<StatEvent>();
		}

		this.context = context;
		storage = new ResolverStorage(context);
	}

	/**
	 * An uploader is required, batching needs uploader batch support, and backup or result
	 * recording needs a watch dog that supports batches whenever the uploader does. Failures throw
	 * StatException, which is unchecked since no throws clause is declared.
	 */
	private void validateConfig(StatConfig config) {
		if (uploader == null) {
			throw new StatException(
					"please must set uploader for send stat info to server");
		}

		if (config.isBatchEnabled() && !uploader.supportsBatch()) {
			throw new StatException(
					"please implement uploadEvents function if you want merge request !!");
		}

		if (config.backupEvents || config.recordResult) {
			if (watchDog == null) {
				throw new StatException(
						"please implement uploader watch dog if you want to"
								+ "record stat result or backup stat event");
			} else {
				if (uploader.supportsBatch()) {
					if (!watchDog.supportsBatch()) {
						throw new StatException(
								"watch dog must has same function with uploader!!");
					}
				}
			}
		}
	}

	/**
	 * No connection always blocks and ALWAYS then passes at once; WIFI_ONLY passes only when
	 * getNetworkType returns 0, MOBILE_ONLY for any value but 0 and 5, and any other networkType
	 * fails.
	 */
	private boolean isNetworkAllowed(StatConfig config) {
		if(!CrashInitializer.isNetworkConnected(context)){
			return false;
		}
		if (config.networkType == StatConfig.NetworkType.ALWAYS) {
			return true;
		}

		int networkType = CrashInitializer.getNetworkType(context);
		if (config.networkType == StatConfig.NetworkType.WIFI_ONLY) {
			if (networkType == 0) {
				return true;
			} else {
				return false;
			}
		} else if (config.networkType == StatConfig.NetworkType.MOBILE_ONLY) {
			if (networkType != 0 && networkType != 5) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Copies, without removing, the first min(batchMax, size) pending events: 7 pending with
	 * batchMax 5 gives 5, with batchMax 10 gives 7. Callers later use removeAll, which matches by
	 * identity because StatEvent does not override equals.
	 */
	private synchronized ArrayList<StatEvent> takeBatch(int batchMax) {
		ArrayList<StatEvent> eventsToSend = new ArrayList<StatEvent>();
		int n = batchMax > this.pendingEvents.size() ? pendingEvents.size()
				: batchMax;
		for (int i = 0; i < n; i++) {
			eventsToSend.add(pendingEvents.get(i));
		}
		return eventsToSend;
	}

	private void markEvents(ArrayList<StatEvent> events, int source) {
		for (int i = 0; i < events.size(); i++) {
			StatEvent currEvent = events.get(i);
			currEvent.setSource(source);
		}
	}

	/**
	 * Moves every pending event to storage and empties the list; without storage they stay in
	 * memory.
	 */
	public synchronized void flush() {
		if (!pendingEvents.isEmpty() && storage != null) {
			storage.updateEvents(pendingEvents);
			pendingEvents.clear();
		}
	}

	protected void onSendMessage(Message msg) {
		sendMode = msg.arg1;
		if (sendMode == DispatchType.TYPE_RETRY) {
			sendCached();
		}
	}

	/**
	 * Otherwise loads up to batchSize stored events, tags them SOURCE_DB and deletes them only
	 * after a successful send; after a failure they stay stored for a later attempt.
	 */
	protected void sendFromStorage() {
		StatConfig config = this.config;
		validateConfig(config);

		if (sendMode == DispatchType.TYPE_SEND) {
			return;
		}

		if (!isNetworkAllowed(config)) {
			return;
		}

		int batchSize = config.batchSize;
		ArrayList<StatEvent> storageEvents = storage.loadEvents(batchSize);
		markEvents(storageEvents, StatEvent.SOURCE_DB);
		boolean success = false;
		if (!storageEvents.isEmpty()) {
			success = sendEvents(config, storageEvents);
		}
		if (success) {
			storage.deleteEvents(storageEvents);
			scheduleIdle();
		}
	}

	protected void onRetryMessage(Message msg) {
		if (sendMode == DispatchType.TYPE_RETRY)
			sendCached();
	}

	protected void sendCached() {
		StatConfig config = this.config;
		validateConfig(config);

		// 从本地缓冲区中读取
		if (pendingEvents.isEmpty()) {
			scheduleIdle();
			return;
		}

		// Without an allowed network the whole pending list, not one batch, goes to storage.
		if (!isNetworkAllowed(config)) {
			// none network overrides upper all, if network not allowed, store
			// event to persist layer
			synchronized (this) {
				if (storage != null) {
					storage.updateEvents(pendingEvents);
					pendingEvents.clear();
				}
			}
			return;
		}
		ArrayList<StatEvent> eventsToSend = takeBatch(config.batchSize);
		markEvents(eventsToSend, StatEvent.SOURCE_USER);
		boolean success = sendEvents(config, eventsToSend);
		// Either way the batch leaves memory when storage exists; on failure it is written to
		// storage first.
		if (success) {
			synchronized (this) {
				pendingEvents.removeAll(eventsToSend);
			}
		} else {
			if (storage != null) {
				storage.updateEvents(eventsToSend);
				synchronized (this) {
					pendingEvents.removeAll(eventsToSend);
				}
			}
		}

		// Schedules a send message while events remain, else idle; 12 pending with batchSize 5
		// leave 7, then 2, then 0 over successive calls.
		if (!pendingEvents.isEmpty()) {
			scheduleSend();
		} else {
			scheduleIdle();
		}
	}

	protected void onEventTracked(StatEvent event) {
		StatConfig config = this.config;
		synchronized (this) {
			pendingEvents.add(event);
		}
		validateConfig(config);
		// With batching on, sending waits for a full batch: batchSize 5 returns early for the
		// first four events and the fifth triggers the send; with batchSize 1 every event is sent
		// at once.
		if (config.isBatchEnabled() && pendingEvents.size() < config.batchSize) {
			return;
		}

		if (!isNetworkAllowed(config)) {
			// none network overrides upper all, if network not allowed, store
			// event to persist layer
			synchronized (this) {
				if (storage != null) {
					storage.updateEvents(pendingEvents);
					pendingEvents.clear();
				}
			}
			return;
		}

		// 当达到批量发送的条件，触发批量发送
		Stopwatch.start();

		ArrayList<StatEvent> eventsToSend = takeBatch(config.batchSize);
		markEvents(eventsToSend, StatEvent.SOURCE_USER);
		boolean success = sendEvents(config, eventsToSend);
		if (success) {
			synchronized (this) {
				pendingEvents.removeAll(eventsToSend);
			}
		} else {
			if (storage != null) {
				storage.updateEvents(eventsToSend);
				synchronized (this) {
					pendingEvents.removeAll(eventsToSend);
				}
			}
		}
		Stopwatch.stop();
		if (StatConstants.DEBUG_ENABLED) {
			Logger2.log(
					StatConstants.SPEED_TAG,
					"send a stat event use " + Stopwatch.elapsed() + " ms");
		}
	}

	/**
	 * Always uses the list upload, even for one event, and counts a null response as failure. The
	 * watch dog gets the events when backup is on, and a result event built from the first event
	 * alone when recording is on.
	 */
	protected boolean sendEvents(StatConfig config, ArrayList<StatEvent> events) {
		if (events.isEmpty()) {
			return false;
		}

		boolean success = false;
		StatisticResponse response = uploader.uploadEvents(events);
		if (response != null) {
			success = response.isSuccess();
			if (watchDog != null) {
				if (config.backupEvents) {
					watchDog.uploadEvents(events);
				}

				if (config.recordResult) {
					watchDog.uploadEvent(new UploadResultEvent(response, events
							.get(0)));
				}
			}
		}

		return success;
	}

	protected void scheduleIdle() {
		Message idle = handler.obtainMessage();
		idle.what = 2;
		handler.sendMessage(idle);
	}

	protected void scheduleSend() {
		Message send = handler.obtainMessage();
		send.what = 1;
		handler.sendMessage(send);
	}

	protected void setHandler(DispatchHandler handler) {
		this.handler = handler;
	}
}
