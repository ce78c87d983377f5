/*
 * Models a content block: a block holds cards (ItemBean) and nested child blocks, plus layout data
 * in UiTypeBean. After conversion onConverted walks the tree top-down, stamping each card with its
 * block's id and title and each child block with its parent's id. Static helpers pick the block
 * that carries content, detect blocks whose rows value marks them as non-grid (rows -1 or 0), and
 * split such a block's cards into 2x2 grid blocks. getMaxRows and getRealId derive layout rows and
 * a digits-only id.
 */
package com.xiaomi.businesslib.beans;

import android.text.TextUtils;

import com.xiaomi.businesslib.adapter.MultiItem;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindableData;
import com.xiaomi.commonlib.http.Convertible;
import com.xiaomi.commonlib.http.DataProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlockBean implements BindableData, Serializable, DataProtocol, Convertible {

    /**
     * Assigned once, when the class initializes, from the shared id generator; getItemType returns
     * it for every instance.
     */
    public static final int ITEM_TYPE = MultiItem.IdGenerator.nextId();
    public VideoFilterTag filters;
    public String fragment;
    public String id;
    public ImagesBean images;
    public MetaBean meta;
    public String src;
    public StatBean stat;
    public String title;
    public UiTypeBean ui_type;
    public MoreBean more;
    public int ver;
    /**
     * The defaults are immutable empty lists, so code that adds must first assign a new list, as
     * convertItemsToBlock does.
     */
    public List<ItemBean> items = Collections.emptyList();
    public List<BlockBean> blocks = Collections.emptyList();
    // 所属父Block的id
    public String parentBlockId;

    public static List<BlockBean> convertItemsToBlock(BlockBean result, float ratio) {
        // Only non-grid blocks are split; any other block, or null, gives an immutable empty list.
        if (isErrBlock(result)) {
            List<BlockBean> blocks = new ArrayList<>();
            int rowSize = 4;
            // Full groups of four, plus one group of two when the leftover is 2 or 3. Example: 10
            // items give 4+4+2; 11 give 4+4+2 and the last item is left out; 9 give 4+4 and leave
            // one out; 1 item gives no block.
            int blockCount = result.items.size() / rowSize;
            int realRowSize = rowSize;
            if (result.items.size() % rowSize >= 2) {
                realRowSize = 2;
                blockCount += 1;
            }

            int index = -1;
            for (int i = 0; i < blockCount; i++) {
                BlockBean block = new BlockBean();
                // Every produced block shares result's UiTypeBean instance, so rows = 2 and ratio
                // are also written onto result.ui_type, and after the first pass result itself no
                // longer reads as non-grid.
                block.ui_type = result.ui_type;
                block.ui_type.rows = 2;
                // A ratio of 0 or less keeps the existing ratio.
                if (ratio > 0) {
                    block.ui_type.ratio = ratio;
                }
                block.id = result.id;
                block.title = result.title;
                block.stat = result.stat;
                block.ver = result.ver;

                block.items = new ArrayList<>(rowSize);

                int columnSize = i == blockCount - 1 ? realRowSize : rowSize;
                for (int j = 0; j < columnSize; j++) {
                    // Items are taken in order and changed in place; for j = 0..3 the positions
                    // (x, y) are (0,0), (0,1), (1,0), (1,1).
                    ItemBean item = result.items.get(++index);
                    item.ui_type.pos.h = 1;
                    item.ui_type.pos.w = 1;
                    item.ui_type.pos.x = j / 2;
                    item.ui_type.pos.y = j % 2;
                    block.items.add(item);
                }
                blocks.add(block);
            }
            return blocks;

        } else {
            return Collections.emptyList();
        }
    }

    /**
     * 获取包含内容的合法的块
     *
     * @param blockBean 块
     */
    public static BlockBean getContentBlock(BlockBean blockBean) {
        if (blockBean == null)
            return null;
        // Example: a block whose single child has no cards but two grandchildren recurses into
        // that child and returns it; zero or null children, or a chain ending in one card-less,
        // childless block, gives null.
        if (blockBean.blocks != null) {
            if (blockBean.blocks.size() > 1) {
                //正常多区块
                return blockBean;
            } else if (blockBean.blocks.size() == 1) {
                BlockBean contentBlock = blockBean.blocks.get(0);
                if (contentBlock.items != null && contentBlock.items.size() > 0) {
                    //单区块情况
                    return blockBean;
                } else {
                    return getContentBlock(contentBlock);
                }
            }
        }
        return null;
    }

    // 判断是否是异常数据的块
    public static boolean isErrBlock(BlockBean result) {
        // A null block counts as not erroneous.
        boolean result1 = Boolean.FALSE;
        if (null == result) {
            return result1;
        }

        return result.ui_type != null && result.ui_type.isErrRow();
    }

    /**
     * 判断是否是嵌套块内容的数据异常
     *
     * @param blockBean 块
     * @return true 是异常的数据嵌套，内容区域的块数据不对
     */
    public static boolean isErrContentBlock(BlockBean blockBean) {
        // Only a block with exactly one child is checked, and the answer is that child's rows
        // test.
        if (blockBean.blocks != null && blockBean.blocks.size() == 1) {
            BlockBean block = blockBean.blocks.get(0);
            return isErrBlock(block);
        } else {
            return false;
        }
    }

    @Override
    public boolean checkData() {
        // Valid only with at least one card and with layout data.
        if (items == null || items.size() == 0)
            return false;
        if (ui_type == null)
            return false;
        return true;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    /**
     * 动态布局行数，如果未知，则返回子块中的最大行数
     *
     * @return 动态布局行数，如果未知，则返回子块中的最大行数
     */
    public int getMaxRows() {
        // Own rows win when they describe a grid. Otherwise the largest child rows is returned,
        // starting from 0, so children with rows -1 or a null ui_type never raise it; e.g. child
        // rows -1, 3, 2 give 3.
        if (ui_type != null && !ui_type.isErrRow()) {
            return ui_type.rows;
        }
        if (blocks != null) {
            int maxRows = 0;
            for (int i = 0; i < blocks.size(); i++) {
                UiTypeBean uiTypeBean = blocks.get(i).ui_type;
                if (uiTypeBean != null) {
                    if (maxRows < uiTypeBean.rows) {
                        maxRows = uiTypeBean.rows;
                    }
                }
            }
            return maxRows;
        }
        return 0;
    }

    /**
     * 获取实际的id
     *
     * @return id
     */
    public String getRealId() {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        // Removes every run of non-digits, e.g. "block_12a3" gives "123"; a null or empty id gives
        // an empty string.
        return id.replaceAll("[^\\d]+", "");
    }

    @Override
    public void onConverted() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ItemBean item = items.get(i);
                if (null != item) {
                    item.parentBlockId = this.id;
                    item.parentTitle = this.title;
                }
            }
        }

        if (blocks != null) {
            for (int i = 0; i < blocks.size(); i++) {
                BlockBean block = blocks.get(i);
                if (null != block) {
                    // Recursion reaches every depth, each child stamping its own id on its cards
                    // and children; unlike cards, child blocks get no parent title.
                    block.parentBlockId = this.id;
                    block.onConverted();
                }
            }
        }
    }

    /**
     * A navigation block: its cards are entries that animate on click instead of opening a page.
     */
    public boolean isNavigation() {
        return ui_type != null && UiTypeBean.NAVIGATION.equals(ui_type.name);
    }

    public static class UiTypeBean implements Serializable {
        static final String NAVIGATION = "navigation";

        public int columns;
        public boolean different_sub_style;
        public boolean different_title_style;
        public String name;
        public double ratio;
        /***
         * 动态布局行数，默认值为-1，
         * rows==-1或rows==0，展示单层布局。
         * rows>0，展示分栅格布局，栅格行数为rows
         */
        public int rows = -1;
        public boolean unitary;

        /**
         * 是否使用单层布局，非分栅格布局
         *
         * @return 是否使用单层布局，非分栅格布局
         */
        public boolean isErrRow() {
            // The default -1 and 0 both mean single-layer, so a block whose rows was never set is
            // non-grid.
            return rows == -1 || rows == 0;
        }

        private static final String SINGLE_PAGE = "single_page";

        /**
         * 是否为首页卡片
         *
         * @return true 则为首页卡片类型
         */
        public boolean isFirstPage() {
            // A null name gives false.
            return SINGLE_PAGE.equals(name);
        }
    }

    /**
     * 数据统计信息
     */
    public static class StatBean implements Serializable {
        public String path;
        public String tp;
        public String trace_title;
        public String traceid;
    }


}
