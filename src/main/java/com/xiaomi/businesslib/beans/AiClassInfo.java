/*
 * Holds a lesson decoded as a data bean: nodes are video segments, each carrying stops that are
 * interactive voice or question points, plus evaluation bands that map a score to stars and spoken
 * tips. Nodes and stops both pick a stream from the play URLs by resolution, trying superX, then
 * high, then normal. The class-level methods walk these lists: one totals the stars a lesson can
 * award, and two look up the first evaluation band whose inclusive range holds a score.
 */
package com.xiaomi.businesslib.beans;

import android.text.TextUtils;

import com.xiaomi.businesslib.view.refresh.adapter.multi.MultiItemData;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AiClassInfo implements DataProtocol {

	public int content_type;
	public int gainStars;
	public String medianame;
	public String mediaid;
	public String name;
	public String ci;
	public int play_length;
	public List<Node> nodes;
	public List<Evaluation> evaluation;
	public static final String NODE_STYLE_SEQ = "seq";
	public static final String NODE_STYLE_FLIP = "flip";
	public static final String NODE_STYLE_MULTI = "multi";
	public static final String NODE_STYLE_SINGLE = "single";

	public static final String NODE_TYPE_SAQ = "saqs";
	public static final String NODE_TYPE_VOICE = "voice_interact";

	public static class Node implements DataProtocol {
		public String id; // node id.
		public String type;
		public MediaUrlBean play_urls;
		public Extras extras; // node extras
		public List<Stop> stops;

		/**
		 * Returns extras.tell only when it is positive, so null extras or a zero or negative value
		 * both give 0.
		 */
		public long getTell() {
			if (extras != null && extras.tell > 0) {
				return extras.tell;
			}
			return 0;
		}

		/**
		 * Same rule as getTell: a non-positive seek or null extras gives 0.
		 */
		public long getSeek() {
			if (extras != null && extras.seek > 0) {
				return extras.seek;
			}
			return 0;
		}

		/**
		 * Only the first non-null resolution is parsed, and there is no fallback to the next one.
		 * If superX is present but yields "", the result is "" even when high has a usable URL.
		 */
		public String getVideoUrl() {
			if (play_urls == null) {
				return "";
			}
			if (play_urls.superX != null) {
				return getUrl(play_urls.superX);
			}
			if (play_urls.high != null) {
				return getUrl(play_urls.high);
			}
			if (play_urls.normal != null) {
				return getUrl(play_urls.normal);
			}
			return "";
		}

		/**
		 * playurl is parsed as a JSON object string. h264 is preferred, and h265 is used only when
		 * h264 is empty. optString gives "" for a missing key. Any exception while parsing is
		 * printed, and the method returns "".
		 */
		private String getUrl(MediaUrlBean.ResolutionBean resolutionBean) {
			String url = "";
			try {
				JSONObject jsonObject = new JSONObject(resolutionBean.playurl);
				url = jsonObject.optString("h264");
				String h265 = jsonObject.optString("h265");
				if (TextUtils.isEmpty(url)) {
					url = h265;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return url;
		}

		@Override
		public String toString() {
			return "Node{" +
					"id=" + id +
					", type='" + type + '\'' +
					", play_urls='" + play_urls + '\'' +
					", extras=" + extras +
					", stops=" + stops +
					'}';
		}
	}

	/**
	 * tell and seek are read through Node's getters, which treat non-positive values as 0.
	 */
	public static class Extras implements DataProtocol {
		public int length;
		public int tell;
		public int seek;
	}

	public static class Stop implements DataProtocol {
		public String id;
		public String type;
		public int mode;
		public MediaUrlBean play_urls;
		public NodeExtra extras;
		public long timestamp;
		public boolean isShow;
		public boolean isHandleResult;

		/**
		 * A null type matches neither isVoice nor isQa, because equals is called on the constant.
		 */
		public boolean isVoice() {
			return NODE_TYPE_VOICE.equals(type);
		}

		public boolean isQa() {
			return NODE_TYPE_SAQ.equals(type);
		}

		/**
		 * A voice stop prefers target_image and falls back to picture_url, which may itself be
		 * null. A question stop uses bg. Any other type, or null extras, gives "".
		 */
		public String getStopBg() {
			if (extras == null) return "";
			if (isVoice()) {
				if (!TextUtils.isEmpty(extras.target_image)) {
					return extras.target_image;
				}
				return extras.picture_url;
			} else if (isQa()) {
				return extras.bg;
			}
			return "";
		}

		public String getTargetText() {
			return extras != null ? extras.target_text : "";
		}

		/**
		 * Uses the same resolution order as Node.getVideoUrl, but returns the raw playurl without
		 * JSON parsing.
		 */
		public String getAudioUrl() {
			if (play_urls == null) {
				return "";
			}
			if (play_urls.superX != null) {
				return play_urls.superX.playurl;
			}
			if (play_urls.high != null) {
				return play_urls.high.playurl;
			}
			if (play_urls.normal != null) {
				return play_urls.normal.playurl;
			}
			return "";
		}

		@Override
		public String toString() {
			return "Stop{" +
					"id=" + id +
					", type='" + type + '\'' +
					", url='" + play_urls + '\'' +
					", timestamp=" + timestamp +
					", extras=" + extras +
					'}';
		}
	}

	/**
	 * range is read as an inclusive pair [range[0], range[1]]. Entries with fewer than two
	 * elements are skipped by getStars and getTip.
	 */
	public static class Evaluation implements DataProtocol {
		public List<Integer> range;
		public int star;
		public List<Tip> tips;
	}

	public static class Tip implements DataProtocol {
		public String text;
		public String audio;
		public String pre_text;
		public String pre_audio;

		@Override
		public String toString() {
			return "Tip{" +
					"text='" + text + '\'' +
					", audio='" + audio + '\'' +
					'}';
		}
	}

	public static class Answer implements DataProtocol {
		public String text;
		public String audio;
		public String image;
		public List<String> ids;
	}

	/**
	 * getItemType always returns VIEW_TYPE, so every choice shares one item layout in a multi-item
	 * list.
	 */
	public static class Choice implements DataProtocol, MultiItemData {

		public String id;
		public String text;
		public String image;
		public String audio;
		public boolean isSelected = false;

		@Override
		public int getItemType() {
			return VIEW_TYPE;
		}

		public static final int VIEW_TYPE = 0x00;

		public boolean checkData() {
			return true;
		}
	}

	/**
	 * target_image, bg and picture_url are private and are read only through Stop.getStopBg.
	 */
	public static class NodeExtra implements DataProtocol {
		public String style;

		private String target_image;
		private String bg;
		private String picture_url;

		public String target_text;
		public List<Choice> choices;
		public Answer ans;
		public Tip tips;

		public boolean isValidStyle() {
			return isFlip() || isSingle() || isMulti() || isSeq();
		}

		public boolean isSingle() {
			return NODE_STYLE_SINGLE.equals(style);
		}

		public boolean isMulti() {
			return NODE_STYLE_MULTI.equals(style);
		}

		public boolean isSeq() {
			return NODE_STYLE_SEQ.equals(style);
		}

		public boolean isFlip() {
			return NODE_STYLE_FLIP.equals(style);
		}

	}

	/**
	 * Adds 3 per voice stop across all nodes, skipping null nodes and null stop lists. For
	 * example, two nodes holding 2 voice stops and 1 question stop give 6.
	 */
	public int getAllStars() {
		int index = 0;
		if (nodes != null) {
			for (Node node : nodes) {
				if (node != null && node.stops != null) {
					for (Stop stop : node.stops) {
						if (stop.isVoice()) {
							index += 3;
						}
					}
				}
			}
		}
		return index;
	}

	/**
	 * Uses the first band in list order that contains starNum. For example, with bands [0,59]→1
	 * and [60,100]→3, a score of 75 gives 3. No match gives 1.
	 */
	public int getStars(int starNum) {
		if (evaluation != null) {
			for (int i = 0; i < evaluation.size(); i++) {
				Evaluation evaluation = this.evaluation.get(i);
				if (evaluation != null && evaluation.range != null && evaluation.range.size() > 1) {
					if (starNum >= evaluation.range.get(0) && starNum <= evaluation.range.get(1)) {
						return evaluation.star;
					}
				}
			}
		}
		return 1;
	}

	/**
	 * Collections.shuffle reorders the matched band's tips in place, so each call returns a random
	 * tip and leaves the list in a new order. The search stops at the first matching band even if
	 * that band has no tips, and it returns null in that case or when nothing matches.
	 */
	public Tip getTip(int starNum) {
		Tip tipResult = null;
		if (evaluation != null) {
			for (int i = 0; i < evaluation.size(); i++) {
				Evaluation evaluation = this.evaluation.get(i);
				if (evaluation != null && evaluation.range != null && evaluation.range.size() > 1) {
					if (starNum >= evaluation.range.get(0) && starNum <= evaluation.range.get(1)) {
						List<Tip> tips = evaluation.tips;
						if (tips != null && tips.size() > 0) {
							Collections.shuffle(tips);
							tipResult = tips.get(0);
						}
						break;
					}
				}
			}
		}
		String message = "score：" + starNum + ",tip:" + tipResult;
		return tipResult;
	}

	/**
	 * Omits evaluation and gainStars.
	 */
	@Override
	public String toString() {
		return "AiKidPlayInfo{" +
				"mediaid=" + mediaid +
				", medianame='" + medianame + '\'' +
				", ci=" + ci +
				", name='" + name + '\'' +
				", play_length=" + play_length +
				", content_type=" + content_type +
				", nodes=" + nodes +
				'}';
	}
}
