/*
 * Extends the player host with the playlist's audio controller, its list view, its audio view and
 * its function view, for playlist playback.
 */
package com.xiaomi.children.video.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.playerlib.EXOAudioView;
import com.xiaomi.children.video.AudioPlayerController;
import com.xiaomi.children.video.PlayerHost;

public interface PlaylistVideoHost extends PlayerHost {

  AudioPlayerController getPlaylistController();

  RecyclerView getPlaylistRecycler();

  EXOAudioView getPlaylistAudioView();

  View getPlaylistFunctionView();
}
