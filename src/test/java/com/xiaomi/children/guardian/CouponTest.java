/*
 * Signs in, opens /coupon, and visits each of the three tabs in turn. For each tab it waits until
 * that page's adapter holds rows and records how many there are. It then checks the counts per
 * status and the first tab's title.
 */
package com.xiaomi.children.guardian;

import static org.junit.Assert.assertEquals;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.businesslib.view.tablayoutext.BaseFragmentPagerAdapter;
import com.xiaomi.businesslib.view.tablayoutext.TabLayoutExt;
import com.xiaomi.children.R;
import com.xiaomi.children.guardian.coupon.CouponActivity;
import com.xiaomi.children.guardian.coupon.CouponFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * /coupon (signed in): the tabs list the account's coupons by status, unused (with the locked and
 * the nearly expired ones), expired and used, and their titles carry the server's counts.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest extends GuardianTestBase {

    @Test
    public void theCouponTabsListTheCouponsByStatus() throws Exception {
        signIn();
        CouponActivity activity = open(CouponActivity.class, "/coupon").get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        List<Integer> listed = new ArrayList<>();
        for (int tab = 0; tab < 3; tab++) {
            // With smooth scrolling off, the pager switches page at once.
            pager.setCurrentItem(tab, false);
            // The adapter's fragment list is indexed like the tabs, so index 0 is unused, 1
            // expired and 2 used.
            CouponFragment page = (CouponFragment) ((BaseFragmentPagerAdapter<?>) pager.getAdapter()).getFragments().get(tab);
            // This waits for at least one row, so a tab the server leaves empty fails through
            // waitFor's timeout assertion.
            waitFor(() -> page.adapter != null && page.adapter.getData().size() > 0);
            listed.add(page.adapter.getData().size());
        }
        // The unused tab holds 3 coupons, counting the locked and nearly expired ones, and each of
        // the other two tabs holds 1.
        assertEquals(List.of(3, 1, 1), listed);
        // The first tab's title carries the same count, 3, that its list shows.
        assertEquals("未使用（3）", activity.<TabLayoutExt>findViewById(R.id.tab_layout)
                .getTabAt(0).getText().toString());
    }
}
