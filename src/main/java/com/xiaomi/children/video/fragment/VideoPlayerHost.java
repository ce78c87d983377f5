/*
 * Extends the player host with the video's audio controller, its media info list, its audio view
 * and its function view, for the main player screen.
 */
package com.xiaomi.children.video.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mi.playerlib.EXOAudioView;
import com.xiaomi.children.video.AudioPlayerController2;
import com.xiaomi.children.video.PlayerHost;

public interface VideoPlayerHost extends PlayerHost {

    AudioPlayerController2 getVideoController();

    RecyclerView getMediaInfoRecycler();

    EXOAudioView getAudioView();

    View getVideoFunctionView();
}
