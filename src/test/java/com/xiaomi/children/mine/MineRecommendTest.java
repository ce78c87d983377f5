package com.xiaomi.children.mine;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xiaomi.businesslib.beans.ItemBean;
import com.xiaomi.children.R;
import com.xiaomi.children.guardian.GuardianTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The my page signed in with an empty history: its history tab shows the server's recommendations
 * (the first row of the data file's "mitu_my_history" feed) as cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MineRecommendTest extends GuardianTestBase {

    @Test
    public void anEmptyHistoryShowsTheServersRecommendations() throws Exception {
        signIn();
        MineActivity mine = open(MineActivity.class, "mitu://mitu.com/mine").get();
        RecyclerView recommend = mine.findViewById(R.id.rvRecommend);
        waitFor(() -> recommend.getChildCount() > 0);

        List<String> titles = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) recommend.getAdapter()).getData()) {
            titles.add(((ItemBean) item).title);
        }
        assertEquals(Arrays.asList("小熊过河", "数字火车", "小鸭子游泳", "字母歌"), titles);
    }
}
