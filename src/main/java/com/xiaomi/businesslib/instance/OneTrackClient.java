/*
 * Wraps a single static OneTrack instance that init creates once from a fixed configuration.
 * login, logout, setCommonProperties, track and getInstanceId forward to that instance. Until init
 * has run, they do nothing, and getInstanceId returns an empty string. The region comes from
 * LocaleUtils.getCountry3 when the instance is built and is not refreshed afterwards.
 */
package com.xiaomi.businesslib.instance;

import android.app.Application;

import com.xiaomi.businesslib.tracking.param.EventParams;
import com.xiaomi.businesslib.utils.AccountIdMapper;
import com.xiaomi.feature.account.data.AccountType;
import com.xiaomi.library.thread.LocaleUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OnMainThreadException;
import com.xiaomi.onetrack.OneTrack;

import java.util.Collections;

public class OneTrackClient {
	private static final String logTag = "OneTrackStatistic";
	private static final String appId = "YOUR_ONETRACK_APP_ID";
	private static OneTrack oneTrack = null;

	private OneTrackClient() {
	}

	/**
	 * Declares OnMainThreadException, which passes on from the OneTrack call when an instance
	 * exists.
	 */
	public static String getInstanceId() throws OnMainThreadException {
		if (oneTrack != null) {
			return oneTrack.getInstanceId();
		}
		return "";
	}

	public static void init(Application context, boolean isDebug, String channel) {
		Logger2.info(logTag, "init " + isDebug);
		OneTrack.setDebugMode(isDebug);
		// Debug mode above is applied on every call, but the instance is built only on the first
		// call, so a later init with another channel keeps the first configuration.
		if (oneTrack == null) {
			Configuration configuration = new Configuration.Builder()
			.setAppId(appId)
			.setChannel(channel)
			.setMode(OneTrack.Mode.APP)
			.setRegion(LocaleUtils.getCountry3())
			.setInternational(false)
			.setExceptionCatcherEnable(true)
			.setAutoTrackActivityAction(true)
			.build();
			oneTrack = OneTrack.createInstance(context, configuration);
		}
	}

	public static void login(String accountId, @AccountType int loginMethod) {
		Logger2.info(logTag, "login");
		if (oneTrack != null) {
			// The account type is mapped to a OneTrack user id type, and an empty map is sent as
			// the extra login properties.
			oneTrack.login(accountId, AccountIdMapper.INSTANCE.getUserIdType(loginMethod), Collections.<String, Object>emptyMap());
		}
	}

	public static void logout() {
		Logger2.info(logTag, "logout");
		if (oneTrack != null) {
			oneTrack.logout();
		}
	}

	public static void setCommonProperties(EventParams eventParams) {
		if (oneTrack != null) {
			// eventParams must be non-null, since its map is read without a check.
			oneTrack.setCommonProperty(eventParams.getMap());
		}
	}

	public static void track(String eventName, EventParams eventParams) {
		if (eventParams == null) {
			return;
		}
		if (oneTrack == null) {
			return;
		}
		oneTrack.track(eventName, eventParams.getMap());
	}
}
