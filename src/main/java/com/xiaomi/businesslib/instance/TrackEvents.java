/*
 * Builds analytics events and sends them through TrackController's fan-out. EventBuilder collects
 * fields into one EventParams under fixed keys such as tip, type and asset_id. One of its track
 * methods then hands that object to the static helpers, and every helper ends in dispatch.
 * dispatch stamps each event with ref_tip, the tip of the most recent click sent through this
 * class, held in the static lastTip, so the order of dispatching decides what each event
 * references.
 */
package com.xiaomi.businesslib.instance;

import android.text.TextUtils;

import com.xiaomi.businesslib.tracking.param.EventParams;
import com.xiaomi.businesslib.tracking.param.ListValue;
import com.xiaomi.businesslib.tracking.param.ParamBuilder;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackParams;

import java.util.List;

public class TrackEvents {
	private static final String logTag = "OneTrackEvent";
	public static String viewEvent = "view";
	public static String exposeEvent = "expose";
	public static String clickEvent = "click";

	/**
	 * Starts empty, so events sent before any click carry an empty ref_tip. Only click events
	 * replace it, with null when a click has no tip.
	 */
	private static String lastTip = "";

	/**
	 * 每个事件带上上一次点击的tip作为ref_tip，点击事件会把本次tip记为下一个ref_tip
	 */
	private static void dispatch(String eventName, EventParams eventParams) {
		if (TrackEvents.clickEvent.equals(eventName)) {
			eventParams.putString("ref_tip", lastTip);
			// The click's own ref_tip was written first, so a click points at the previous click:
			// clicks with tips "a.1" then "b.2" send ref_tip "" and then "a.1", and lastTip ends
			// as "b.2".
			lastTip = (String) eventParams.getMap().get("tip");
		} else {
			eventParams.putString("ref_tip", lastTip);
		}
		// Sent through the event fan-out, so every statistics source gets it.
		TrackParams trackParams = TrackParams.create();
		// The ref_tip write changes the caller's EventParams itself; its entries are then copied
		// with putAll into the params of a fresh TrackParams.
		trackParams.getParams().putAll(eventParams.getMap());
		TrackController.INSTANCE.trackEvent(eventName, trackParams);
	}

	public static void trackAll(String eventName, List<EventParams> eventParamsList) {
		// A null or empty list sends nothing. Otherwise entries go out in list order, and with the
		// click event name each entry's ref_tip is the previous entry's tip.
		if (eventParamsList == null || eventParamsList.size() == 0) {
			return;
		}
		for (int i = 0; i < eventParamsList.size(); i++) {
			dispatch(eventName, eventParamsList.get(i));
		}
	}

	/**
	 * eventParams must be non-null here and in the other helpers, because dispatch writes ref_tip
	 * into it without a check.
	 */
	public static void trackClick(EventParams eventParams) {
		dispatch(clickEvent, eventParams);
	}

	/**
	 * 事件名为空时不上报
	 */
	public static void trackNonEmpty(String eventName, EventParams eventParams) {
		if (TextUtils.isEmpty(eventName)) {
			return;
		}
		dispatch(eventName, eventParams);
	}

	public static void trackExpose(EventParams eventParams) {
		dispatch(exposeEvent, eventParams);
	}

	public static void trackView(EventParams eventParams) {
		dispatch(viewEvent, eventParams);
	}


	/**
	 * Fluent builder over one EventParams that is created with the builder and reused by every
	 * call. String setters skip null values, while number, boolean and list setters store what
	 * they get. Every track method sends that same object, so a second track from one builder
	 * carries the earlier fields plus a ref_tip rewritten by dispatch.
	 */
	public static class EventBuilder implements ParamBuilder<TrackEvents.EventBuilder> {
		private EventParams eventParams = EventParams.create();

		/**
		 * 按"."拆分tip并重新拼接：第二、三段有广告id时以"|"追加广告id，
		 * 第四段有广告id时替换为广告id，只保留前五段
		 */
		public EventBuilder buildTip(String tip, String firstAdsId, String secondAdsId, String forthAdsId) {
			// Tips that are null, empty or have no dot leave any existing tip untouched. Example:
			// tip "p.s.m.e.x.y" with firstAdsId "A" and forthAdsId "F" gives "p.s|A.m.F.x", and
			// the sixth segment is dropped. With fewer than five segments a trailing dot stays, so
			// "p.s" gives "p.s.".
			if (!TextUtils.isEmpty(tip) && tip.contains(".")) {
				String[] ids = tip.split("\\.");
				StringBuilder tipBuilder = new StringBuilder();
				for (int i = 0; i < ids.length; i++) {
					switch (i) {
						case 0:
							tipBuilder.append(ids[i]);
							tipBuilder.append(".");
							break;
						case 1:
							if(TextUtils.isEmpty(firstAdsId)){
								tipBuilder.append(ids[i]);
								tipBuilder.append(".");
							}else {
								tipBuilder.append(ids[i]);
								tipBuilder.append("|");
								tipBuilder.append(firstAdsId);
								tipBuilder.append(".");
							}
							break;
						case 2:
							if(TextUtils.isEmpty(secondAdsId)){
								tipBuilder.append(ids[i]);
								tipBuilder.append(".");
							}else {
								tipBuilder.append(ids[i]);
								tipBuilder.append("|");
								tipBuilder.append(secondAdsId);
								tipBuilder.append(".");
							}
							break;
						case 3:
							if(TextUtils.isEmpty(forthAdsId)){
								tipBuilder.append(ids[i]);
								tipBuilder.append(".");
							}else {//如果广告id不为空的情况
								tipBuilder.append(forthAdsId);
								tipBuilder.append(".");
							}
							break;
						case 4:
							tipBuilder.append(ids[i]);
							break;
						default:
							break;
					}
				}

				Logger2.info(logTag, "tip = " + tip + " tipBuilder = " + tipBuilder.toString());
				eventParams.putString("tip", tipBuilder.toString());
			}
			return this;
		}

		/**
		 * 第一级
		 * @param firstAdsId 一级广告id
		 */
		public EventBuilder setTipByFirst(String tip, String firstAdsId) {
			// Empty strings for the other ids make those segments copy through unchanged, since
			// buildTip treats empty and null alike.
			buildTip(tip, firstAdsId, "", "");
			return this;
		}

		/**
		 * 第二级
		 * @param secondAdsId 二级广告id
		 */
		public EventBuilder setTipBySecond(String tip, String secondAdsId) {
			buildTip(tip, "", secondAdsId, "");
			return this;
		}

		/**
		 * @param forthAdsId 四级广告id
		 */
		public EventBuilder setTipByFourth(String tip, String forthAdsId) {
			buildTip(tip, "", "", forthAdsId);
			return this;
		}

		/**
		 * 第一级，第二级
		 * @param firstAdsId 一级广告id
		 * @param secondAdsId 二级广告id
		 */
		public EventBuilder setTipTwoLevels(String tip, String firstAdsId, String secondAdsId) {
			buildTip(tip, firstAdsId, secondAdsId, "");
			return this;
		}

		/**
		 * 数值型 业务自己管理
		 */
		public EventBuilder setTypeNumber(Number type) {
			// Shares the "type" key with setType, so whichever is called last decides the value
			// and its kind.
			eventParams.putNumber("type", type);
			return this;
		}

		/**
		 * 业务场景
		 */
		public EventBuilder setType(String type) {
			if (type == null) {
				return this;
			}
			eventParams.putString("type", type);
			return this;
		}

		/**
		 * 上报点击事件
		 */
		public void trackClick() {
			TrackEvents.trackClick(eventParams);
		}

		/**
		 * 上报指定事件，事件名为空时不上报
		 */
		public void trackNonEmpty(String eventName) {
			TrackEvents.trackNonEmpty(eventName, eventParams);
		}

		/**
		 * 上报曝光事件
		 */
		public void trackExpose() {
			TrackEvents.trackExpose(eventParams);
		}

		/**
		 * 上报页面事件
		 */
		public void trackView() {
			TrackEvents.trackView(eventParams);
		}

		@Override
		public EventBuilder putBoolean(String key, boolean value) {
			eventParams.putBoolean(key, value);
			return this;
		}

		/**
		 * 键或值为空时忽略
		 */
		@Override
		public EventBuilder putString(String key, String value) {
			// Unlike EventParams.putString, which stores nulls, this skips a null key or value and
			// leaves any earlier value for that key in place.
			if (key == null || value == null) {
				return this;
			}
			eventParams.putString(key, value);
			return this;
		}

		/**
		 * 数据计量类，业务自己管理
		 */
		@Override
		public EventBuilder putNumber(String key, Number value) {
			eventParams.putNumber(key, value);
			return this;
		}

		/**
		 * 额外参数扩展
		 */
		@Override
		public EventBuilder putList(String key, ListValue value) {
			// value must be non-null: EventParams.putList reads value.getItems() and stores that
			// list, not the wrapper.
			eventParams.putList(key, value);
			return this;
		}

		public EventParams getEvent() {
			// Returns the live EventParams, so builder calls made after this still change what the
			// caller holds.
			return eventParams;
		}

		/**
		 * 资产id
		 */
		public EventBuilder setAssetId(String assetId) {
			if (assetId == null) {
				return this;
			}
			eventParams.putString("asset_id", assetId);
			return this;
		}

		/**
		 * 资产名称
		 */
		public EventBuilder setAssetName(String assetName) {
			if (assetName == null) {
				return this;
			}
			eventParams.putString("asset_name", assetName);
			return this;
		}

		/**
		 * 资产类型
		 */
		public EventBuilder setAssetType(String assetType) {
			if (assetType == null) {
				return this;
			}
			eventParams.putString("asset_type", assetType);
			return this;
		}

		public EventBuilder setElementId(String elementId) {
			if (elementId == null) {
				return this;
			}
			eventParams.putString("element_id", elementId);
			return this;
		}

		public EventBuilder setElementName(String elementName) {
			if (elementName == null) {
				return this;
			}
			eventParams.putString("element_name", elementName);
			return this;
		}

		public EventBuilder setElementType(String elementType) {
			if (elementType == null) {
				return this;
			}
			eventParams.putString("element_type", elementType);
			return this;
		}

		/**
		 * 实验id
		 */
		public EventBuilder setExpId(String expId) {
			if (expId == null) {
				return this;
			}
			eventParams.putString("exp_id", expId);
			return this;
		}

		public EventBuilder setMediaId(String mediaId) {
			if (mediaId == null) {
				return this;
			}
			eventParams.putString("media_id", mediaId);
			return this;
		}

		/**
		 * 消息名字
		 */
		public EventBuilder setNotifyName(String notifyName) {
			if (notifyName == null) {
				return this;
			}
			eventParams.putString("notify_name", notifyName);
			return this;
		}

		public EventBuilder setProductId(String productId) {
			if (productId == null) {
				return this;
			}
			eventParams.putString("product_id", productId);
			return this;
		}

		public EventBuilder setProductName(String productName) {
			if (productName == null) {
				return this;
			}
			eventParams.putString("product_name", productName);
			return this;
		}

		public EventBuilder setProductPrice(Number productPrice) {
			// Has no null check, unlike the string setters, so a null price is stored under
			// product_price.
			eventParams.putNumber("product_price", productPrice);
			return this;
		}

		/**
		 * 实际价格
		 */
		public EventBuilder setRealPrice(Number realPrice) {
			eventParams.putNumber("real_price", realPrice);
			return this;
		}

		public EventBuilder setSectionId(String sectionId) {
			if (sectionId == null) {
				return this;
			}
			eventParams.putString("section_id", sectionId);
			return this;
		}

		public EventBuilder setSectionName(String sectionName) {
			if (sectionName == null) {
				return this;
			}
			eventParams.putString("section_name", sectionName);
			return this;
		}

		/**
		 * 状态
		 */
		public EventBuilder setState(String state) {
			if (state == null) {
				return this;
			}
			eventParams.putString("state", state);
			return this;
		}

		/**
		 * 模块标识，原样写入tip
		 */
		public EventBuilder setTip(String tip) {
			// Writes the tip as given, with no ad id splicing. A later buildTip or setTipBy call
			// replaces it when that tip contains a dot.
			if (tip == null) {
				return this;
			}
			eventParams.putString("tip", tip);
			return this;
		}
	}
}
