/*
 * Holds a child's nickname, birthday, gender and avatar, converted to and from JSON through
 * JsonUtils and usable as a LiveEvent payload. Gender is 0 when unset, 1 for male and 2 for
 * female, and the completeness checks treat 0 as missing. equals, hashCode and clear cover
 * nickname, birthday and gender only, so avatar never affects equality and survives clear.
 */
package com.xiaomi.businesslib.beans;

import android.text.TextUtils;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.xiaomi.commonlib.http.DataProtocol;
import com.xiaomi.library.thread.json.JsonUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * 孩子信息实体类
 */
public class ChildrenInfo implements DataProtocol, Serializable, LiveEvent {

    private static final int MALE = 1;
    private static final int FEMALE = 2;

    public String nickName;
    public long birthday;
    public int gender = 0;
    public String avatar = "";

    public static ChildrenInfo parseJson(String json) {
        return JsonUtils.fromJson(json, ChildrenInfo.class);
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    /**
     * @return 实体内数据全部为空则返回true，否则返回false
     */
    public boolean dataIsEmpty() {
        // True only when all three fields are unset, whereas dataIsIncomplete is true as soon as
        // one is missing; avatar is checked by neither.
        return TextUtils.isEmpty(this.nickName) && this.birthday == 0 && this.gender == 0;
    }

    /**
     * @return 数据内容只要为空或者空元素就判断为加载不完全
     */
    public boolean dataIsIncomplete() {
        return TextUtils.isEmpty(this.nickName) || this.birthday == 0
                || this.gender == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChildrenInfo)) return false;
        ChildrenInfo that = (ChildrenInfo) o;
        // Objects.equals boxes the primitive fields, so they are compared by value.
        return Objects.equals(nickName, that.nickName) &&
                Objects.equals(birthday, that.birthday) &&
                Objects.equals(gender, that.gender);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nickName, birthday, gender);
    }

    public void clear() {
        // Resets to the values the completeness checks treat as missing; nickName becomes an empty
        // string rather than null.
        this.nickName = "";
        this.birthday = 0;
        this.gender = 0;
    }

    /**
     * @return 是否是男孩
     */
    public boolean isMale() {
        return MALE == gender;
    }

    /**
     * 设置为男孩（1）
     */
    public void setMale() {
        this.gender = MALE;
    }

    /**
     * @return 是否是女孩
     */
    public boolean isFemale() {
        return FEMALE == gender;
    }

    /**
     * 设置为女孩（2）
     */
    public void setFemale() {
        this.gender = FEMALE;
    }

    @Override
    public String toString() {
        return "ChildrenInfo{\n" +
                "nickName='" + nickName + '\'' +
                "\n, birthday=" + birthday +
                "\n, gender=" + gender +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
