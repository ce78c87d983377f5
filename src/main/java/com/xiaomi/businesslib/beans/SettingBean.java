/*
 * App-wide settings parsed from JSON: common settings strings, a list of character entries,
 * upgrade info and a few switches. awardDialog starts true and the two other switches start false
 * until data sets them. toString prints only the common settings and the character list. VirtualIP
 * compares its entries by all ten string fields and can tell whether an entry's url is one fixed
 * link.
 */
package com.xiaomi.businesslib.beans;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class SettingBean implements DataProtocol, Serializable {

    public CommonSettingsBean commonSettings;
    public List<VirtualIP> virtualCharacter;
    public UpgradeInfoBean upgradeSettings;
    /**
     * Starts true, unlike the two switches below, which start false.
     */
    public boolean awardDialog = true;
    public String awardDialogText;
    public boolean activityUnlimitedCardSwitch = false;
    public String activityUnlimitedCardNewUserUrl;
    public boolean registerLoginSwitch = false;

    /**
     * Prints only commonSettings and the virtualCharacter list, each after a newline; the upgrade
     * info and switches are left out.
     */
    @Override
    public String toString() {
        return "SettingBean{" +
                "\ncommonSettings=" + commonSettings +
                ", \nvirtualCharacter=" + virtualCharacter +
                '}';
    }

    /**
     * Flat string and number settings. tiamatEnable is read from the JSON key tiamat_enable, and
     * every other field from the key matching its name.
     */
    public static class CommonSettingsBean implements DataProtocol {

        public String banana;
        public String firstVirtualCharacterText;
        public String firstVirtualCharacterMusic;
        public long reportViewTimeInterval;
        @Deprecated
        public String logout_btn_enable;
        public String aiBackgroudImageUrl;
        public String videoVipTitle;
        public String videoVipSubTitle;
        public String parentCenterActivityUrl;
        public String parentCenterActivityPoster;

        public String virtualCharacterStyle;
        public String virtualCharacterText;
        public String virtualCharacterPoster;
        public String virtualCharacterMusic;
        public String virtualCharacterUrl;
        //视频虚拟人url
        public String virtualCharacterVideoPoster;
        public String privacyVersion; //隐私规则版本
        public String privacyUpgradeInfo; //显示规则升级提示

        @SerializedName("tiamat_enable")
        public String tiamatEnable;
    }

    /**
     * One character entry. Equality covers all ten string fields, so lists of entries can be
     * compared or searched by content.
     */
    public static class VirtualIP implements DataProtocol {
        public String style;
        public String text;
        public String url;
        public String poster;
        public String posterTwo; // 图文封面二
        public String bgm; //背景音乐
        public String videoPoster;
        public String posterClick; //图文封面一点击音乐
        public String bgmClick;//图文音乐点击音乐
        public String textClick; //文本点击音乐

        /**
         * URL that isNewComerWelfare compares against; private to this class.
         */
        private static final String URL_NEWCOMER_WELFARE = "mitu://mitu.com/mainpage?toView=welfareView";

        /**
         * Requires the exact same class, so a subclass instance never equals a VirtualIP. Every
         * field is compared with Objects.equals, so nulls match nulls.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || VirtualIP.class != o.getClass()) return false;
            VirtualIP that = (VirtualIP) o;
            return Objects.equals(style, that.style) &&
                    Objects.equals(text, that.text) &&
                    Objects.equals(url, that.url) &&
                    Objects.equals(poster, that.poster) &&
                    Objects.equals(posterTwo, that.posterTwo) &&
                    Objects.equals(bgm, that.bgm) &&
                    Objects.equals(videoPoster, that.videoPoster) &&
                    Objects.equals(posterClick, that.posterClick) &&
                    Objects.equals(bgmClick, that.bgmClick) &&
                    Objects.equals(textClick, that.textClick);
        }

        @Override
        public int hashCode() {
            // Hashes the same ten fields as equals, so equal entries always hash alike.
            return Objects.hash(style, text, url, poster, posterTwo, bgm, videoPoster, posterClick, bgmClick, textClick);
        }

        /**
         * Exact string match on url. A null url gives false, since equals is called on the
         * constant.
         */
        public boolean isNewComerWelfare() {
            return URL_NEWCOMER_WELFARE.equals(url);
        }

        /**
         * Prints every field on its own line, with strings in single quotes and nulls as null.
         */
        @Override
        public String toString() {
            return "VirtualIP{" +
                    "\nstyle='" + style + '\'' +
                    ", \ntext='" + text + '\'' +
                    ", \nurl='" + url + '\'' +
                    ", \nposter='" + poster + '\'' +
                    ", \nposterTwo='" + posterTwo + '\'' +
                    ", \nbgm='" + bgm + '\'' +
                    ", \nvideoPoster='" + videoPoster + '\'' +
                    ", \nposterClick='" + posterClick + '\'' +
                    ", \nbgmClick='" + bgmClick + '\'' +
                    ", \ntextClick='" + textClick + '\'' +
                    '}';
        }
    }
}
