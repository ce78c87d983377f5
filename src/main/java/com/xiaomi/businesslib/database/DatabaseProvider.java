/*
 * Lazily builds the one AppDatabase on the file named mitu-media and hands it out; double-checked
 * locking on the volatile field stops concurrent first callers from building two.
 */
package com.xiaomi.businesslib.database;

import androidx.room.Room;

import com.xiaomi.businesslib.app.AppConfig;

public class DatabaseProvider {

    static final String DATABASE_NAME = "mitu-media";

    private static volatile AppDatabase instance;

    public static AppDatabase getDatabase() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(AppConfig.getApplication(),
                            AppDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return instance;
    }
}
