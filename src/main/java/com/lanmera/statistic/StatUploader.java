/*
 * Sends one event or a list and returns the response; supportsBatch reports whether the list form
 * works.
 */
package com.lanmera.statistic;

import java.util.ArrayList;

public interface StatUploader {

    StatisticResponse uploadEvent(StatEvent event);

    StatisticResponse uploadEvents(ArrayList<StatEvent> events);

    boolean supportsBatch();
}
