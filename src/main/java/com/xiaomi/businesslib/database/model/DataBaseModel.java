/*
 * View model that runs media and ci database work on the IO executor from MainThreadUtils and
 * reports each outcome through a new LiveData of Resource. That LiveData moves from loading to
 * either success or an error that wraps the throwable in HttpException. Each method subscribes
 * immediately, so the work starts whether or not anything observes the result; insertMediaWithCi
 * returns nothing and only logs. Only the two query methods keep their Disposable in disposables,
 * which onCleared disposes, and onCleared can also be reached through clear.
 */
package com.xiaomi.businesslib.database.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.room.EmptyResultSetException;

import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.database.DatabaseProvider;
import com.xiaomi.businesslib.database.dao.MediaDao;
import com.xiaomi.businesslib.database.entity.CiEntity;
import com.xiaomi.businesslib.database.entity.MediaEntity;
import com.xiaomi.businesslib.database.entity.MediaWithCis;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.library.thread.Logger2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * @Description: 数据库
 */

public class DataBaseModel extends BaseViewModel {

    private final String TAG = "LocalDataModel";
    /**
     * Taken once at construction and used by the query methods. The delete and insert callables
     * fetch the DAO again from DatabaseProvider when they run.
     */
    private MediaDao dao = DatabaseProvider.getDatabase().getDownloadDao();
    /**
     * Holds the subscriptions of getAllMedia and getMediaWithCis, added in onSubscribe and
     * disposed in onCleared. Disposing drops any result not yet delivered.
     */
    private List<Disposable> disposables = new ArrayList<>(2);


    /**
     * Lets callers trigger onCleared directly. A second call finds an empty list and disposes
     * nothing.
     */
    public void clear(){
        onCleared();
    }

    /**
     * media
     */
    public LiveData<Resource<Boolean>> deleteMediaList(final List<MediaEntity> mediaList){
        MediatorLiveData<Resource<Boolean>> data = new MediatorLiveData();
        // Room's @Delete matches rows by the primary key mediaid, so entries whose id is not in
        // the table are skipped, and ci rows are not touched. The callable returns true whenever
        // the delete does not throw.
        Single single = Single.fromCallable(new Callable<Boolean>(){
            @Override
            public Boolean call() throws Exception {
                DatabaseProvider.getDatabase().getDownloadDao().deleteMediaList(mediaList);
                Logger2.log(TAG,"deleteMediaList");
                return true;
            }
        }).subscribeOn(Schedulers.from(MainThreadUtils.getIoExecutor()))
            .observeOn(Schedulers.from(MainThreadUtils.getCallbackExecutor()));

        single.subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger2.log(TAG,"MediaEntity onSubscribe");
                // onSubscribe is called on the subscribing thread before the work is scheduled, so
                // loading is posted first. postValue keeps only the newest pending value, so a
                // fast result can replace loading before an observer sees it.
                data.postValue(Resource.loading(null));
            }
            @Override
            public void onSuccess(Boolean b) {
                Logger2.log(TAG,"MediaEntity onSuccess");
                data.postValue(Resource.success(b));
            }
            @Override
            public void onError(Throwable e) {
                Logger2.log(TAG,"MediaEntity onError");
                // Every failure, including a database exception, is wrapped in HttpException, so
                // each error Resource carries the same exception type.
                data.postValue(Resource.error(new HttpException(e)));
            }
        });
        return data;
    }

    public LiveData<Resource<Boolean>> deleteMediasWithCis(List<MediaEntity> mediaList){
        MediatorLiveData<Resource<Boolean>> data = new MediatorLiveData();
        Single single = Single.fromCallable(new Callable<Boolean>(){
            @Override
            public Boolean call() throws Exception {
                MediaDao database = DatabaseProvider.getDatabase().getDownloadDao();
                // Each media id costs two separate DELETE statements, first the media row and then
                // its ci rows. An empty list skips the loop and still reports true, while a null
                // list throws here and arrives as an error Resource.
                for (int i = 0; i < mediaList.size() ; i++) {
                    MediaEntity mediaEntity = mediaList.get(i);
                    int rowId1 = database.deleteMediaById(mediaEntity.mediaId);
                    int rowId2 = database.deleteCisByMediaId(mediaEntity.mediaId);
                }
                Logger2.log(TAG,"deleteMediaAndCiList");
                return true;
            }
        }).subscribeOn(Schedulers.from(MainThreadUtils.getIoExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getCallbackExecutor()));

        single.subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger2.log(TAG,"MediaEntity onSubscribe");
                data.postValue(Resource.loading(null));
            }
            @Override
            public void onSuccess(Boolean b) {
                Logger2.log(TAG,"MediaEntity onSuccess");
                data.postValue(Resource.success(b));
            }
            @Override
            public void onError(Throwable e) {
                Logger2.log(TAG,"MediaEntity onError");
                data.postValue(Resource.error(new HttpException(e)));
            }
        });
        return data;
    }

    /**
     * media
     */
    public LiveData<Resource<Boolean>> deleteMediaWithCisById(long mediaId){
        MediatorLiveData<Resource<Boolean>> data = new MediatorLiveData();
        Single single = Single.fromCallable(new Callable<Boolean>(){
            @Override
            public Boolean call() throws Exception {
                MediaDao database = DatabaseProvider.getDatabase().getDownloadDao();
                int rowId1 = database.deleteMediaById(mediaId);
                int rowId2 = database.deleteCisByMediaId(mediaId);
                Logger2.log(TAG,"deleteMediaWithCiList onChanged " + rowId1 + " rowId2 " + rowId2);
                // True if either table lost a row. For id 5 with no media row but 3 ci rows, the
                // counts are 0 and 3, so the result is true; an id in neither table gives false,
                // still as a success Resource.
                return (rowId1 > 0 || rowId2 > 0)?true:false;
            }
        }).subscribeOn(Schedulers.from(MainThreadUtils.getIoExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getCallbackExecutor()));

        single.subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger2.log(TAG,"MediaEntity onSubscribe");
                data.postValue(Resource.loading(null));
            }
            @Override
            public void onSuccess(Boolean b) {
                Logger2.log(TAG,"MediaEntity onSuccess");
                data.postValue(Resource.success(b));
            }
            @Override
            public void onError(Throwable e) {
                Logger2.log(TAG,"MediaEntity onError");
                data.postValue(Resource.error(new HttpException(e)));
            }
        });
        return data;
    }

    public LiveData<Resource<Boolean>> deleteCis(List<CiEntity> cis){
        MediatorLiveData<Resource<Boolean>> data = new MediatorLiveData();
        Single single = Single.fromCallable(new Callable<Boolean>(){
            @Override
            public Boolean call() throws Exception {
                // Deletes the given ci rows by primary key and touches no files. The parent media
                // rows remain, and getAllMedia then leaves out a media that has no ci rows left.
                DatabaseProvider.getDatabase().getDownloadDao().deleteCiList(cis);
                Logger2.log(TAG,"deleteCiList");
                return true;
            }
        }).subscribeOn(Schedulers.from(MainThreadUtils.getIoExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getCallbackExecutor()));

        single.subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger2.log(TAG,"MediaEntity onSubscribe");
                data.postValue(Resource.loading(null));
            }
            @Override
            public void onSuccess(Boolean b) {
                Logger2.log(TAG,"MediaEntity onSuccess");
                data.postValue(Resource.success(b));
            }
            @Override
            public void onError(Throwable e) {
                Logger2.log(TAG,"MediaEntity onError");
                data.postValue(Resource.error(new HttpException(e)));
            }
        });
        return data;
    }

    /**
     * 直接返回liveData，在观察者中完成通知mutable的更新。
     */
    public LiveData<Resource<List<MediaEntity>>> getAllMedia() {
        MediatorLiveData<Resource<List<MediaEntity>>> liveData = new MediatorLiveData<>();
        // Room's list Single emits an empty list rather than an error when no media matches, so
        // onError here comes from an actual failure.
        dao.getAllMediaWithCount()
                .subscribeOn(Schedulers.from(MainThreadUtils.getIoExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getCallbackExecutor()))
                .subscribe(new SingleObserver<List<MediaEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger2.log(TAG,"getAllMediaList onSubscribe");
                        liveData.postValue(Resource.loading(null));
                        // Kept so onCleared can stop this query if the view model is cleared
                        // first.
                        disposables.add(d);
                    }
                    @Override
                    public void onSuccess(List<MediaEntity> value) {
                        Logger2.log(TAG,"getAllMediaList onSuccess");
                        liveData.postValue(Resource.success(value));
                    }
                    @Override
                    public void onError(Throwable e) {
                        Logger2.log(TAG,"getAllMediaList onError");
                        liveData.postValue(Resource.error(new HttpException(e)));
                    }
                });
        return liveData;
    }

    /**
     * 单个查询，查询结果为空时返回空的 MediaWithCis
     * @param mediaId
     */
    public LiveData<Resource<MediaWithCis>> getMediaWithCis( long mediaId){
        MediatorLiveData<Resource<MediaWithCis>> liveData = new MediatorLiveData();
        dao.getMediaWithCis(mediaId)
                .subscribeOn(Schedulers.from(MainThreadUtils.getIoExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getCallbackExecutor()))
                .subscribe(new SingleObserver<MediaWithCis>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger2.log(TAG,"getMediaWithCiList onSubscribe");
                        liveData.postValue(Resource.loading(null));
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(MediaWithCis mediaWithCis) {
                        Logger2.log(TAG,"getMediaWithCiList onSuccess");
                        liveData.postValue(Resource.success(mediaWithCis));
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.log(TAG,"getMediaWithCiList onError");
                        // Room reports that no media row matched with EmptyResultSetException.
                        // This is turned into success with a new MediaWithCis whose media and cis
                        // are both null, so callers must check media before using it.
                        if(e instanceof EmptyResultSetException){
                            MediaWithCis mediaWithCis = new MediaWithCis();
                            liveData.postValue(Resource.success(mediaWithCis));
                        }else {
                            liveData.postValue(Resource.error(new HttpException(e)));
                        }
                    }
                });
        return liveData;
    }

    /**
     * @param mediaEntity
     * @param ci
     */
    public void insertMediaWithCi(MediaEntity mediaEntity, CiEntity ci){
        // Null arguments are ignored without notice. The result is only logged, so callers learn
        // of neither success nor failure.
        if(mediaEntity == null || ci == null){
            return;
        }
        Single single = Single.fromCallable(new Callable<Boolean>(){
            @Override
            public Boolean call() throws Exception {
                MediaDao database = DatabaseProvider.getDatabase().getDownloadDao();
                // Both inserts use REPLACE, so an existing media or ci row with the same primary
                // key is overwritten. The returned row ids decide only what is logged.
                long rowId1 = database.insertMedia(mediaEntity);
                long rowId2 = database.insertCi(ci);
                Logger2.log(TAG,"insertMediaAndCi onChanged " + rowId1 + " rowId2 " + rowId2);
                return (rowId1 > 0 || rowId2 > 0)?true:false;
            }
        }).subscribeOn(Schedulers.from(MainThreadUtils.getIoExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.getCallbackExecutor()));

        single.subscribe(new SingleObserver<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger2.log(TAG,"insertMediaAndCi onSubscribe");
            }
            @Override
            public void onSuccess(Boolean b) {
                Logger2.log(TAG,"insertMediaAndCi onSuccess");
            }
            @Override
            public void onError(Throwable e) {
                Logger2.log(TAG,"insertMediaAndCi onError");
            }
        });
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposes only subscriptions that are not already disposed, then empties the list so
        // later calls and new queries start from an empty list.
        if(disposables != null){
            for (int i = 0; i < disposables.size(); i++) {
                Disposable disposable = disposables.get(i);
                if(disposable != null && !disposable.isDisposed()){
                    disposable.dispose();
                }
            }
            disposables.clear();
        }
    }

}
