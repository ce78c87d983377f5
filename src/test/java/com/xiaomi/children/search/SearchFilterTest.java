/*
 * Opens the filter page and waits for its video grid and its three tag groups. It chooses one type
 * tag and then one age tag, and after each choice it checks that the grid narrows to the videos
 * carrying every chosen tag. tag() picks a tag view by group and position, and titles() reads the
 * grid's adapter data.
 */
package com.xiaomi.children.search;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.children.R;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.children.search.activity.SearchFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The filter page (/filter): the server's tag groups, and the chosen tags listing only the videos
 * that carry all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest extends StartTestBase {

    @Test
    public void chosenTagsListOnlyTheVideosCarryingThem() throws Exception {
        waitForAppStart();
        SearchFilterActivity page = Robolectric.buildActivity(SearchFilterActivity.class).setup().get();
        RecyclerView grid = page.findViewById(R.id.search_rv_filter_video);
        // The unfiltered grid must hold at least six videos before any tag is chosen.
        waitFor(() -> titles(grid).size() >= 6);
        RecyclerView groups = page.findViewById(R.id.search_ll_filter_tag_area);
        waitFor(() -> groups.getChildCount() == 3); // the order, then the type and age groups

        tag(groups, 1, 3).performClick(); // 儿歌
        waitFor(() -> titles(grid).equals(Arrays.asList("字母歌", "拍手歌", "森林音乐会")));
        // The tag choice is sent as the id parameter of the filter request, and this value is
        // pinned exactly.
        assertEquals("2069,13", server.lastCall("/tv/lean/v/filter").param("id"));

        tag(groups, 2, 1).performClick(); // 0-3岁
        // The second tag narrows the three results to the one video that carries both tags.
        waitFor(() -> titles(grid).equals(Arrays.asList("拍手歌")));
    }

    private static android.view.View tag(RecyclerView groups, int group, int position) {
        // getChildAt counts only attached children, so the index equals the adapter position only
        // while the lists are unscrolled.
        RecyclerView tags = groups.getChildAt(group).findViewById(R.id.search_rv_tag);
        return tags.getChildAt(position);
    }

    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's data rather than its views, so items laid out off screen
        // are included.
        for (Object item : ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) {
            titles.add(((ItemBean) item).title);
        }
        return titles;
    }
}
