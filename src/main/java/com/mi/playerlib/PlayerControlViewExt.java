/*
 * Extends ExoPlayer's PlayerControlView with two position checks that run on every progress
 * update. The trial check fires a trial-start callback once. The tell check jumps to the end once
 * and notifies a Releasable. The setters configure both checks and arm them again.
 */
package com.mi.playerlib;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.mi.playerlib.callbacks.Releasable;
import com.mi.playerlib.callbacks.TrialListener;

public class PlayerControlViewExt extends PlayerControlView {

  private TrialListener trialListener;
  private Releasable tellListener;
  private boolean trialEnabled;
  private boolean trialTriggered;
  private boolean tellDone;
  private long trialLength;
  protected long tellPosition;

  public PlayerControlViewExt(Context context) {
    this(context, null);
  }

  public PlayerControlViewExt(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlayerControlViewExt(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Both constructors send progress updates to Q, which ignores the positions passed in.
    setProgressUpdateListener((position, bufferedPosition) -> Q());
  }

  public PlayerControlViewExt(Context context, AttributeSet attrs, int defStyleAttr, AttributeSet playbackAttrs) {
    super(context, attrs, defStyleAttr, playbackAttrs);
    setProgressUpdateListener((position, bufferedPosition) -> Q());
  }

  // Runs on each progress update of the controls (ExoPlayer's ProgressUpdateListener); the position
  // and duration are read fresh from the player.
  protected void Q() {
    long curPos = getPlayer().getCurrentPosition();
    long duration = getPlayer().getDuration();
    // Fires once per setTrialEnable call: with trialLength 30000, the first update at 30500 calls
    // onTrialStart(30000) and sets trialTriggered, so later updates skip it.
    if (isTrialEnabled() && trialLength > 0 && !trialTriggered
        && trialListener != null) {
      if (curPos >= trialLength) {
        trialListener.onTrialStart(trialLength);
        trialTriggered = true;
      }
    }

    // With duration 120000 and tellPosition 90000, an update at 90200 seeks to 120000 and calls
    // release once, until setTell(false) arms it again. An unknown duration (C.TIME_UNSET, which
    // is negative) fails tellPosition < duration, and tellPosition 0 turns the check off.
    if (tellPosition > 0 && tellPosition < duration && curPos >= tellPosition) {
      if (!tellDone) {
        tellDone = true;
        getPlayer().seekTo(duration);
        if (tellListener != null) {
          tellListener.release();
        }
      }
    }
  }

  public TrialListener getOnPlayerTrialListener() {
    return this.trialListener;
  }

  public long getTrialLength() {
    return this.trialLength;
  }

  public boolean isTrialEnabled() {
    return this.trialEnabled;
  }

  public void setOnPlayerTrialListener(TrialListener listener) {
    this.trialListener = listener;
  }

  public void setOnTellEventListener(Releasable listener) {
    this.tellListener = listener;
  }

  public void setTell(boolean isShow) {
    this.tellDone = isShow;
  }

  public void setTellPos(long trialLength) {
    this.tellPosition = trialLength;
  }

  public void setTrialEnable(boolean trialEnabled) {
    this.trialEnabled = trialEnabled;
    // Each enable or disable also arms the one-time trial callback again.
    trialTriggered = false;
  }

  public void setTrialLength(long trialLength) {
    this.trialLength = trialLength;
  }
}
