/*
 * Declares the Room database over the media and ci tables at schema version 1, with a single DAO
 * accessor; AppDatabase_Impl supplies its body and DatabaseProvider builds it.
 */
package com.xiaomi.businesslib.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.xiaomi.businesslib.database.dao.MediaDao;
import com.xiaomi.businesslib.database.entity.CiEntity;
import com.xiaomi.businesslib.database.entity.MediaEntity;

@Database(entities = {MediaEntity.class, CiEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract MediaDao getDownloadDao();

}
