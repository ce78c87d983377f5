package com.xiaomi.businesslib.database.entity;

import android.text.TextUtils;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * A downloaded album (table media). The fields are those the generated MediaCiDaoImpl reads and
 * writes, under the columns of AppDatabase_Impl's schema.
 */
@Entity(tableName = "media")
public class MediaEntity {

    @PrimaryKey()
    @ColumnInfo(name = "mediaid")
    public long mediaId;
    @ColumnInfo(name = "file_type")
    public int fileType;
    @ColumnInfo(name = "medianame")
    public String mediaName;
    @ColumnInfo(name = "audience_ages")
    public String audienceAges;
    @ColumnInfo(name = "premiere_date")
    public String premiereDate;
    public String desc;
    @ColumnInfo(name = "midtype")
    public int midType;
    public String category;
    /** JSON list of genre names */
    public String genres;
    /** JSON of RatingInfoBean */
    @ColumnInfo(name = "rating_info")
    public String ratingInfo;
    /** JSON list of education goals */
    @ColumnInfo(name = "edu_goals_arry")
    public String eduGoalsArry;
    @ColumnInfo(name = "poster_portrait_url")
    public String posterPortraitUrl;
    @ColumnInfo(name = "poster_landscape_url")
    public String posterLandscapeUrl;
    /** 扩展字段，JSON 格式 */
    public String extJson;
    /** The number of the album's ci rows (filled by the counting queries). */
    public int count;
    @ColumnInfo(name = "cp_name")
    public String cpName;

    /**
     * Returns the updated JSON text and leaves extJson as it was, so assign the result back. For
     * example, {"a":1} with ("b",2) gives {"a":1,"b":2}. An existing key is overwritten.
     */
    public String putExtraInt(String key,int value){
        JsonObject jsonObject;
        if(TextUtils.isEmpty(this.extJson)) {
            jsonObject = new JsonObject();
        }else {
            jsonObject = (JsonObject) JsonParser.parseString(this.extJson);
        }
        jsonObject.addProperty(key, value);
        return jsonObject.toString();
    }

    /**
     * Returns 0 when extJson is empty. Otherwise the key must be present, because get yields null
     * for an absent key.
     */
    public int getExtraInt(String key) {
        if(TextUtils.isEmpty(this.extJson)) {
            return 0;
        }
        JsonObject extraJson = (JsonObject) JsonParser.parseString(this.extJson);
        return extraJson.get(key).getAsInt();
    }
}
