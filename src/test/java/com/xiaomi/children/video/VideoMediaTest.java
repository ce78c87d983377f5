package com.xiaomi.children.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.xiaomi.businesslib.beans.MediaVideoBlockBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.ui.BeanListItem;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.children.video.bean.MediaAggregationBean;
import com.xiaomi.children.video.model.MediaDataViewModel;
import com.xiaomi.children.video.model.VideoAggregationModel;
import com.xiaomi.commonlib.http.Resource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The play page's data as the app loads it from the server: a video with its episodes and
 * recommendations, and an episode's play URLs, which a paid video withholds from a non-member.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMediaTest extends StartTestBase {
    @Before
    public void waitForTheNetwork() throws Exception {
        waitForAppStart();
    }

    @Test
    public void aFreeVideoComesWithItsEpisodesAndTheServersPlayUrl() throws Exception {
        Resource<BeanListItem> detail = await(new MediaDataViewModel().loadVideoDetail(1001));

        MediaVideoBlockBean video = (MediaVideoBlockBean) detail.data;
        assertEquals("小熊过河", video.mediaBean.medianame);
        List<VideosBean> episodes = video.mediaBean.getVideos(0);
        assertEquals(3, episodes.size());
        assertEquals("2", episodes.get(1).ci);
        assertFalse(video.blockBean.items.isEmpty());

        MediaAggregationBean status = mediaStatus(video, episodes.get(1));
        assertEquals("http://files.example/media/tone.wav", status.getPlayUrls().getResolutionBean().getURL());
        assertEquals("2", server.lastCall("/api/user/mediastatus/get").param("cid"));
    }

    @Test
    public void aPaidVideoComesWithoutPlayUrlsForANonMember() throws Exception {
        Resource<BeanListItem> detail = await(new MediaDataViewModel().loadVideoDetail(1003));
        MediaVideoBlockBean video = (MediaVideoBlockBean) detail.data;
        assertEquals(1, video.mediaBean.pay_type);

        MediaAggregationBean status = mediaStatus(video, video.mediaBean.getVideos(0).get(0));
        assertNull(status.getPlayUrls());
        assertFalse(status.userIsVip());
    }

    private MediaAggregationBean mediaStatus(MediaVideoBlockBean video, VideosBean episode) throws Exception {
        VideoAggregationModel model = new VideoAggregationModel();
        model.loadMediaStatus(video.mediaBean, episode);
        Resource<MediaAggregationBean> status = await(model.getStatusLiveData());
        assertTrue(status.isSuccess());
        assertNotNull(status.data);
        return status.data;
    }

    private static <T> Resource<T> await(LiveData<Resource<T>> liveData) throws InterruptedException {
        liveData.observeForever(resource -> {
        });
        waitFor(() -> liveData.getValue() != null && !liveData.getValue().isLoading());
        Resource<T> resource = liveData.getValue();
        assertTrue(String.valueOf(resource.getException()), resource.isSuccess());
        return resource;
    }
}
