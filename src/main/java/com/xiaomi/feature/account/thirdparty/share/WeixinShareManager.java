/*
 * Sends webpage and image shares to WeChat through the OpenSDK IWXAPI held by WechatApiHolder. A
 * lazily created singleton keeps the app context and the API object; each share method first
 * checks that WeChat is installed and shows a toast if not. It then builds a WXMediaMessage with a
 * PNG thumbnail of 100-pixel squares or smaller, wraps it in a SendMessageToWX.Req tagged with a
 * timestamp transaction id and the caller's scene, and calls sendReq. shareWebpage may defer the
 * send until Glide delivers a thumbnail, while sharePicture sends synchronously and recycles the
 * caller's bitmap.
 */
package com.xiaomi.feature.account.thirdparty.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lanmera.baseutil.AppContext;
import com.lanmera.baseutil.device.ToastUtils;
import com.xiaomi.feature.account.R;
import com.xiaomi.feature.account.data.WechatPackageConsts;
import com.xiaomi.feature.account.wechat.WechatApiHolder;
import com.xiaomi.library.thread.ThreadUtils;
import com.xiaomi.library.thread.Logger2;

import java.io.ByteArrayOutputStream;

public class WeixinShareManager {
    /**
     * Scene values are copied unchanged into req.scene by both share methods.
     */
    public static final int SCENE_CHAT_1 = 1;
    public static final int SCENE_CHAT_2 = 2;
    public static final int SCENE_CHAT_3 = 3;
    public static final int SCENE_CHAT_0 = 0;
    public static final int KIND_1 = 1;
    public static final int KIND_2 = 2;
    public static final int KIND_3 = 3;
    private static final String TAG = "WeixinShareManager";
    /**
     * Thumbnails are scaled to this width and height without keeping the aspect ratio.
     */
    private static final int THUMBNAIL_SIZE = 100;
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance.
     */
    private static volatile WeixinShareManager INSTANCE;
    private final IWXAPI api;
    private final Context context;

    private WeixinShareManager() {
        context = AppContext.getContext();
        api = WechatApiHolder.getApi();
    }

    /**
     * PNG is lossless, so the quality argument has no effect on the output; the whole image goes
     * into the byte array.
     */
    private byte[] compressToPngBytes(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * Gives, for example, "webpage" followed by the current milliseconds, or just the milliseconds
     * for a null type; two calls in the same millisecond get the same id.
     */
    private String buildTransactionId(String type) {
        return (type == null) ?
                String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis();
    }

    /**
     * The toast is posted rather than shown directly, so this check can be called from any thread.
     */
    private boolean ensureInstalled() {
        boolean installed = isWeixinInstalled();
        if (!installed) {
            ThreadUtils.post(() -> ToastUtils.showToast(R.string.passport_wechat_not_install));
        }
        return installed;
    }

    /**
     * The first null check skips locking once the instance exists; the second, under the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static WeixinShareManager getInstance() {
        if (INSTANCE == null) {
            synchronized (WeixinShareManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WeixinShareManager();
                }
            }
        }
        return INSTANCE;
    }

    public boolean isWeixinInstalled() {
        // A null launch intent, meaning the package is missing or has no launchable activity,
        // counts as not installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WechatPackageConsts.WECHAT_PACKAGE);

        Logger2.debug(TAG, "checkWeixinInstall: " + intent);
        return intent != null;
    }


    /**
     * 分享网页
     */
    public void shareWebpage(final int scene, final ShareContent ret) {
        if (!ensureInstalled()) {
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ret.getURL();

        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = ret.getTitle();
        msg.description = ret.getDesc();

        // A thumbnail URL takes priority over a bitmap. The request is then sent asynchronously,
        // only once the bitmap arrives or fails to load, so this method returns before anything
        // is sent.
        if (!TextUtils.isEmpty(ret.getBitmapUrl())) {
            Glide.with(context)
                    .asBitmap()
                    .load(ret.getBitmapUrl())
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The message is only finished here, on Glide's callback, after
                            // shareWebpage has already returned.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);

                            msg.thumbData = compressToPngBytes(thumbBmp);
                            thumbBmp.recycle();

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransactionId("webpage");
                            req.message = msg;
                            req.scene = scene;
                            api.sendReq(req);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed thumbnail download still sends the share, just without
                            // thumbData.
                            Logger2.error(TAG, "shareWebpage thumbnail load failed");
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransactionId("webpage");
                            req.message = msg;
                            req.scene = scene;
                            api.sendReq(req);
                        }

                        // Nothing to release: the message keeps PNG bytes, not the loaded bitmap.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                    });

        } else {
            if (ret.getBitmap() == null) {
                // With neither a URL nor a bitmap, the bundled logo becomes the thumbnail.
                Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.passport_auth_logo);
                Bitmap newthumb = Bitmap.createScaledBitmap(thumb, THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);

                msg.thumbData = compressToPngBytes(newthumb);
                thumb.recycle();
            } else {
                Bitmap newthumb = Bitmap.createScaledBitmap(ret.getBitmap(), THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
                msg.thumbData = compressToPngBytes(newthumb);
                // createScaledBitmap can return the source itself when it already has the target
                // size; this check keeps the caller's bitmap from being recycled.
                if (newthumb != ret.getBitmap()) {
                    newthumb.recycle();
                }
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("webpage");
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);
        }
    }


    /**
     * 分享图片
     */
    public void sharePicture(final int scene, final ShareContent ret) {
        // The bitmap must be non-null here; it is used for both the image object and the
        // thumbnail.
        if (!ensureInstalled()) {
            return;
        }
        // 发送图片
        WXImageObject imgObj = new WXImageObject(ret.getBitmap());

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumb = Bitmap.createScaledBitmap(ret.getBitmap(), THUMBNAIL_SIZE, THUMBNAIL_SIZE, true);
        msg.thumbData = compressToPngBytes(thumb);
        Logger2.debug(TAG, "sharePicture thumbData length=" + msg.thumbData.length);
        // 如果超过64k，则将thumb缩小
        if (msg.thumbData.length > 64 * 1024) {
            int size = 64 * 1024;
            int k = msg.thumbData.length / size;
            thumb.recycle();
            int sizeNew = THUMBNAIL_SIZE / k;
            // From 101 × 65536 bytes upward k exceeds 100, the side would be 0, and the share is
            // dropped with nothing sent.
            if (sizeNew == 0) {
                Logger2.error(TAG, "share thumbData is too large");
                return;
            }
            thumb = Bitmap.createScaledBitmap(ret.getBitmap(), sizeNew, sizeNew, true);
            msg.thumbData = compressToPngBytes(thumb);
        }
        // The caller's bitmap is recycled here, so it must not be used after this call.
        ret.getBitmap().recycle();
        thumb.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("imgshareappdata");
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

}
