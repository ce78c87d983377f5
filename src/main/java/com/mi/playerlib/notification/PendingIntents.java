/*
 * Factory for broadcast PendingIntents. Each one uses the same request code with
 * FLAG_CANCEL_CURRENT. Creating one whose Intent matches an existing one (same action, component
 * and data; extras are not compared) therefore cancels the older PendingIntent.
 */
package com.mi.playerlib.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.library.thread.Logger2;

/**
 * Wrapper over {@link PendingIntent}.
 */

public class PendingIntents {

    private static final String TAG = "PendingIntentUtil";
    public static final int REQUEST_CODE = 2000;

    private PendingIntents() {
    }

    /**
     * Explicit broadcast to the given receiver class, carrying no action or extras.
     */
    public static PendingIntent createClassBroadcast(Context context, Class aClass) {
        return PendingIntent.getBroadcast(
                context,
                REQUEST_CODE,
                new Intent(context, aClass),
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Implicit broadcast with a fixed action; with a null bean only intent_from is set. mediaId is
     * sent as a string. ci, playListId and index are added only when the playlist id is nonzero:
     * playlist 0 sends just intent_from, mediaId and mediaType.
     */
    public static PendingIntent createContentBroadcast(Context context,
                                                       VideosBean mVideosBean,
                                                       long mPlaylistId, int mPageIndex, int mediaType) {
        Intent intent = new Intent();
        intent.setAction("com.xiaomi.children.video.service.content");
        intent.putExtra("intent_from", 3);
        if (mVideosBean != null){
            long mediaId = mVideosBean.mediaid;
            intent.putExtra("mediaId", String.valueOf(mediaId));
            if (mPlaylistId != 0){
                intent.putExtra("ci", mVideosBean.ci);
                intent.putExtra("playListId", mPlaylistId);
                intent.putExtra("index", mPageIndex);
            }
            intent.putExtra("mediaType", mediaType);
            Logger2.log(TAG,"mediaId = "+mediaId);
            Logger2.log(TAG,"ci = "+mVideosBean.ci);
            Logger2.log(TAG,"mPlaylistId = "+mPlaylistId);
            Logger2.log(TAG,"mPageIndex = "+mPageIndex);
        }

        return PendingIntent.getBroadcast(
                context,
                REQUEST_CODE,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * The action comes from the caller, and intent_from 3 tags the broadcast the same way as the
     * content intent.
     */
    public static PendingIntent createActionBroadcast(String action, Context context) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("intent_from", 3);
        return PendingIntent.getBroadcast(
                context,
                PendingIntents.REQUEST_CODE,
                intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }


}
