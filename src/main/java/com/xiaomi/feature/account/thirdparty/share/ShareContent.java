/*
 * Carries what a share needs: a bitmap or a bitmap URL for the image, a page URL, a title and a
 * description. It is a plain mutable holder that stores setter arguments without checks, so any
 * field may be null. WeixinShareManager reads it: shareWebpage prefers the bitmap URL, then the
 * bitmap, then a bundled logo, while sharePicture needs the bitmap to be non-null.
 */
package com.xiaomi.feature.account.thirdparty.share;

import android.graphics.Bitmap;

import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;

/**
 * Content which is prepared to share to other third party app, like weixin.
 */
public class ShareContent implements DataProtocol, Serializable {
    /**
     * sharePicture recycles this bitmap after sending, so the same ShareContent cannot be shared
     * again with the same image.
     */
    private Bitmap mBitmap;
    private String mUrl;
    private String mTitle;
    private String mDesc;
    /**
     * When this is non-empty, shareWebpage loads the thumbnail from it and ignores the bitmap.
     */
    private String mBitmapUrl;

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getBitmapUrl() {
        return mBitmapUrl;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getURL() {
        return mUrl;
    }

    public void setBitmap(Bitmap _image) {
        this.mBitmap = _image;
    }

    public void setBitmapUrl(String _url) {
        this.mBitmapUrl = _url;
    }

    public void setDesc(String _desc) {
        this.mDesc = _desc;
    }

    public void setTitle(String _title) {
        this.mTitle = _title;
    }

    public void setURL(String _url) {
        this.mUrl = _url;
    }

    /**
     * Prints every field, the bitmap through its own toString, so missing values show as null.
     */
    @Override
    public String toString() {
        return "ShareContent{" +
                "mBitmap=" + mBitmap +
                ", mUrl='" + mUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mDesc='" + mDesc + '\'' +
                ", mBitmapUrl='" + mBitmapUrl + '\'' +
                '}';
    }
}
