/*
 * Holds upgrade data: download and image URLs, latest version, package size, refresh time, title
 * and an upgrade code. Every field is private, with a plain getter and setter each. SettingBean
 * carries an instance as upgradeSettings. toString lists all seven fields on one line in its own
 * fixed order.
 */
package com.xiaomi.businesslib.beans;

import com.xiaomi.commonlib.http.DataProtocol;

/**
 * 更新信息
 */
public class UpgradeInfoBean implements DataProtocol {
    private String downloadUrl;
    private String imageUrl;
    private String latestVersion;
    private String packageSize;
    private int refreshTime;
    private String title;
    private int upgradeCode;

    /**
     * Keeps a no-argument constructor, so an empty instance can be created before the setters fill
     * it.
     */
    public UpgradeInfoBean() {
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public String getTitle() {
        return title;
    }

    public int getUpgradeCode() {
        return upgradeCode;
    }

    public void setDownloadUrl(final String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLatestVersion(final String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setPackageSize(final String packageSize) {
        this.packageSize = packageSize;
    }

    public void setRefreshTime(final int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setUpgradeCode(final int upgradeCode) {
        this.upgradeCode = upgradeCode;
    }

    /**
     * Prints all seven fields on one line with strings quoted, starting with latestVersion rather
     * than the first declared field.
     */
    @Override
    public String toString() {
        return "UpgradeInfo{" +
                "latestVersion='" + latestVersion + '\'' +
                ", refreshTime=" + refreshTime +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", packageSize='" + packageSize + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", upgradeCode=" + upgradeCode +
                '}';
    }
}
