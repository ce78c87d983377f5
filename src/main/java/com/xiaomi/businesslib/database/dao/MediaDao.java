/*
 * Room data-access interface for the media and ci tables, which are linked by the mediaid column.
 * Three of the four reads exist twice, as a blocking method and as an RxJava Single that Room runs
 * when subscribed. Inserts replace any row with the same primary key.
 */
package com.xiaomi.businesslib.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.xiaomi.businesslib.database.entity.CiEntity;
import com.xiaomi.businesslib.database.entity.MediaEntity;
import com.xiaomi.businesslib.database.entity.MediaWithCis;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface MediaDao {

    /**
     * MediaEntity
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertMedia(MediaEntity entity);

    /**
     * Returns the number of media rows removed, 0 when the id is absent. The ci rows of that id
     * stay unless deleteCisByMediaId is also called.
     */
    @Query("DELETE FROM media WHERE media.mediaid = :mediaid")
    int deleteMediaById(long mediaid);

    @Delete()
    void deleteMedia(MediaEntity entity);

    @Delete()
    void deleteMediaList(List<MediaEntity> entity);

    /**
     * The comma join keeps only media that have at least one ci row, and COUNT fills
     * MediaEntity.count. A media with 3 ci rows gets count 3, and one with none is left out.
     */
    @Query("SELECT m.* ,COUNT(c.one_id) AS count FROM media AS m,ci AS c WHERE m.mediaid = c.mediaid GROUP BY m.mediaid")
    @Transaction
    Single<List<MediaEntity>> getAllMediaWithCount();

    @Query("SELECT m.* ,COUNT(c.one_id) AS count FROM media AS m,ci AS c WHERE m.mediaid = c.mediaid GROUP BY m.mediaid")
    @Transaction
    List<MediaEntity> findAllMediaWithCount();

    /**
     * media query ci
     * @param mediaid mediaid
     * @return MediaWithCis
     */
    @Query("SELECT * FROM media AS m WHERE m.mediaid = :mediaid")
    @Transaction
    Single<MediaWithCis> getMediaWithCis(long mediaid);

    @Query("SELECT * FROM media AS m WHERE m.mediaid = :mediaid")
    @Transaction
    MediaWithCis findMediaWithCis(long mediaid);

    /**
     * CiEntity
     */

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertCi(CiEntity entity);

    @Delete()
    void deleteCi(CiEntity entity);

    @Delete()
    void deleteCiList(List<CiEntity> entity);

    @Query("DELETE FROM ci WHERE ci.mediaid = :mediaid")
    int deleteCisByMediaId(long mediaid);

    /**
     * 数据库与界面交互，需主线程，查询被观察线程查，转发到主线程。
     * jetpack --SQL queries Observables
     */
    @Query("SELECT * FROM ci")
    LiveData<List<CiEntity>> getAllCisLive();

    @Query("SELECT * FROM ci AS c WHERE c.mediaid = :mediaid")
    List<CiEntity> findCisByMediaId(long mediaid);

    @Query("SELECT * FROM ci AS c WHERE c.mediaid = :mediaid")
    Single<List<CiEntity>> getCisByMediaId(long mediaid);
}
