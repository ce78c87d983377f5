/*
 * Turns an upload response and the first sent event into an event for the watch dog.
 */
package com.lanmera.statistic.dispatch;

import com.lanmera.statistic.StatEvent;
import com.lanmera.statistic.StatisticResponse;

public class UploadResultEvent extends StatEvent {

	public UploadResultEvent(StatisticResponse response, StatEvent event) {
		super("");
		// The code depends on success or failure, then source: user events get 1000 or 2000, any
		// other source 3000 or 4000.
		if (response.isSuccess()) {
			if (event.getSource() == SOURCE_USER) {
				resultCode = "1000";
			} else {
				resultCode = "3000";
			}
			message = "success for event " + event.getSourceName();
		} else {
			if (event.getSource() == SOURCE_USER) {
				resultCode = "2000";
			} else {
				resultCode = "4000";
			}
			message = "failed for event " + event.getSourceName()
					+ " for reason: " + response.getReason() + " code: "
					+ response.getCode();
		}
	}

}
