/*
 * Holds the status of the episode being played (play URLs, bookmark and playlist flags) and the
 * actions that change it. loadMediaStatusAt and loadMediaStatusExcluding choose a dub code and
 * call requestMediaStatus. The response merges into aggregationBean, is broadcast as a
 * ChangeVideoAggregationEvent and is posted on statusLiveData; failures post a size event, a state
 * event and an ERROR status instead. toggleBookmark and addToPlayList flip flags through MineModel
 * and rebroadcast the bean, and need bindHost first because they observe on the host's fragment.
 */
package com.xiaomi.children.video.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.MainThreadUtils;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.children.R;
import com.xiaomi.children.mine.bean.AddHistoryBean;
import com.xiaomi.children.mine.bean.AddPlayListBean;
import com.xiaomi.children.mine.model.MineModel;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.MediaApi;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.event.ChangVideoSizeEvent;
import com.xiaomi.children.video.event.ChangeVideoAggregationEvent;
import com.xiaomi.children.video.event.ChangeVideoStateEvent;
import com.xiaomi.commonlib.http.HttpException;
import com.xiaomi.commonlib.http.NetResponse;
import com.xiaomi.commonlib.http.RetrofitManager;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.http.Status;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.Logger2;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class VideoAggregationModel extends BaseViewModel {
    private final String tag = "VideoAggregationModel";
    private MineModel mineModel;
    private PlayerHost host;
    private boolean fromPlayList;
    private boolean pendingAggregation;
    private MediaAggregationBean aggregationBean;
    private MediatorLiveData<Resource<MediaAggregationBean>> statusLiveData = new MediatorLiveData<>();
    private long playListId;
    /**
     * Becomes true at the first successful response and is never reset, so only that first
     * response replaces aggregationBean wholesale.
     */
    private boolean statusReceived;
    /**
     * Runs on the main executor. The first success adopts the response bean as is, so a bean
     * created earlier by updateAggregationBean is replaced and its flags are lost. Later successes
     * copy only the URL and flag fields below and keep the rest of the stored bean. In both cases
     * listeners get the change event before the SUCCESS status.
     */
    private Consumer<NetResponse<MediaAggregationBean>> responseConsumer = response -> {
        if (response.success()) {
            MediaAggregationBean bean = response.getData();
            if (aggregationBean == null || !statusReceived) {
                aggregationBean = bean;
                statusReceived = true;
            }
            aggregationBean.playUrls = bean.getPlayUrls();
            aggregationBean.isPlayList = bean.isPlayList();
            aggregationBean.inBookmark = bean.inBookmark;
            aggregationBean.inPlayHistory = bean.inPlayHistory;
            aggregationBean.inPlayList = bean.inPlayList;
            aggregationBean.audioPlayUrls = bean.audioPlayUrls;
            aggregationBean.aiPlayUrls = bean.aiPlayUrls;
            postAggregationChanged();
            postStatus(Status.SUCCESS, null);
        } else {
            // An unsuccessful response leaves aggregationBean unchanged. It is wrapped with its
            // message and code, followed by a ChangVideoSizeEvent(false), a state event and ERROR.
            LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(false));
            HttpException exception = new HttpException(response.getMsg(), response.getCode());
            postVideoStateError(exception);
            postStatus(Status.ERROR, exception);
        }
    };

    /**
     * Errors thrown by the request take the same path as an unsuccessful response, with the
     * Throwable wrapped in an HttpException.
     */
    private Consumer<Throwable> errorConsumer = throwable -> {
        LiveEventBus.get(ChangVideoSizeEvent.class).post(new ChangVideoSizeEvent(false));
        HttpException exception = new HttpException(throwable);
        postVideoStateError(exception);
        postStatus(Status.ERROR, exception);
    };

    /**
     * Sends the media id, channel type, dub code, episode source, partner code and the episode's
     * pay type. The call runs on the background executor, and both consumers run on the main
     * executor.
     */
    private void requestMediaStatus(MediaBean mediaBean, VideosBean videosBean, int channelType, String dubCode) {
        int payType = videosBean.pay_type;
        String partnerCode = mediaBean.getPCode();
        RetrofitManager.getInstance()
                .createService(MediaApi.class)
                .getMediaStatus(mediaBean.mediaid, channelType, dubCode, videosBean.source, partnerCode, payType)
                .subscribeOn(Schedulers.from(MainThreadUtils.backgroundExecutor()))
                .observeOn(Schedulers.from(MainThreadUtils.mainExecutor()))
                .subscribe(responseConsumer, errorConsumer);
    }

    /**
     * Posts the current aggregationBean, which is null after an error that comes before any
     * success. Statuses other than ERROR and SUCCESS are dropped.
     */
    private void postStatus(Status status, HttpException exception) {
        Logger2.info(tag, "getMediaStatus + status + " + status);
        if (status == Status.ERROR) {
            statusLiveData.postValue(new Resource<>(Status.ERROR, getAggregationBean(), exception));
        } else if (status == Status.SUCCESS) {
            statusLiveData.postValue(new Resource<>(Status.SUCCESS, getAggregationBean(), exception));
        }
    }

    /**
     * The event carries the live aggregationBean reference, so receivers see later changes to its
     * fields.
     */
    private void postAggregationChanged() {
        ChangeVideoAggregationEvent event = new ChangeVideoAggregationEvent();
        event.mediaAggregationBean = getAggregationBean();
        LiveEventBus.get(ChangeVideoAggregationEvent.class).post(event);
    }

    /**
     * Posts state code 4 with the exception placed in mArguments.
     */
    private void postVideoStateError(HttpException exception) {
        ChangeVideoStateEvent event = new ChangeVideoStateEvent(4);
        event.mArguments = exception;
        LiveEventBus.get(ChangeVideoStateEvent.class).post(event);
    }

    /**
     * Seeds the bookmark and playlist flags before any status response; null input is ignored. The
     * first successful status response still replaces this bean (see statusReceived).
     */
    public void updateAggregationBean(MediaAggregationBean bean) {
        Logger2.info(tag, "mediaAggregationBean");
        if (bean == null) return;
        if (aggregationBean == null) {
            aggregationBean = new MediaAggregationBean();
        }
        aggregationBean.inBookmark = bean.inBookmark;
        aggregationBean.isPlayList = bean.isPlayList;
    }

    public void addHistory(AddHistoryBean bean) {
        // Only runs for a logged-in user. The bean is tagged with channel CHILDREN and handed to
        // mineModel, so initMineModel or bindHost must have run first.
        if (Account.INSTANCE.isLogin() && bean != null) {
            bean.channel = "CHILDREN";
            mineModel.addPlayHistory(bean);
        }
    }

    public boolean isFromPlayList() {
        return fromPlayList;
    }

    /** Set by the AI detail page until it has selected the episode of the first status it gets. */
    public boolean isPendingAggregation() {
        return pendingAggregation;
    }

    public void setPendingAggregation(boolean pendingAggregation) {
        this.pendingAggregation = pendingAggregation;
    }

    public MediaAggregationBean getAggregationBean() {
        return aggregationBean;
    }

    public LiveData<Resource<MediaAggregationBean>> getStatusLiveData() {
        return statusLiveData;
    }

    /**
     * Adds the bookmark when inBookmark is false and removes it otherwise; nothing happens before
     * a bean exists. Results are observed with the host fragment's lifecycle. The flag flips only
     * on success, followed by a change event and a toast.
     */
    public void toggleBookmark(long mediaId, int dubCode) {
        MediaAggregationBean bean = aggregationBean;
        if (bean == null) return;
        if (!bean.inBookmark) {
            mineModel.addCollect2(mediaId, dubCode).observe(host.getFragment(), resource -> {
                if (resource.isSuccess()) {
                    if (VideoAggregationModel.this.aggregationBean != null) {
                        VideoAggregationModel.this.aggregationBean.inBookmark = true;
                    }
                    postAggregationChanged();
                    ToastUtils.showToast(R.string.video_collection_success);
                } else if (resource.isError()) {
                    ToastUtils.showToast(R.string.video_collection_failed);
                }
            });
        } else {
            mineModel.deleteCollect2(mediaId, dubCode).observe(host.getFragment(), (resource) -> {
                if (resource.isSuccess()) {
                    if (VideoAggregationModel.this.aggregationBean != null) {
                        VideoAggregationModel.this.aggregationBean.inBookmark = false;
                    }
                    VideoAggregationModel.this.postAggregationChanged();
                    ToastUtils.showToast(R.string.video_collection_cancel_success);
                } else if (resource.isError()) {
                    ToastUtils.showToast(R.string.video_collection_cancel_failed);
                }
            });
        }
    }

    /**
     * Wraps the media in a one-item list stamped with the current time. It adds the item to the
     * play list or removes it, depending on isPlayList, and does nothing while no bean exists. As
     * with toggleBookmark, the flag changes only on success, followed by a toast and a change
     * event.
     */
    public void addToPlayList(long mediaId, String cid, String percent, int dubCode) {
        MediaAggregationBean bean = aggregationBean;
        if (bean == null) return;
        List<AddPlayListBean> listItemModels = new ArrayList<>();
        AddPlayListBean listItemModel = new AddPlayListBean();
        listItemModel.mediaId = mediaId;
        listItemModel.cid = cid;
        listItemModel.percent = percent;
        listItemModel.timestamp = System.currentTimeMillis();
        listItemModels.add(listItemModel);
        if (!bean.isPlayList) {
            mineModel.addPlayList2(listItemModels, dubCode)
                    .observe(host.getFragment(), new Observer<Resource<Object>>() {
                        @Override
                        public void onChanged(@Nullable Resource<Object> objectResource) {
                            if (objectResource.isSuccess()) {
                                if (aggregationBean != null) {
                                    aggregationBean.isPlayList = true;
                                }
                                ToastUtils.showToast(R.string.video_playlist_success);
                                postAggregationChanged();
                            } else if (objectResource.isError()) {
                                ToastUtils.showToast(R.string.video_playlist_failed);
                            }
                        }
                    });
        } else {
            mineModel.deletePlayList2(listItemModels, dubCode)
                    .observe(host.getFragment(), new Observer<Resource<Object>>() {
                        @Override
                        public void onChanged(@Nullable Resource<Object> objectResource) {
                            if (objectResource.isSuccess()) {
                                if (aggregationBean != null) {
                                    aggregationBean.isPlayList = false;
                                }
                                ToastUtils.showToast(R.string.video_playlist_delete_success);
                                postAggregationChanged();
                            } else if (objectResource.isError()) {
                                ToastUtils.showToast(R.string.video_playlist_delete_failed);
                            }
                        }
                    });
        }
    }

    /**
     * Creates a standalone MineModel, which is enough for addHistory; the fragment-bound calls
     * still need bindHost.
     */
    public VideoAggregationModel initMineModel() {
        mineModel = new MineModel();
        return this;
    }

    /**
     * Replaces mineModel with the fragment-scoped instance from ViewModelProviders, so every later
     * call shares that fragment's MineModel.
     */
    public VideoAggregationModel bindHost(PlayerHost host) {
        this.host = host;
        mineModel = ViewModelProviders.of(host.getFragment()).get(MineModel.class);
        return this;
    }

    public boolean isInBookmark() {
        MediaAggregationBean bean = aggregationBean;
        if (bean == null) return false;
        return bean.inBookmark;
    }

    public boolean isInPlayList() {
        MediaAggregationBean bean = aggregationBean;
        if (bean == null) return false;
        return bean.isPlayList;
    }

    /**
     * A zero id means that no playlist has been set.
     */
    public boolean hasPlayListId() {
        Logger2.info(tag, "playListId : " + playListId);
        return playListId != 0L;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Logger2.info(tag, "onCleared");
    }

    public void loadMediaStatus(MediaBean mediaBean, VideosBean videosBean) {
        loadMediaStatusAt(mediaBean, videosBean, 0);
    }

    /**
     * A missing media or episode makes this a silent no-op. The dub code is the episode's ci,
     * except for a playlist launch without a playlist id, which sends "0". Example: with
     * fromPlayList true, playListId 0 gives "0" and playListId 7 gives ci.
     */
    public void loadMediaStatusAt(MediaBean mediaBean, VideosBean videosBean, int channelType) {
        Logger2.info(tag, "loadMediaStatus" + fromPlayList);
        if (mediaBean == null || videosBean == null) return;
        String dubCode = videosBean.ci;
        if (fromPlayList) {
            dubCode = hasPlayListId() ? videosBean.ci : "0";
        }
        requestMediaStatus(mediaBean, videosBean, channelType, dubCode);
    }

    /**
     * Differs from loadMediaStatusAt only in the playlist case. "0" is sent only when there is no
     * playlist id and isLogin is true; with isLogin false, the episode's ci is sent even without
     * an id.
     */
    public void loadMediaStatusExcluding(MediaBean mediaBean, VideosBean videosBean, int channelType, boolean isLogin) {
        Logger2.info(tag, "loadMediaStatus" + fromPlayList);
        if (mediaBean == null || videosBean == null) return;
        String dubCode = videosBean.ci;
        if (fromPlayList) {
            dubCode = !hasPlayListId() && isLogin ? "0" : videosBean.ci;
        }
        requestMediaStatus(mediaBean, videosBean, channelType, dubCode);
    }

    public void setPlayListId(long playListId) {
        this.playListId = playListId;
    }

    public void setFromPlayList(boolean fromPlayList) {
        // Always false when not logged in
        this.fromPlayList = Account.INSTANCE.isLogin() ? fromPlayList : false;
    }
}
