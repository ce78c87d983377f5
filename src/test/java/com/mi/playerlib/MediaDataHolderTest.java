package com.mi.playerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xiaomi.businesslib.beans.AudioAlbumBean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.MediaContentBean;
import com.xiaomi.businesslib.beans.MediaContentListBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.library.thread.Logger2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The media list the player service pages through (MediaDataManager over a MediaDataHolder): the
 * play lists by their type codes, and an album's pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDataHolderTest {
    /**
     * The singleton is shared by every test, which is why tearDown clears it.
     */
    private final MediaDataManager manager = MediaDataManager.getInstance();

    @Before
    public void setUp() {
        Logger2.init(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        manager.clear();
    }

    private static MediaBean media(long id, boolean copyright) {
        MediaBean media = new MediaBean();
        media.mediaid = id;
        media.has_copy_right = copyright;
        return media;
    }

    private static VideosBean video(long mediaId, String ci) {
        VideosBean video = new VideosBean();
        video.mediaid = mediaId;
        video.ci = ci;
        return video;
    }

    /**
     * One episode per ci, all under the same media id.
     */
    private static List<VideosBean> videos(long mediaId, String... cis) {
        List<VideosBean> list = new ArrayList<>();
        for (String ci : cis) {
            list.add(video(mediaId, ci));
        }
        return list;
    }

    /**
     * Each call installs a fresh holder, so no earlier data source stays behind.
     */
    private void hold(com.xiaomi.businesslib.ui.BeanListItem list) {
        MediaDataHolder holder = new MediaDataHolder();
        holder.setDataSource(list);
        manager.setMediaDataHolder(holder);
    }

    @Test
    public void playListsAreReadByTheirKind() {
        // a video play list: a media per episode, page 3, the play list id in the timestamp
        MediaContentListBean videoList = new MediaContentListBean();
        MediaBean second = media(12, false);
        videoList.setMediaList(Arrays.asList(media(11, true), second));
        videoList.setVideoList(Arrays.asList(video(11, "1"), video(12, "1")));
        videoList.setCount(3);
        videoList.setTimestamp(700);
        hold(videoList);
        VideosBean episode = manager.getVideoList().get(1);
        assertSame(second, manager.getMediaForVideo(episode));
        assertFalse(manager.isVideoValid(episode));
        // For a video play list, the asserts read a total of 0, the index from count (3) and the
        // play position from the timestamp (700).
        assertEquals(0, manager.getTotalCount());
        assertEquals(3, manager.getVideoIndex());
        assertEquals(700, manager.getPlayPosition());

        // an audio play list
        MediaContentBean audioList = new MediaContentBean();
        audioList.setMediaList(Arrays.asList(media(21, true)));
        audioList.setVideoList(videos(21, "1", "2"));
        audioList.setCount(2);
        hold(audioList);
        // The audio list reads differently: a total of 3 and index 2 from its count of 2, with its
        // only media, 21, as the current one.
        assertEquals(3, manager.getTotalCount());
        assertEquals(2, manager.getVideoIndex());
        assertEquals(21, manager.getCurrentMedia().mediaid);
    }

    @Test
    public void albumPagesJoinInOrder() {
        // the album opened at page 3 of 50 chapters a page
        AudioAlbumBean album = new AudioAlbumBean();
        album.setMediaBean(media(5, true));
        // Loaded page and page are both 3, and both the index and the play state then read 3.
        album.setLoadedPage(3);
        album.setPage(3);
        album.setVideos(videos(5, "101", "102"));
        hold(album);
        assertEquals(3, manager.getVideoIndex());
        assertEquals(3, manager.getPlayState());

        // the page before it, loaded backwards, goes in front and is numbered from its page
        AudioAlbumBean earlier = new AudioAlbumBean();
        earlier.setLoadedPage(2);
        earlier.setPage(3);
        earlier.setVideos(videos(5, "51", "52"));
        // Loaded page 2 is below the holder's page 3, which makes this the backward load that goes
        // in front.
        manager.getMediaDataHolder().syncFromSeries(earlier);
        List<String> cis = new ArrayList<>();
        for (VideosBean video : manager.getVideoList()) {
            cis.add(video.ci + "@" + video.localCi);
        }
        // At 50 chapters a page, page 2 starts at local number (2 - 1) × 50 = 50, so ci 51 gets
        // 50. The numbers then run on through the later page, so ci 101 becomes 52.
        assertEquals(Arrays.asList("51@50", "52@51", "101@52", "102@53"), cis);
        assertEquals(2, manager.getPlayState());
        assertTrue(manager.isCurrent(5, 0, 4));
    }
}
