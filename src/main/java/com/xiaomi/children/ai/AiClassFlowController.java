/*
 * Drives the interactive stops of a class video. A class holds nodes, and each node holds stops
 * with a timestamp. setClassInfo resets state, marks every stop unshown and selects the first
 * node. startPolling then posts a Handler task every 500 ms that feeds the ProgressProvider
 * position into onProgress. onProgress queues each reached, unshown stop into nearbyStops and
 * triggers the first one. The UI calls nextStopNode on each dismissal, which triggers the next
 * queued stop or closes the batch. While isActionRunning is set, ticks are ignored. checkNextNode
 * advances nodes, and checkLeftStopNodes flushes unshown stops when playback ends.
 */
package com.xiaomi.children.ai;

import android.os.Handler;

import com.xiaomi.businesslib.beans.AiClassInfo;
import com.xiaomi.library.thread.Logger2;

import java.util.LinkedList;
import java.util.List;

public class AiClassFlowController {

    private final String tag = "AiClassFlowController";
    AiClassInfo classInfo;
    AiClassInfo.Node currentNode;
    List<AiClassInfo.Stop> currentStops;
    AiClassInfo.Stop currentStop;
    FlowListener listener;
    NodeListener nodeListener;
    ProgressProvider progressProvider;
    /**
     * Index of the next node checkNextNode will select; it is incremented after selection, so it
     * sits one past the current node.
     */
    int nodeIndex = 0;
    int stopCounter = 0;

    /**
     * Guards startPolling and stopPolling, so repeated calls neither post a second checker chain
     * nor cancel when idle.
     */
    boolean isPolling = false;
    /**
     * Set by doStopAction and cleared by nextStopNode once the queue empties; onProgress returns
     * early while it is true, so no stops queue during an interaction.
     */
    boolean isActionRunning = false;
    /**
     * Stops triggered in the current batch; 0 means the next trigger is the batch's first and also
     * fires onFlowStarted.
     */
    int currentNearbyStopIndex;
    /**
     * Stops added to the current batch. Example: two stops reached on one tick make this 2; after
     * two triggers the index is also 2, so the next nextStopNode with an empty queue fires
     * onFlowFinished.
     */
    int nearbyStopSize;
    /**
     * Dismissals counted by checkLastStop within the current node; reset to 0 whenever
     * onStopsCompleted fires.
     */
    int currentStopNodeIndex;
    /**
     * FIFO of stops whose time has come but which are not yet triggered.
     */
    LinkedList<AiClassInfo.Stop> nearbyStops;
    /**
     * Created with the no-arg Handler constructor, so ticks run on the looper of the thread that
     * built this controller.
     */
    Handler handler;

    private final long checkIntervalMs = 500L;
    /**
     * Reposts itself after every run, so once posted it ticks until cancelProgressCheck removes
     * it; a null provider skips that tick but keeps the chain alive.
     */
    private Runnable progressChecker = () -> {
        ProgressProvider provider = progressProvider;
        if (provider != null){
            onProgress(provider.getPosition(), provider.getDuration());
        }
        scheduleProgressCheck();
    };

    //校验nearby，stop是否播放完毕
    private void checkLastStop() {
        // Counts one dismissal. Example: in a node with 3 stops, the third call makes the count 3,
        // which fires onStopsCompleted and resets it to 0.
        List<AiClassInfo.Stop> stopsList = currentStops;
        // Returns before counting, so dismissals without a listener do not advance the count.
        if (null == listener) return;
        int stopsListSize = stopsList.size();
        currentStopNodeIndex++;

        Logger2.log(tag, "checkLastStopNode mCurrStopNodeIndex = " + currentStopNodeIndex + " stopsList.size = " + stopsListSize);
        if (stopsList != null && stopsListSize != 0) {
            if (currentStopNodeIndex == stopsListSize) { //stops播放完毕
                listener.onStopsCompleted();
                currentStopNodeIndex = 0;
            }
        } else {
            if (listener != null) {
                listener.onStopsCompleted();
                currentStopNodeIndex = 0;
            }
        }
    }

    //显示互动stop
    private void doStopAction() {
        // With an empty queue nothing is triggered and isActionRunning keeps its value.
        if(nearbyStops.size() == 0) return;
        // Set before dispatching, so ticks arriving during the interaction queue nothing.
        isActionRunning = true;
        // pollFirst removes the stop, so each queued stop is triggered once.
        currentStop = nearbyStops.pollFirst();
        if (listener != null) {
            if (currentNearbyStopIndex == 0) {
                listener.onFlowStarted();
            }
            listener.onStopTriggered(currentStop);

        }
        currentNearbyStopIndex++;
        Logger2.log(tag, "doStopAction mCurrNearbyStopIndex = " + currentNearbyStopIndex + " mCurrNearbyStopSize = " + nearbyStopSize);
    }

    /**
     * Clears playback state and cancels the checker, but keeps classInfo, currentStops and the
     * stops' isShow flags; setClassInfo clears those flags itself.
     */
    private void reset() {
        isActionRunning = false;
        isPolling = false;
        currentStopNodeIndex = 0;
        currentStop = null;
        nodeIndex = 0;
        stopCounter = 0;
        currentNode = null;
        cancelProgressCheck();
        currentNearbyStopIndex = 0;
        nearbyStopSize = 0;
        if (nearbyStops != null) {
            nearbyStops.clear();
        }
    }

    private void scheduleProgressCheck() {
        handler.postDelayed(progressChecker, checkIntervalMs);
    }

    private void cancelProgressCheck() {
        handler.removeCallbacks(progressChecker);
    }

    //校验播放完毕后，最后是否还有剩余的stop没有播放触发
    public boolean checkLeftStopNodes() {
        Logger2.log(tag, "checkLeftStopNodes");
        // At playback end, queues every unshown stop of the current node regardless of timestamp
        // and triggers the first. It returns true when an interaction started, so the caller can
        // wait for nextStopNode.
        List<AiClassInfo.Stop> list = currentStops;
        if (list == null || list.size() == 0) return false;
        for (int i = 0; i < currentStops.size(); ++i) {
            AiClassInfo.Stop item = currentStops.get(i);
            if(!item.isShow){
                nearbyStops.add(item);
                item.isShow = true;
            }
        }
        // Assigned from the queue length, so the batch-finish check in nextStopNode covers all
        // leftovers.
        nearbyStopSize = nearbyStops.size();
        if(nearbyStops.size() > 0){
            doStopAction();
            return true;
        }
        return false;
    }

    public void checkNextNode() {
        // Expects classInfo to be set. Example with 2 nodes: setClassInfo selects node 0
        // (nodeIndex 1), the next call selects node 1 (nodeIndex 2), and a third call reports
        // onNodesFinished without moving nodeIndex, so later calls repeat it.
        Logger2.log(tag,"checkNextNode " + nodeIndex);
        List<AiClassInfo.Node> list = classInfo.nodes;
        if (list == null || list.size() == 0) {
            if (nodeListener != null) {
                nodeListener.onNodeChanged(null);
            }
            return;
        }
        int listSize = list.size();
        if (nodeIndex >= listSize) {
            if (nodeListener != null) {
                nodeListener.onNodesFinished();
            }
            return;
        }
        AiClassInfo.Node item = list.get(nodeIndex);
        currentNode = item;
        currentStops = item.stops;
        // A new node starts a fresh batch count.
        currentNearbyStopIndex = 0;
        if (nodeListener != null) {
            nodeListener.onNodeChanged(item);
        }
        nodeIndex++;
        Logger2.log(tag,"mCurrStopNodeIndex " + currentStopNodeIndex);

    }

    public void stop() {
        // Besides reset, removeCallbacksAndMessages(null) drops anything else posted to this
        // handler.
        isPolling = false;
        cancelProgressCheck();
        reset();
        handler.removeCallbacksAndMessages(null);
        if (nearbyStops != null) {
            nearbyStops.clear();
        }
    }

    public AiClassInfo.Node getCurrentNode() {
        return currentNode;
    }

    //播放下个互动stop
    public void nextStopNode() {
        // Reports the current stop dismissed, then triggers the next queued stop or ends the
        // batch. It finishes with checkLastStop, so each call counts toward node completion.
        Logger2.log(tag,"nextStopNode mCurrNearbyStopList size " + nearbyStops.size());
        if (listener != null) {
            listener.onStopDismissed(currentStop);
        }
        if (nearbyStops.size() > 0) {
            doStopAction();
        } else {  //mCurrNearbyStopList播放完毕
            // onFlowFinished fires only if every stop counted into the batch was triggered;
            // clearing isActionRunning afterwards lets onProgress queue again.
            if (currentNearbyStopIndex == nearbyStopSize) {
                listener.onFlowFinished();
            }
            currentNearbyStopIndex = 0;
            nearbyStopSize = 0;
            isActionRunning = false;
        }
        checkLastStop();
    }

    //检测播放进度， 分发Stop消息
    public void onProgress(long position, long duration) {
        // Position and timestamps share the unit of ProgressProvider.getPosition. Example: stops
        // at 5000 and 8000 with position 9000 are both queued, the batch size becomes 2 and the
        // first is triggered. At position 3000 none qualify, and doStopAction returns on the empty
        // queue.
        if (classInfo == null || isActionRunning) return;
        List<AiClassInfo.Stop> list = currentStops;
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); ++i) {
            AiClassInfo.Stop item = list.get(i);
            long timeOff = position - item.timestamp;
            Logger2.log(tag,"onProgress position = " + position + " timestamp = " + item.timestamp + " duration = " + duration);
            if (!item.isShow && timeOff >= 0) {
                nearbyStops.addLast(item);
                // Marked shown so later ticks never queue it again.
                item.isShow = true;
                nearbyStopSize++;
            }
        }
        Logger2.log(tag,"onProgress mCurrNearbyStopSize = " + nearbyStopSize);
        doStopAction();
    }

    //终止进度监视
    public void stopPolling() {
        // Pauses ticks only; queued stops and counters stay, unlike stop().
        if (!isPolling) return;
        isPolling = false;
        cancelProgressCheck();
    }

    public void setClassInfo(AiClassInfo classInfo) {
        // Reset first so no queue from a previous class survives. Every node's stops list is
        // dereferenced, so none may be null. Clearing the flags lets a replayed class show all
        // stops again. A null class only resets.
        this.reset();
        this.classInfo = classInfo;
        if(classInfo != null){
            List<AiClassInfo.Node> nodes = classInfo.nodes;
            for (int i = 0; i < nodes.size(); ++i) {
                List<AiClassInfo.Stop> stops = nodes.get(i).stops;
                for (int j = 0; j < stops.size(); ++j) {
                    AiClassInfo.Stop item = stops.get(j);
                    item.isShow = false;
                    item.isHandleResult = false;
                }
            }
        }

        if (classInfo != null) {
            checkNextNode();
        }
    }

    public void setListener(FlowListener listener) {
        this.listener = listener;
    }

    public void setNodeListener(NodeListener listener) {
        this.nodeListener = listener;
    }

    public void setProgressProvider(ProgressProvider progressProvider) {
        this.progressProvider = progressProvider;
    }

    //开始进度监听
    public void startPolling() {
        // The first tick comes one interval after this call.
        if (isPolling) return;
        isPolling = true;
        scheduleProgressCheck();
    }

    /**
     * Per batch, onFlowStarted precedes the first onStopTriggered. Each nextStopNode sends
     * onStopDismissed, and onFlowFinished ends the batch. onStopsCompleted follows once dismissals
     * reach the node's stop count.
     */
    public interface FlowListener {
        void onFlowStarted();
        void onFlowFinished();
        void onStopsCompleted();
        void onStopTriggered(AiClassInfo.Stop stop);
        void onStopDismissed(AiClassInfo.Stop stop);
    }

    public interface NodeListener {
        void onNodeChanged(AiClassInfo.Node node);
        void onNodesFinished();
    }

    /**
     * Polled each tick; the duration is only passed through to onProgress.
     */
    public interface ProgressProvider {
        long getPosition();
        long getDuration();
    }

    /**
     * Needs a thread with a Looper, since the no-arg Handler constructor requires one.
     */
    public AiClassFlowController() {
        if (nearbyStops == null){
            nearbyStops = new LinkedList<>();
        }
        if (handler == null){
            handler = new Handler();
        }
    }
}
