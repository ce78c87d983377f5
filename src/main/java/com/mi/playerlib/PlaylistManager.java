/*
 * Tracks a video list, a media list and the current pick from each. Callers select a video by id
 * or step to the next or previous one, and each step updates currentVideo. When autoPlayMode is
 * nonzero, getCurrentMedia derives the media from currentVideo.index into mediaList. release
 * empties both lists.
 */
package com.mi.playerlib;

import com.mi.playerlib.interfaces.PlayerMarker;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;

import java.util.List;

public class PlaylistManager implements PlayerMarker {

	public int autoPlayMode;

	public int playIndex;

	public List<VideosBean> videoList;

	public List<MediaBean> mediaList;

	public VideosBean currentVideo;

	public MediaBean currentMedia;

	/**
	 * Returns on the first video whose ci equals videoId. A null id or no match leaves
	 * currentVideo unchanged.
	 */
	public void selectVideoById(String videoId) {
		if (videoList == null)
			return;

		for (int i = 0; i < videoList.size(); i++) {
			if (videoId != null && videoId.equals(videoList.get(i).ci)) {
				setCurrentVideo(videoList.get(i));
				break;
			}
		}
	}

	/**
	 * clear() empties the list objects themselves, so any other holder of the same list also sees
	 * it empty.
	 */
	public void release() {
		if (currentVideo != null) {
			currentVideo = null;
		}

		if (videoList != null) {
			videoList.clear();
			videoList = null;
		}

		if (mediaList != null) {
			mediaList.clear();
			mediaList = null;
		}

		if (currentMedia != null) {
			currentMedia = null;
		}
	}

	public VideosBean getCurrentVideo() {
		return currentVideo;
	}

	/**
	 * With currentVideo.index 2 and five media, the third media becomes current. An out-of-range
	 * index keeps the earlier currentMedia.
	 */
	public MediaBean getCurrentMedia() {
		if (isAutoPlay()) {
			if (mediaList != null && currentVideo != null && currentVideo.index >= 0
					&& currentVideo.index < mediaList.size()) {
				setCurrentMedia(mediaList.get(currentVideo.index));
			}
		}
		return currentMedia;
	}

	public boolean isAutoPlay() {
		return autoPlayMode != 0;
	}

	public VideosBean getNextVideo() {
		if (videoList != null && currentVideo != null) {
			int currentIndex = videoList.indexOf(currentVideo);
			int nextIndex = currentIndex + 1;

			// indexOf returns -1 for a video not in the list, so nextIndex 0 yields the first
			// video. At the last index this returns null.
			if (currentIndex != videoList.size() - 1 && nextIndex != videoList.size()) {
				VideosBean nextVideo = videoList.get(nextIndex);
				setCurrentVideo(nextVideo);
				return nextVideo;
			}
		}
		return null;
	}

	public VideosBean getPreviousVideo() {
		if (videoList != null && currentVideo != null) {
			int currentIndex = videoList.indexOf(currentVideo);
			int preIndex = currentIndex - 1;

			// A video that is not found gives preIndex -2, so this returns null, as it does at
			// index 0.
			if (currentIndex != 0 && preIndex >= 0) {
				VideosBean preVideo = videoList.get(preIndex);
				setCurrentVideo(preVideo);
				return preVideo;
			}
		}
		return null;
	}

	public void setCurrentVideo(VideosBean currentVideo) {
		this.currentVideo = currentVideo;
	}

	public void setCurrentMedia(MediaBean currentMedia) {
		this.currentMedia = currentMedia;
	}

}
