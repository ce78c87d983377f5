package com.xiaomi.businesslib.database.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One downloaded episode (ci) of an album (table ci), with the local file it was saved to. The
 * fields are those the generated MediaCiDaoImpl reads and writes, under the columns of
 * AppDatabase_Impl's schema.
 */
@Entity(tableName = "ci")
public class CiEntity {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "one_id")
    public String oneId;
    @ColumnInfo(name = "mediaid")
    public long mediaId;
    @ColumnInfo(name = "file_type")
    public int fileType;
    @ColumnInfo(name = "file_path")
    public String filePath;
    public String ci;
    public String hotspot;
    @ColumnInfo(name = "videoname")
    public String videoName;
    public int source;
    @ColumnInfo(name = "posterurl")
    public String posterUrl;
    public long duration;
    public int localCi;
    @ColumnInfo(name = "pay_type")
    public int payType;
    @ColumnInfo(name = "download_status")
    public int downloadStatus;
    public String extJson;
    @ColumnInfo(name = "sub_cp")
    public String subCp;
}
