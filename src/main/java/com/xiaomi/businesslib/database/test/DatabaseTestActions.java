/*
 * Static test helpers that drive the media DAO from the database provider and write their results
 * to the log under TAG, never returning them. Inserts, blocking queries and the blocking relation
 * lookup are wrapped in Runnables passed to MainThreadUtils.execute. The async queries and the
 * delete run as RxJava Singles that are subscribed on the work executor and observed on the main
 * executor. Most queries use the fixed media id 1000, which is also the first id the test screen
 * inserts. The LiveData query keeps its source and observer in static fields so that a later call
 * can detach the earlier observer.
 */
package com.xiaomi.businesslib.database.test;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.database.DatabaseProvider;
import com.xiaomi.businesslib.database.dao.MediaDao;
import com.xiaomi.businesslib.database.entity.CiEntity;
import com.xiaomi.businesslib.database.entity.MediaEntity;
import com.xiaomi.businesslib.database.entity.MediaWithCis;
import com.xiaomi.library.thread.Logger2;

import androidx.annotation.Nullable;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

public class DatabaseTestActions {

    /**
     * Log tag used by every message this class writes.
     */
    public static final String TAG = "TestDataBase";

    /**
     * LiveData from the latest queryCiLiveData call. This field and the observer below stay null
     * until the first call and are then replaced together on each call.
     */
    private static LiveData<List<CiEntity>> sCiLiveData;
    private static Observer<List<CiEntity>> sCiObserver;

    /**
     * Builds a CiEntity that stores name as oneId and links it to mediaId, then inserts it through
     * the DAO inside the Runnable.
     */
    public static void insertCi(final String name, final long mediaId) {
        MainThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.log(TAG, "insertCi");
                MediaDao mediaDao = DatabaseProvider.getDatabase().getDownloadDao();
                CiEntity entity = new CiEntity();
                entity.oneId = name;
                entity.mediaId = mediaId;
                mediaDao.insertCi(entity);
            }
        });
    }

    /**
     * Inserts a MediaEntity, setting only its mediaId, wrapped the same way as insertCi.
     */
    public static void insertMedia(final long id) {
        MainThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.log(TAG, "insertMedia");
                MediaDao mediaDao = DatabaseProvider.getDatabase().getDownloadDao();
                MediaEntity entity = new MediaEntity();
                entity.mediaId = id;
                mediaDao.insertMedia(entity);
            }
        });
    }

    /**
     * Blocking lookups of all media rows and of the Ci rows for media 1000. Only the two list
     * sizes are logged.
     */
    public static void query() {
        MainThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                MediaDao mediaDao = DatabaseProvider.getDatabase().getDownloadDao();
                List<MediaEntity> list = mediaDao.findAllMediaWithCount();
                List<CiEntity> ci = mediaDao.findCisByMediaId(1000);
                Logger2.log(TAG, "SIZE = " + list.size());
                Logger2.log(TAG, "SIZE = " + ci.size());
            }
        });
    }

    /**
     * Starts two independent Singles: one for the Ci rows of media 1000 and one for all media.
     * Nothing here orders the two subscriptions, so their log lines can interleave in any order.
     */
    public static void queryAsync() {
        MediaDao mediaDao = DatabaseProvider.getDatabase().getDownloadDao();
        // subscribeOn chooses where the DAO query runs. observeOn moves onSuccess and onError to
        // the main executor.
        mediaDao.getCisByMediaId(1000)
                .subscribeOn(Schedulers.from(MainThreadUtils.getWorkExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getMainExecutor()))
                .subscribe(new SingleObserver<List<CiEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger2.log(TAG, "CiEntity onSubscribe");
                    }

                    @Override
                    public void onSuccess(List<CiEntity> ciEntity) {
                        Logger2.log(TAG, "CiEntity onSuccess");
                        Logger2.log(TAG, "SIZE = " + ciEntity.size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only a fixed message is logged; the Throwable's details are not written.
                        Logger2.log(TAG, "CiEntity onError");
                    }
                });


        mediaDao.getAllMediaWithCount()
                .subscribeOn(Schedulers.from(MainThreadUtils.getWorkExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getMainExecutor()))
                .subscribe(new SingleObserver<List<MediaEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger2.log(TAG, "MediaEntity onSubscribe");
                    }

                    @Override
                    public void onSuccess(List<MediaEntity> ciEntity) {
                        Logger2.log(TAG, "MediaEntity onSuccess");
                        Logger2.log(TAG, "MediaEntity SIZE = " + ciEntity.size());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.log(TAG, "MediaEntity onError");
                    }
                });
    }

    public static void queryCiLiveData() {
        MediaDao mediaDao = DatabaseProvider.getDatabase().getDownloadDao();
        // observeForever has no lifecycle owner. Each call removes the observer added by the
        // previous call, so only one observer logs on every emission.
        if (sCiLiveData != null && sCiObserver != null) {
            sCiLiveData.removeObserver(sCiObserver);
        }
        // The new LiveData from the DAO replaces the old one only after the old observer has been
        // detached from it.
        sCiLiveData = mediaDao.getAllCisLive();
        sCiObserver = new Observer<List<CiEntity>>() {
            @Override
            public void onChanged(@Nullable List<CiEntity> ciEntities) {
                Logger2.log(TAG, "queryCiliveData onChanged");
                Logger2.log(TAG, "SIZE = " + ciEntities.size());
            }
        };
        sCiLiveData.observeForever(sCiObserver);
    }

    /**
     * Runs the blocking findMediaWithCis lookup for the id inside the Runnable. The returned
     * relation is not read, and only a fixed message is logged.
     */
    public static void getMediaWithCiList(final long id) {
        MainThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseProvider.getDatabase().getDownloadDao().findMediaWithCis(id);
                Logger2.log(TAG, "getMediaWithCiList onChanged");
            }
        });
    }

    /**
     * Rx form of getMediaWithCiList. The DAO Single runs on the work executor, and onSuccess logs
     * on the main executor without reading the MediaWithCis.
     */
    public static void getMediaWithCiListAsync(final long id) {
        MediaDao mediaDao = DatabaseProvider.getDatabase().getDownloadDao();
        mediaDao.getMediaWithCis(id)
                .subscribeOn(Schedulers.from(MainThreadUtils.getWorkExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getMainExecutor()))
                .subscribe(new SingleObserver<MediaWithCis>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger2.log(TAG, "MediaEntity onSubscribe");
                    }

                    @Override
                    public void onSuccess(MediaWithCis mediaEntity) {
                        Logger2.log(TAG, "MediaEntity onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.log(TAG, "MediaEntity onError");
                    }
                });

    }

    /**
     * Deletes the media row with this id and then its Ci rows, as two separate DAO calls inside
     * one Callable on the work executor. If the second call throws, the first delete has already
     * run, and Rx routes the exception to onError.
     */
    public static void deleteMediaWithCiList(final long id) {
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                MediaDao mediaDao = DatabaseProvider.getDatabase().getDownloadDao();

                // The DAO delete methods return affected row counts, and both counts are logged.
                int rowid = mediaDao.deleteMediaById(id);
                int rowid2 = mediaDao.deleteCisByMediaId(id);

                Logger2.log(TAG, "deleteMediaWithCiList onChanged " + rowid + " rowId2 " + rowid2);
                // True when either delete removed a row. For example, 1 media row and 0 Ci rows
                // gives true, while 0 and 0 gives false. onSuccess does not read this value.
                return rowid > 0 || rowid2 > 0;
            }
        }).subscribeOn(Schedulers.from(MainThreadUtils.getWorkExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getMainExecutor()))
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger2.log(TAG, "MediaEntity onSubscribe");
                    }

                    @Override
                    public void onSuccess(Boolean mediaEntity) {
                        Logger2.log(TAG, "MediaEntity onSuccess");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.log(TAG, "MediaEntity onError");
                    }
                });

    }
}
