package com.xiaomi.businesslib.database.entity;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

@Entity(tableName = "media")
public class MediaEntity {

    @PrimaryKey()
    public long mediaid;
    public int type;
    public String title;
    public String cover;
    public String url;
    public String author;
    public int state;
    public String content;
    public String detail;
    public String createTime;
    public String updateTime;
    public String source;
    public String owner;
    /** 扩展字段，JSON 格式 */
    public String extra;
    public int version;
    public String remark;

    /**
     * Returns the updated JSON text and leaves extra as it was, so assign the result back. For
     * example, {"a":1} with ("b",2) gives {"a":1,"b":2}. An existing key is overwritten.
     */
    public String putExtraInt(String key,int value){
        JsonObject jsonObject;
        if(TextUtils.isEmpty(this.extra)) {
            jsonObject = new JsonObject();
        }else {
            jsonObject = (JsonObject) JsonParser.parseString(this.extra);
        }
        jsonObject.addProperty(key, value);
        return jsonObject.toString();
    }

    /**
     * Returns 0 when extra is empty. Otherwise the key must be present, because get yields null
     * for an absent key.
     */
    public int getExtraInt(String key) {
        if(TextUtils.isEmpty(this.extra)) {
            return 0;
        }
        JsonObject extraJson = (JsonObject) JsonParser.parseString(this.extra);
        return extraJson.get(key).getAsInt();
    }
}
