/*
 * Persists events between upload attempts: saving, loading up to a count, and updating or deleting
 * a given list.
 */
package com.lanmera.statistic;

import android.net.Uri;

import java.util.ArrayList;

public interface StatStorage {
	void saveEvent(StatEvent event);

	ArrayList<StatEvent> loadEvents(int maxCount);

	Uri insertEvent(StatEvent event);

	int updateEvents(ArrayList<StatEvent> events);

	void deleteEvents(ArrayList<StatEvent> events);
}
