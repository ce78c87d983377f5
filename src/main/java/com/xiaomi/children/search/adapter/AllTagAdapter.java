/*
 * Shows search filter rows in which each outer item is a list of tags, drawn by a nested
 * SearchFilterTagAdapter in a wrapping flexbox. A click makes that tag the only selected one in
 * its row and records it. In row 0 the click sets a single id; in later rows it stores one id per
 * category, keyed by the row's first label. After each click, the combined filter string and the
 * row-0 id go to the registered FilterChangeListener, and a click event is tracked. convert must
 * call initTagList before setNewData, because the nested adapter is created there.
 */
package com.xiaomi.children.search.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.lanmera.baseutil.CollectionUtils;
import com.xiaomi.businesslib.beans.VideoFilterTag.Tag;
import com.xiaomi.businesslib.instance.TrackEvents;
import com.xiaomi.children.R;
import com.xiaomi.library.thread.ScreenAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllTagAdapter extends BaseQuickAdapter<List<Tag>, AllTagAdapter.ViewHolder> {
    /**
     * Prefix of every string that buildFilterValue builds.
     */
    private String mBaseValue;
    /**
     * Id picked in row 0. It stays null until that row is clicked and is passed as the listener's
     * second argument.
     */
    private String mSelectedId = null;
    /**
     * Maps a category label to its selected tag id. An empty string means the category is cleared,
     * which happens when the tag id is -1.
     */
    private Map<String, String> mSelectedValues = new HashMap<>();
    /**
     * Uses the same keys as mSelectedValues but holds the tag labels.
     */
    private Map<String, String> mSelectedLabels = new HashMap<>();
    private FilterChangeListener mFilterListener;

    public AllTagAdapter(String baseValue) {
        super(R.layout.view_search_tag);
        mBaseValue = baseValue;
    }

    private void initTagList(final ViewHolder holder) {
        // Holders are recycled, so the nested adapter and its listener are created only once per
        // holder. The listener reads holder.getAdapterPosition() at click time, so it follows
        // whichever row the holder shows now.
        if (holder.mTags.getAdapter() == null) {
            final SearchFilterTagAdapter filterAdapter = new SearchFilterTagAdapter();
            filterAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Selection is stored on the Tag objects themselves, so clearing every flag
                    // first leaves exactly one selected tag in the row.
                    List<Tag> tagList = filterAdapter.getData();
                    int length = CollectionUtils.sizeOf(tagList);
                    for (int i = 0; i < length; i++) {
                        tagList.get(i).isSelected = false;
                    }
                    Tag tag = filterAdapter.getItem(position);
                    tag.isSelected = true;
                    filterAdapter.notifyDataSetChanged();

                    if (holder.getAdapterPosition() == 0) {
                        mSelectedId = String.valueOf(tag.id);
                    } else {
                        // The row's first tag names the category. For example, a row whose first
                        // tag is labelled "Age" stores its pick under "Age".
                        String tagCategory = tagList.get(0).label;
                        String tagLabel = tag.label;
                        int tagId = tag.id;

                        // Id -1 stores empty strings, which buildFilterValue skips, so that
                        // category drops out of the filter.
                        if (tagId == -1) {
                            mSelectedValues.put(tagCategory, "");
                            mSelectedLabels.put(tagCategory, "");
                        } else {
                            mSelectedValues.put(tagCategory, String.valueOf(tagId));
                            mSelectedLabels.put(tagCategory, tagLabel);
                        }
                    }
                    notifyFilterChanged();

                    trackTagClick(tag.label);
                }
            });
            holder.mTags.setAdapter(filterAdapter);
        }
    }

    private String buildFilterValue() {
        StringBuilder valueBuilder = new StringBuilder();
        valueBuilder.append(mBaseValue);
        // Example: base "7" with {"Age": "3", "Type": ""} gives "7,3". HashMap order is
        // unspecified, so ids from several categories may come out in any order.
        for (Map.Entry<String, String> entry : mSelectedValues.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                valueBuilder.append(",");
                valueBuilder.append(entry.getValue());
            }
        }
        return valueBuilder.toString();
    }

    private void notifyFilterChanged() {
        if (mFilterListener != null) {
            // The string is rebuilt on every call, so the listener always receives the full
            // current selection.
            mFilterListener.onFilterChanged(buildFilterValue(), mSelectedId);
        }
    }

    private void applyItemMargins(ViewHolder holder) {
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenAdapter.dpToPx(40);

        // Row 0 sits flush at the top and every later row gets a 21dp gap. All rows are indented
        // 40dp.
        if (holder.getAdapterPosition() == 0) {
            // 第0个列表
            params.topMargin = ScreenAdapter.dpToPx(0);
        } else {
            params.topMargin = ScreenAdapter.dpToPx(21);
        }

        holder.mTags.setLayoutParams(params);
    }

    private void trackTagClick(String decription) {
        new TrackEvents.EventBuilder()
                .setTip("115.17.1.1.2995")
                .setElementName(decription)
                .setElementType("btn")
                .trackClick();
    }

    /**
     * Runs on each bind in three steps: ensure the nested adapter exists, set margins by position,
     * then pass this row's tag list to the nested adapter.
     */
    @Override
    protected void convert(@NonNull ViewHolder holder, List<Tag> tagList) {
        initTagList(holder);
        applyItemMargins(holder);
        ((BaseQuickAdapter) holder.mTags.getAdapter()).setNewData(tagList);
    }

    public void setFilterChangeListener(FilterChangeListener listener) {
        mFilterListener = listener;
    }

    static class ViewHolder extends BaseViewHolder {
        @BindView(R.id.search_rv_tag)
        RecyclerView mTags;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mTags.setLayoutManager(createFlexLayoutManager());
        }

        private FlexboxLayoutManager createFlexLayoutManager() {
            // Returning false stops this tag list from scrolling vertically. The tags are laid out
            // in rows that wrap and start at the left edge.
            FlexboxLayoutManager manager = new FlexboxLayoutManager(itemView.getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            manager.setFlexDirection(FlexDirection.ROW);
            manager.setFlexWrap(FlexWrap.WRAP);
            manager.setJustifyContent(JustifyContent.FLEX_START);
            return manager;
        }
    }

    public interface FilterChangeListener {
        /**
         * filter is the comma-joined id string. byCourse is mSelectedId, which is null until row 0
         * is clicked.
         */
        void onFilterChanged(String filter, String byCourse);
    }
}
