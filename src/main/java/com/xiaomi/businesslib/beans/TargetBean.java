/*
 * Describes where a channel item jumps, given either a url or an Android intent string under
 * params, plus an entity kind. getMediaType turns that link into a small int code, from its URI
 * path or, for intent strings, from the parsed intent's action. isAudio looks only at entity, not
 * at the link.
 */
package com.xiaomi.businesslib.beans;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;

/**
 * 频道跳转
 */
public class TargetBean implements DataProtocol, Serializable {

    public String entity;
    public Params params;

    public String url;
    public String schema;

    final String URL_VIDEO_DETAIL = "/tv/lean/v";
    final String URL_AUDIO_DETAIL = "/api/fm/radio";

    final String INTENT_AI_CLASS_ACTION = "mitv.intent.action.MITV_AI_DETAILS";

    /**
     * A plain url wins; params.intent is used only when url is empty, and an empty string stands
     * for no link.
     */
    private String getUrl() {
        if (!TextUtils.isEmpty(url)) {
            return url;
        } else if (params != null && !TextUtils.isEmpty(params.intent)) {
            return params.intent;
        }
        return "";
    }

    /**
     * Returns 0 for the video detail path, 3 for the audio path, and 4 for an intent string whose
     * action equals INTENT_AI_CLASS_ACTION. Everything else gives -1, including empty links and
     * intents that fail to parse.
     */
    public int getMediaType() {
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {

            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (URL_VIDEO_DETAIL.equals(path)) {
                return 0;
            } else if (URL_AUDIO_DETAIL.equals(path)) {
                return 3;
            }

            // Reached only when the path matched neither detail path; a link starting with
            // "intent" is parsed as an Android intent URI.
            if (url.startsWith("intent")) {
                Intent intent = null;
                try {
                    intent = Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME);
                    if (intent == null) {
                        return -1;
                    }
                    String ciAction = intent.getAction();
                    intent.getStringExtra("id");
                    if (INTENT_AI_CLASS_ACTION.equals(ciAction)) {
                        return 4;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return -1;
                }
            }
        }
        return -1;
    }


    public boolean isAudio() {
        // Case-insensitive, so an entity such as Radio counts; a null entity gives false.
        if ("radio".equalsIgnoreCase(entity)) {
            return true;
        }
        return false;
    }

    public static class Params implements DataProtocol, Serializable {
        @SerializedName("android_intent")
        public String intent;
    }
}
