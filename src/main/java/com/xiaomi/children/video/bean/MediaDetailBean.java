/*
 * Carries a media item's detail data: the item itself, related media, its episode list and
 * recommendation blocks. It also picks the "also liked" block out of those blocks by its title.
 */
package com.xiaomi.children.video.bean;

import com.xiaomi.businesslib.beans.BlockBean;
import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.commonlib.http.DataProtocol;

import java.util.List;

public class MediaDetailBean implements DataProtocol {
    public MediaBean media;

    public List<MediaBean> mediaBeanList;

    /**
     * 视频剧集列表
     */
    public List<VideosBean> mediaCiList;

    /**
     * 相似推荐
     */
    public List<BlockBean> blocks;


    private final String RECOMMEND_VIDEO_FLAG = "喜欢这部片子的人也喜欢...";

    /**
     * Wraps blocks in a throwaway BlockBean so that BlockBean.getContentBlock can search it. It
     * then scans that content block's children and returns the first whose title equals
     * RECOMMEND_VIDEO_FLAG exactly. It returns null when there is no content block, when its
     * children list is null, or when no title matches.
     */
    public BlockBean getRecommendBlock() {
        BlockBean tempContent = new BlockBean();
        tempContent.blocks = blocks;
        BlockBean contentBlock = BlockBean.getContentBlock(tempContent);

        List<BlockBean> items ;

        if (contentBlock != null) {
            items = contentBlock.blocks;
            if (items == null) {
                return null;
            }
            for (int i = 0; i < items.size(); i++) {
                if ((RECOMMEND_VIDEO_FLAG).equals(items.get(i).title)) {
                    return items.get(i);
                }
            }
        }

        return null;
    }

}
