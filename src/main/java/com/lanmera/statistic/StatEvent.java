/*
 * Carries one statistic message with its creation time, its source and a result code; the
 * dispatcher sets the source before sending.
 */
package com.lanmera.statistic;

public class StatEvent {

	public static final int SOURCE_DB = 1;

	public static final int SOURCE_USER = 2;

	protected String message;

	protected String resultCode = null;

	private long timestamp = System.currentTimeMillis();

	private int source;

	public boolean uploaded;

	public Callback callback;

	public StatEvent(String message) {
		this.message = message;
		this.uploaded = false;
		// Overrides the null field initializer, so every event starts with "10000" until a
		// subclass changes it.
		this.resultCode = "10000";
	}

	public String getMessage() {
		return message;
	}

	public String getResultCode() {
		return resultCode;
	}

	public int getSource() {
		return source;
	}

	public String getSourceName() {
		if (source == SOURCE_USER) {
			return "from user";
		} else if (source == SOURCE_DB) {
			return "from db";
		}
		// Source stays 0 until setSource runs, and 0 matches neither constant.
		return null;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public interface Callback {
		public void onDone();
	}

	public StatEvent(String message, Callback callback) {
		this(message);
		this.callback = callback;
	}

}
