/*
 * Funnels video, audio, radio, playlist and AI-class loads into one output, resultLiveData, which
 * every load method returns. Each load creates its backing model lazily, registers one of the
 * observers below with observeForever, and starts a request. The observer turns the model's
 * Resource into a BeanListItem subtype (MediaContentListBean, MediaContentBean,
 * MediaVideoBlockBean, PlaylistMediaBean or AudioAlbumBean) and posts it with the same status.
 * Paging values are read back from the models inside the observers, so setters must run before the
 * request they describe. onCleared, also reachable through clear, removes the forever observers
 * again.
 */
package com.xiaomi.children.video.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.xiaomi.businesslib.beans.ChapterInfoBean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.RadioMediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.beans.AudioAlbumBean;
import com.xiaomi.businesslib.beans.MediaVideoBlockBean;
import com.xiaomi.businesslib.beans.MediaContentListBean;
import com.xiaomi.businesslib.beans.MediaContentBean;
import com.xiaomi.businesslib.beans.PlaylistMediaBean;
import com.xiaomi.businesslib.ui.BeanListItem;
import com.xiaomi.children.ai.AiClassModel;
import com.xiaomi.children.mine.bean.VideoBeans;
import com.xiaomi.children.video.bean.MediaDetailBean;
import com.xiaomi.children.video.bean.RadioDetailBean;
import com.xiaomi.children.video.util.MediaDataConverter;
import com.xiaomi.commonlib.http.Status;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.jetpack.viewmodle.BaseViewModel;
import com.xiaomi.library.thread.Logger2;

import java.util.List;

public class MediaDataViewModel extends BaseViewModel {
    private final String tag = "MediaDataViewModel";
    /**
     * Each model is created by the first call that needs it and then kept for the lifetime of this
     * object.
     */
    VideoPlayListModel playListModel;
    VideoModel videoModel;
    AudioModel audioModel;
    AudioPlayListModel audioPlayListModel;
    AiClassModel aiClassModel;
    /**
     * Every load kind shares this output, so a subscriber sees whichever response was posted last
     * and must tell the kinds apart by bean type. Values arrive through postValue, so they reach
     * observers on the main thread, and several quick posts can collapse into the last one.
     */
    private MediatorLiveData<Resource<BeanListItem>> resultLiveData = new MediatorLiveData<>();

    public MediaDataViewModel() {
    }

    /**
     * Creates audioModel at most once and registers radioDetailObserver at that moment, so
     * repeated audio calls never add a second registration. Every audio entry point goes through
     * here except the three position setters.
     */
    private void initAudioModel() {
        if (audioModel == null) {
            audioModel = new AudioModel();
            audioModel.getResultLiveData().observeForever(radioDetailObserver);
        }
    }

    public LiveData<Resource<BeanListItem>> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * Public route to onCleared for callers that hold this object outside a ViewModelStore. It
     * detaches the forever observers so the models stop feeding resultLiveData.
     */
    public void clear() {
        onCleared();
    }
    /**
     * The observer goes on whatever loadAiDetail returns, while onCleared detaches it from
     * getAiDetailLiveData().
     */
    public MediatorLiveData<Resource<BeanListItem>> loadAiClass(long classId) {
        if (aiClassModel == null) {
            aiClassModel = new AiClassModel();
        }
        // Each call registers aiClassObserver again on the returned LiveData. LiveData ignores a
        // repeated observeForever of the same observer on the same instance.
        aiClassModel.loadAiDetail(classId).observeForever(aiClassObserver);
        return resultLiveData;
    }

    public MediatorLiveData<Resource<BeanListItem>> loadAudioDetail(long audioId) {
        initAudioModel();
        // resetPage runs before the request, so radioDetailObserver reads the reset paging values
        // when the response arrives.
        audioModel.resetPage();
        audioModel.refreshAudio(audioId);
        return resultLiveData;
    }

    /**
     * Same scheme as loadVideoPlayList for audio. The id and index are applied only when
     * audioPlayListModel is first created. reset selects nextPage over resetToPage(index), and
     * results reach audioPlayListObserver.
     */
    public MediatorLiveData<Resource<BeanListItem>> loadAudioPlayList(long playListId, int index, boolean reset) {

        if (audioPlayListModel == null) {
            audioPlayListModel = new AudioPlayListModel();
            audioPlayListModel.getPlayListLiveData().observeForever(audioPlayListObserver);
            audioPlayListModel.setPlayListId(playListId);
            audioPlayListModel.setPageIndex(index);
        }
        if (reset) {
            audioPlayListModel.nextPage();
        } else {
            audioPlayListModel.resetToPage(index);
        }
        return resultLiveData;
    }

    public MediatorLiveData<Resource<BeanListItem>> playAudio(long audioId, int playIndex) {
        initAudioModel();
        // setPageIndex runs before loadMoreChapters because radioDetailObserver copies
        // getPageIndex into the album bean's page.
        audioModel.setPageIndex(playIndex);
        audioModel.loadMoreChapters(audioId);
        return resultLiveData;
    }

    public void selectAudio(long audioId) {
        initAudioModel();
        // Issues the chapter request without changing audioModel's paging, so values from an
        // earlier playAudio or setter call stay in effect.
        audioModel.loadMoreChapters(audioId);
    }

    /**
     * The id and starting index are applied only when the model is first created; later calls keep
     * the stored id. reset true fetches the following page from the server, and false re-serves
     * the cached list at index. Example: a first call with index 2 and reset true sets page 2,
     * then nextPage moves it to 3 and requests page 3.
     */
    public MediatorLiveData<Resource<BeanListItem>> loadVideoPlayList(long playListId, int index, boolean reset) {
        if (playListModel == null) {
            playListModel = new VideoPlayListModel();
            playListModel.getPlayListLiveData().observeForever(playListObserver);
            playListModel.setPlayListId(playListId);
            playListModel.setPageIndex(index);
        }
        if (reset) {
            playListModel.nextPage();
        } else {
            playListModel.resetToPage(index);
        }
        return resultLiveData;
    }

    public MediatorLiveData<Resource<BeanListItem>> loadVideoDetail(long videoId) {
        if (videoModel == null) {
            videoModel = new VideoModel();
        }
        // videoModel.loadVideoDetail always returns the same detailLiveData. Later calls therefore
        // leave videoDetailObserver registered once, which matches the single removeObserver in
        // onCleared.
        videoModel.loadVideoDetail(videoId).observeForever(videoDetailObserver);
        return resultLiveData;
    }

    public void updateAudioProgress(long audioId, int duration) {
        // Goes through initAudioModel so radioDetailObserver is in place before refreshChapters
        // runs.
        initAudioModel();
        audioModel.refreshChapters(audioId, duration);
    }

    /**
     * Removes each forever observer whose model was created; models that are still null were never
     * observed. Without this, the models' LiveData would keep referencing these observer lambdas
     * and, through them, this object.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        Logger2.info(tag, "onCleared");
        if (playListModel != null) {
            playListModel.getPlayListLiveData().removeObserver(playListObserver);
        }
        if (audioModel != null) {
            audioModel.getResultLiveData().removeObserver(radioDetailObserver);
        }
        if (videoModel != null) {
            videoModel.getDetailLiveData().removeObserver(videoDetailObserver);
        }
        if (audioPlayListModel != null) {
            audioPlayListModel.getPlayListLiveData().removeObserver(audioPlayListObserver);
        }
        if (aiClassModel != null) {
            aiClassModel.getAiDetailLiveData().removeObserver(aiClassObserver);
        }
    }

    public MediatorLiveData<Resource<BeanListItem>> loadRadio(long radioId, int playIndex) {
        initAudioModel();
        // Radio keeps its position in lastPage rather than the page index. setLastPage runs before
        // refreshMoreChapters, and radioDetailObserver copies getLastPage into the bean's loaded
        // page.
        audioModel.setLastPage(playIndex);
        audioModel.refreshMoreChapters(radioId);
        return resultLiveData;
    }

    public void selectRadio(long radioId) {
        initAudioModel();
        audioModel.refreshMoreChapters(radioId);
    }

    public void setAudioMedia(MediaBean media) {
        initAudioModel();
        // radioDetailObserver falls back to this stored media when a response carries
        // chapters_info but no media.
        audioModel.setMediaBean(media);
    }

    /**
     * These three setters skip initAudioModel, so an audio load or setAudioMedia must have run
     * first. setVideoPosition writes audioModel's page index, setAudioPosition its state and
     * setRadioPosition its last page.
     */
    public void setVideoPosition(int playIndex) {
        audioModel.setPageIndex(playIndex);
    }

    public void setAudioPosition(int playIndex) {
        audioModel.setState(playIndex);
    }

    public void setRadioPosition(int playIndex) {
        audioModel.setLastPage(playIndex);
    }

    /**
     * On success, the converted media and episode lists go into a MediaContentListBean. Its
     * hasMore is isFirstPage, its count is the current page index and its timestamp is the
     * playlist id.
     */
    private Observer<Resource<VideoBeans>> playListObserver = resource -> {
        if (resource.isSuccess()) {
            MediaDetailBean mediaDetailBean = MediaDataConverter.mediaPlayListToDetail(resource.data.listItemModels);
            final List<MediaBean> mediaBeanList = mediaDetailBean.mediaBeanList;
            List<VideosBean> list = mediaDetailBean.mediaCiList;
            MediaContentListBean listBean = new MediaContentListBean();
            listBean.setMediaList(mediaBeanList);
            listBean.setVideoList(list);
            listBean.setHasMore(playListModel.isFirstPage());
            listBean.setCount(playListModel.getPageIndex());
            listBean.setTimestamp(playListModel.getPlayListId());
            resultLiveData.postValue(new Resource<>(Status.SUCCESS, listBean, null));
        } else if (resource.isError()) {
            MediaContentListBean listBean = new MediaContentListBean();
            listBean.setHasMore(playListModel.isFirstPage());
            listBean.setTimestamp(playListModel.getPlayListId());
            // A failed later page rolls the page index back by one, never below 1, so the next
            // nextPage asks for the same page again. Example: page 3 fails, the index becomes 2,
            // and nextPage requests 3. The rolled-back index is sent as count; after a first-page
            // failure, count stays unset.
            if (!playListModel.isFirstPage()) {
                int index = playListModel.getPageIndex();
                playListModel.setPageIndex(index > 1 ? index - 1 : 1);
                listBean.setCount(playListModel.getPageIndex());
            }
            resultLiveData.postValue(new Resource<>(Status.ERROR, listBean, resource.getException()));
        } else if (resource.isLoading()) {
            resultLiveData.postValue(new Resource<>(Status.LOADING, null, null));
        }
    };

    /**
     * Handles audioPlayListModel the same way, using radioPlayListToDetail and a MediaContentBean.
     * The error branch rolls the page back in the same manner, so page 1 stays 1.
     */
    private Observer<Resource<VideoBeans>> audioPlayListObserver = resource -> {
        if (resource.isSuccess()) {
            MediaDetailBean mediaDetailBean = MediaDataConverter.radioPlayListToDetail(resource.data.listItemModels);
            final List<MediaBean> mediaBeanList = mediaDetailBean.mediaBeanList;
            List<VideosBean> list = mediaDetailBean.mediaCiList;
            MediaContentBean listBean = new MediaContentBean();
            listBean.setMediaList(mediaBeanList);
            listBean.setVideoList(list);
            listBean.setHasMore(audioPlayListModel.isFirstPage());
            listBean.setCount(audioPlayListModel.getPageIndex());
            listBean.setTimestamp(audioPlayListModel.getPlayListId());
            resultLiveData.postValue(new Resource<>(Status.SUCCESS, listBean, null));
        } else if (resource.isError()) {
            MediaContentBean listBean = new MediaContentBean();
            listBean.setHasMore(audioPlayListModel.isFirstPage());
            listBean.setTimestamp(audioPlayListModel.getPlayListId());
            if (!audioPlayListModel.isFirstPage()) {
                int index = audioPlayListModel.getPageIndex();
                audioPlayListModel.setPageIndex(index > 1 ? index - 1 : 1);
                listBean.setCount(audioPlayListModel.getPageIndex());
            }
            resultLiveData.postValue(new Resource<>(Status.ERROR, listBean, resource.getException()));
        } else if (resource.isLoading()) {
            resultLiveData.postValue(new Resource<>(Status.LOADING, null, null));
        }
    };
    /**
     * Success always posts a MediaVideoBlockBean. It stays empty unless data, media and
     * mediaciinfo are all present; then it carries the media, its recommend block and the videos
     * from getVideos(0). Errors post an empty block bean together with the exception.
     */
    private Observer<Resource<MediaDetailBean>> videoDetailObserver = resource -> {
        if (resource.isSuccess()) {
            MediaVideoBlockBean detailBean = new MediaVideoBlockBean();
            MediaDetailBean mediaDetailBean = resource.data;
            if (mediaDetailBean != null && mediaDetailBean.media != null && mediaDetailBean.media.mediaciinfo != null) {
                MediaBean media = detailBean.mediaBean = mediaDetailBean.media;
                detailBean.blockBean = mediaDetailBean.getRecommendBlock();
                detailBean.setVideoList(media.getVideos(0));
            }
            resultLiveData.postValue(new Resource<>(Status.SUCCESS, detailBean, null));
        } else if (resource.isError()) {
            MediaVideoBlockBean detailBean = new MediaVideoBlockBean();
            resultLiveData.postValue(new Resource<>(Status.ERROR, detailBean, resource.getException()));
        } else if (resource.isLoading()) {
            resultLiveData.postValue(new Resource<>(Status.LOADING, null, null));
        }
    };

    /**
     * Works like videoDetailObserver, except that success yields a PlaylistMediaBean filled from
     * getVideos(4) with no recommend block. Errors still post a MediaVideoBlockBean.
     */
    private Observer<Resource<MediaDetailBean>> aiClassObserver = resource -> {
        if (resource.isSuccess()) {
            PlaylistMediaBean detailBean = new PlaylistMediaBean();
            MediaDetailBean mediaDetailBean = resource.data;
            if (mediaDetailBean != null && mediaDetailBean.media != null && mediaDetailBean.media.mediaciinfo != null) {
                MediaBean media = detailBean.mediaBean = mediaDetailBean.media;
                detailBean.setVideoList(media.getVideos(4));
            }
            resultLiveData.postValue(new Resource<>(Status.SUCCESS, detailBean, null));
        } else if (resource.isError()) {
            MediaVideoBlockBean detailBean = new MediaVideoBlockBean();
            resultLiveData.postValue(new Resource<>(Status.ERROR, detailBean, resource.getException()));
        } else if (resource.isLoading()) {
            resultLiveData.postValue(new Resource<>(Status.LOADING, null, null));
        }
    };

    private Observer<Resource<RadioDetailBean>> radioDetailObserver = resource -> {
        if (resource.isSuccess()) {
            AudioAlbumBean albumBean = new AudioAlbumBean();
            // The album bean starts from audioModel's state, last page and page index, so the
            // receiver knows which paging step produced it.
            albumBean.setType(audioModel.getState());
            albumBean.setLoadedPage(audioModel.getLastPage());
            albumBean.setPage(audioModel.getPageIndex());
            RadioDetailBean detailBean = resource.data;
            if (detailBean != null) {
                RadioMediaBean detail = detailBean.media;
                if (detail != null) {
                    // The converted media is also stored on audioModel, so later responses that
                    // carry only chapters_info can reuse it.
                    MediaBean mediaBean = MediaDataConverter.radioToMediaBean(detail);
                    albumBean.setMediaBean(mediaBean);
                    audioModel.setMediaBean(mediaBean);
                    ChapterInfoBean info = detail.chapter_info;
                    if (info != null) {
                        List<VideosBean> videoList = MediaDataConverter.audioToVideos(info.chapters, detail.id, detail.cover_url);
                        albumBean.setVideos(videoList);
                    }
                }
                // When a MediaBean is stored, chapters_info replaces the album's media and
                // episodes and sets mediaCount from chapter_count. If both blocks are present,
                // this list is set last and wins; the stored bean may be the one saved just above.
                ChapterInfoBean chaptersInfo = detailBean.chapters_info;
                MediaBean mediaBean = audioModel.getMediaBean();
                if (chaptersInfo != null && mediaBean != null) {
                    albumBean.setMediaBean(mediaBean);
                    mediaBean.mediaCount = chaptersInfo.chapter_count;
                    List<VideosBean> videoList = MediaDataConverter.audioToVideos(chaptersInfo.chapters, mediaBean.mediaid, mediaBean.posterurl);
                    albumBean.setVideos(videoList);
                }
            }
            resultLiveData.postValue(new Resource<>(Status.SUCCESS, albumBean, null));
        } else if (resource.isError()) {
            AudioAlbumBean albumBean = new AudioAlbumBean();
            albumBean.setType(audioModel.getState());
            albumBean.setLoadedPage(audioModel.getLastPage());
            albumBean.setPage(audioModel.getPageIndex());
            // Adjusts the copied paging for the failed step. In previous-page state the loaded
            // page becomes lastPage plus one (lastPage 3 gives 4, lastPage 1 gives 1). In
            // last-page state the page becomes the index minus one, never below 1 (index 4 gives
            // 3).
            if (audioModel.isPreviousState()) {
                int loadedPage = audioModel.getLastPage();
                albumBean.setLoadedPage(loadedPage > 1 ? loadedPage + 1 : 1);
            } else if (audioModel.isLastPage()) {
                int index = audioModel.getPageIndex();
                albumBean.setPage(index > 1 ? index - 1 : 1);
            }
            resultLiveData.postValue(new Resource<>(Status.ERROR, albumBean, resource.getException()));
        } else if (resource.isLoading()) {
            resultLiveData.postValue(new Resource<>(Status.LOADING, null, null));
        }
    };
}
