/*
 * Deletes downloaded media files under <filesDir>/media/audio, where each album has a directory
 * named by its numeric mediaId. Each delete method runs its file-system work inside
 * MainThreadUtils.execute, so it returns before the files are gone. deleteMediaFiles finds each
 * album's directory through getAudioPath.
 */
package com.xiaomi.businesslib.database;

import android.text.TextUtils;

import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.database.entity.CiEntity;
import com.xiaomi.businesslib.database.entity.MediaEntity;

import java.io.File;
import java.util.List;

/**
 * @Description:      文件管理类，提供根据cientity实体删除其对应文件，
 *                                根据音频ID删除其目录下的所有文件，
 *                                以及根据文件路径删除文件
 */

public class MediaFileUtil {

    private static final String MEDIA_DIR_NAME = "media";
    private static final String AUDIO_DIR_NAME = "audio";

    /**
     * Removes the file at entity.filePath. The deletion runs in the task given to
     * MainThreadUtils.execute, and a file that does not exist is ignored.
     */
    public static void deleteCiFile(CiEntity entity){
        if (entity == null) return;
        // The lambda reads entity.filePath when the task runs, not at call time, so a path changed
        // on the entity in between is the one removed.
        MainThreadUtils.execute(()->{
            String path  = entity.filePath;
            if(TextUtils.isEmpty(path)){
                return;
            }
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        });
    }

    public static void deleteFileAt(String path){
        if(TextUtils.isEmpty(path)){
            return;
        }
        // Unlike deleteCiFile, the empty-path check happens before scheduling, so no task is
        // queued for an empty or null path.
        MainThreadUtils.execute(()->{
            File file = new File(path);
            if(file.exists()){
                file.delete();
            }
        });
    }

    public static void deleteMediaFiles(List<MediaEntity> entities){
        if(entities == null || entities.size() == 0){
            return;
        }
        MainThreadUtils.execute(() -> {
            for (int i = 0; i < entities.size(); i++) {
                if(entities == null){
                    return;
                }
                MediaEntity entity = entities.get(i);
                // For mediaId 42 this is <filesDir>/media/audio/42. A missing directory makes
                // listFiles return null and exists false, so nothing is deleted.
                String path = getAudioPath(entity.mediaId);
                File file = new File(path);
                // listFiles() returns null when the directory does not exist
                File[] files = file.listFiles();
                if (files != null) {
                    // Only direct children are removed. The directory is deleted after them
                    // because File.delete removes a directory only once it is empty.
                    for (File file1 : files) {
                        if(file1.exists()){
                            file1.delete();
                        }
                    }
                }
                if(file.exists()){
                    file.delete();
                }
            }
        });
    }



    public static String getAudioDir() {
        return AppConfig.getApplication().getFilesDir() + File.separator + MEDIA_DIR_NAME + File.separator + AUDIO_DIR_NAME;
    }
    public static String getAudioPath(long id) {
        return AppConfig.getApplication().getFilesDir() + File.separator + MEDIA_DIR_NAME + File.separator + AUDIO_DIR_NAME + File.separator + id;
    }




}
