/*
 * Adds activator-token headers to the outgoing request before a page loads, by passing the
 * caller's headers map to ActivatorTokenUtils. It holds no fields, so parceling writes and reads
 * nothing.
 */
package com.xiaomi.passport.webview;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.passport.utils.ActivatorTokenUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class HeaderFillActivatorTokenULPT implements UrlLoadPrepareTask {

    public HeaderFillActivatorTokenULPT() {
    }

    @Override
    public void prepare(Context context, WeakReference<Context> weakRefContext, Map<String, String> headers, Map<String, String> params) {
        // The caller's headers map is changed in place, and nothing is returned.
        ActivatorTokenUtils.fillActivatorTokenHeaders(context, headers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is empty because there are no fields. The Parcel constructor likewise reads nothing,
     * which keeps the two in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected HeaderFillActivatorTokenULPT(Parcel in) {
    }

    public static final Parcelable.Creator<HeaderFillActivatorTokenULPT> CREATOR = new Parcelable.Creator<HeaderFillActivatorTokenULPT>() {
        @Override
        public HeaderFillActivatorTokenULPT createFromParcel(Parcel source) {
            return new HeaderFillActivatorTokenULPT(source);
        }

        @Override
        public HeaderFillActivatorTokenULPT[] newArray(int size) {
            return new HeaderFillActivatorTokenULPT[size];
        }
    };
}
