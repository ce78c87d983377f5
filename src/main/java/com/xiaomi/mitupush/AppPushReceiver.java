/*
 * Receives MiPush SDK callbacks. Each callback only logs through Logger2, except a notification
 * click, which opens a screen. On a click the message content is read as an intent URI and parsed
 * into an Intent. The Intent is stripped of its selector and URI grant flags, given the title as
 * an extra and started from the receiver's context.
 */
package com.xiaomi.mitupush;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.library.thread.Logger2;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.net.URISyntaxException;

public class AppPushReceiver extends PushMessageReceiver {

    public static final String TAG = "AppPushReceiver";

    /**
     * 接收服务器推送的透传消息
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger2.info(TAG, "onReceivePassThroughMessage: " + message);
    }

    /**
     * 接收服务器推送的通知消息，消息到达客户端时触发。
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger2.info(TAG, "onNotificationMessageArrived: " + message);
    }

    /**
     * 接收服务器推送的通知消息, 用户点击通知后触发
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger2.info(TAG, "onNotificationMessageClicked: " + message);
        String uri = message.getContent();
        try {
            // URI_INTENT_SCHEME parses the full intent form, so component, action and extras come
            // from the pushed content; a malformed string lands in the catch below and nothing is
            // started.
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.setSelector(null);
            // Clearing the selector and these four grant flags means the launched intent carries
            // no selector and no URI permission grants taken from the payload.
            intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that is
            // not an activity, such as the one a receiver gets.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The target screen can read the notification title under the extra key push_title.
            intent.putExtra("push_title", message.getTitle());
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            Logger2.warn(TAG, "onNotificationMessageClicked: parseIntent error: ", e);
        }
    }

    /**
     * 接收客户端向服务器发送命令后的响应结果
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger2.info(TAG, "onCommandResult: " + message);
    }

    /**
     * 接收客户端向服务器发送注册命令后的响应结果
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger2.info(TAG, "onReceiveRegisterResult: " + message);
    }

    @Override
    public void onRequirePermissions(Context context, String[] strings) {
        Logger2.info(TAG, "onRequirePermissions: ");
    }
}
