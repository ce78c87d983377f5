/*
 * Coordinates the interactive parts of an AI class over a video player: a voice-answer view, quiz
 * widgets and a summary view, all added to one container the caller supplies. Callers push the
 * class data, flow controller, stop-finish callback and container through setters, then call
 * showVoiceView, showClassStop or showSummary for each stop. Child views are created on first use
 * and reused afterwards. One SpeechManager and one EXOAudioPlayer are owned here and shared with
 * the children, and release frees both along with the AudioUploader.
 */
package com.xiaomi.children.ai.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.mi.playerlib.EXOAudioPlayer;
import com.xiaomi.businesslib.beans.AiClassInfo;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.children.ai.AiClassFlowController;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.library.thread.Logger2;

import speech.SpeechManagerImpl;
import speech.manager.SpeechManager;
import speech.uploader.AudioUploader;

public class AiClassViewHolder implements ItemActionListener {

    AiVoiceViewHolder voiceViewHolder;
    AiClassSummaryViewHolder summaryViewHolder;
    private final String tag = "AiClassViewHolder";
    PlayerHost videoPlayer;
    AiClassInfo classInfo;
    AiClassFlowController nodeSource;
    StopFinishCallback stopFinishCallback;
    AiClassInfo.Stop stop;
    SpeechManager speechManager;
    ViewGroup container;
    EXOAudioPlayer audioPlayer;
    AiClassWidgetController widgetManager;

    public AiClassViewHolder(PlayerHost videoPlayer) {
        this.videoPlayer = videoPlayer;
        // speechManager has to exist before onRefresh2 runs on the next line, because that method
        // initialises it.
        this.speechManager = new SpeechManagerImpl();
        onRefresh2();
        onPrimaryAction();
        onSecondaryAction();
    }

    public void release() {
        if (speechManager != null) {
            speechManager.release();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        // AudioUploader.release is called on the class, so it runs whether or not the instance
        // fields were ever set.
        AudioUploader.release();
    }

    public int getVoiceState() {
        // 0 is returned while no voice view has been created.
        return voiceViewHolder != null ? voiceViewHolder.getState() : 0;
    }

    public void releaseWidgets(){
        if(widgetManager == null){
            return;
        }
        widgetManager.releaseViews();
    }
    public void hideVoiceView(){
        if (voiceViewHolder == null) {
            return;
        }
        Logger2.info(tag, "hideVoiceView");
        voiceViewHolder.setStubVisible(View.INVISIBLE);
    }
    public boolean handleNetworkChange(NetworkStatusMonitor.NetworkState event) {
        // Network changes are passed on only while the voice stub is showing; false means nothing
        // here handled the event.
        if (voiceViewHolder == null || !voiceViewHolder.isStubShowing()) {
            return false;
        }
        voiceViewHolder.onNetworkChanged(event);
        return true;
    }

    public boolean isShowing() {
        if (voiceViewHolder != null && voiceViewHolder.isStubShowing()) {
            return true;
        }
        if (widgetManager != null && widgetManager.isAnyViewVisible()) {
            return true;
        }
        return false;
    }

    public void setVoiceState(int state) {
        if (voiceViewHolder != null) {
            voiceViewHolder.onStatusChanged(state);
        }
    }

    public void pauseVoice() {
        // Only recognition in a showing voice view is cancelled; the widgets are left as they are.
        if (voiceViewHolder != null && voiceViewHolder.isStubShowing()) {
            voiceViewHolder.cancelRecognition();
        }
    }

    public void startVoice() {
        // The voice view takes precedence: the widgets are shown again only when no voice stub is
        // showing, so at most one of the two resumes.
        if (voiceViewHolder != null && voiceViewHolder.isStubShowing()) {
            voiceViewHolder.setStubVisible(View.VISIBLE);
            voiceViewHolder.retryRecognition();
        }else if(widgetManager != null && widgetManager.isAnyViewVisible()){
            //选项交互恢复
            widgetManager.showStop();
        }
    }

    public void setClassInfo(AiClassInfo classInfo) {
        this.classInfo = classInfo;
        if (voiceViewHolder != null) {
            // Scores from the previous class are cleared so the next summary doesn't mix two
            // classes.
            voiceViewHolder.clearScores();
        }
    }

    public void setNodeSource(AiClassFlowController nodeSource) {
        this.nodeSource = nodeSource;
    }

    public void setStopFinishCallback(StopFinishCallback stopFinishCallback) {
        this.stopFinishCallback = stopFinishCallback;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onRefresh2() {
        // Each call releases the previous player, creates a new one and hands it to the voice and
        // summary views created so far. The widgets get it at their next showClassStop.
        speechManager.init("release", videoPlayer.getContext());
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        audioPlayer = EXOAudioPlayer.create();
        if (voiceViewHolder != null) {
            voiceViewHolder.setPlayer(audioPlayer);
        }
        if (summaryViewHolder != null) {
            summaryViewHolder.setAudioPlayer(audioPlayer);
        }
    }


    public void showClassStop(AiClassInfo.Stop stop) {
        this.stop = stop;
        // The controller is created once, but attachViews below replaces its widget views on every
        // call. The setters after it apply to those new views, so they must come after
        // attachViews.
        if (widgetManager == null) {
            widgetManager = new AiClassWidgetController(videoPlayer);
        }
        widgetManager.attachViews(container);
        widgetManager.setClassInfo(classInfo);
        // Unlike showVoiceView, this reads nodeSource without a null check, so setNodeSource must
        // have been called first.
        widgetManager.setCurrentNode(nodeSource.getCurrentNode());
        widgetManager.setStopFinishCallback(stopFinishCallback);
        widgetManager.setAudioPlayer(audioPlayer);
        widgetManager.setStop(stop);
        widgetManager.showStop();

    }

    public void showSummary(AiClassSummaryViewHolder.SummaryListener callback, boolean fromPause) {
        Logger2.info(tag, "showSummaryView");
        // The summary view is created and added only once. Its listener and player are set only at
        // creation, so a callback passed on a later call is ignored.
        if (summaryViewHolder == null) {
            summaryViewHolder = new AiClassSummaryViewHolder(videoPlayer);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the view fills the container in both
            // directions.
            container.addView(summaryViewHolder.getRootView(), new ViewGroup.LayoutParams(-1, -1));
            summaryViewHolder.setListener(callback);
            summaryViewHolder.setAudioPlayer(audioPlayer);
        }
        // The summary is shown only when a voice view exists, because the scores are taken from
        // it.
        if (voiceViewHolder != null) {
            summaryViewHolder.showSummary(classInfo, fromPause, voiceViewHolder.getScores());
        }
    }

    public void showVoiceView(AiClassInfo.Stop stop) {
        Logger2.info(tag, "showVoiceView");
        this.stop = stop;
        // A null nodeSource gives a null node instead of failing.
        AiClassInfo.Node node = nodeSource == null ? null : nodeSource.getCurrentNode();
        if (voiceViewHolder == null) {
            voiceViewHolder = new AiVoiceViewHolder(videoPlayer);
            container.addView(voiceViewHolder.getViewStub(), new ViewGroup.LayoutParams(-1, -1));
        }
        // Every call reapplies all dependencies, so a reused voice view gets the current stop,
        // node, class and player.
        voiceViewHolder.setPlayer(audioPlayer);
        voiceViewHolder.setNextListener(stopFinishCallback);
        voiceViewHolder.setCurrentStop(stop);
        voiceViewHolder.setCurrentNode(node);
        voiceViewHolder.setClassInfo(classInfo);
        voiceViewHolder.setVoiceListener(speechManager);
        voiceViewHolder.setStubVisible(View.VISIBLE);
    }


    public void hideAll() {
        // Same precedence as startVoice: a showing voice view is set to GONE and its recognition
        // cancelled, and the widgets are released only when no voice stub is showing.
        if (voiceViewHolder != null && voiceViewHolder.isStubShowing()) {
            voiceViewHolder.setStubVisible(View.GONE);
            voiceViewHolder.cancelRecognition();
        }else if(widgetManager != null && widgetManager.isAnyViewVisible()){
            widgetManager.releaseViews();
        }
    }

    @Override
    public void onPrimaryAction() {

    }

    @Override
    public void onSecondaryAction() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The stops of all the class's nodes, the questions the result page counts.
     */
    public int getQuestionCount() {
        // Example: nodes holding 3 stops, null stops and 2 stops give 3 + 0 + 2 = 5; a null
        // classInfo or a null node list gives 0.
        int count = 0;
        if (classInfo != null && classInfo.nodes != null) {
            for (AiClassInfo.Node node : classInfo.nodes) {
                count += node.stops == null ? 0 : node.stops.size();
            }
        }
        return count;
    }

    /**
     * Handed unchanged to the voice view and to both widget views.
     */
    public interface StopFinishCallback {
        void onFinish();
    }


}
