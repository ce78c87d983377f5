/*
 * Plain data holder for an upgrade package; ApkUpdater reads versionName for the file name and
 * downloadUrl for the request.
 */
package com.lanmera.baseutil.apk;

public class ApkProfile {


    public  String versionName;

    public  String  downloadUrl;

    public  String size;

    @Override
    public String toString() {
        return "ApkProfile{" +
                "versionName='" + versionName + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", size='" + size + '\'' +
                '}';
    }
}
