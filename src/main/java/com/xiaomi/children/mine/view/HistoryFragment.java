/*
 * History page: a MediaTabFragment with three sub-pages, video, audio and interactive-class
 * history, in a pager that has scrolling turned off. It reports a page_view event whenever it
 * becomes visible.
 */
package com.xiaomi.children.mine.view;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.businesslib.view.MyViewPager;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends MediaTabFragment {
  public static HistoryFragment newInstance() {
    return new HistoryFragment();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_history_tab;
  }

  @Override
  protected String getPageId() {
    return "115.4.1.1.9364";
  }

  private void reportPageView() {
    new TrackEventBuilder()
        .setBelongPage("历史")
        .setVip(VipPageInfo.getInstance().getChildVipState())
        .setFreecard(VipPageInfo.getInstance().getMituVipState())
        .trackEvent("page_view");
  }

  @Override
  protected List<String> getTitles() {
    // Titles and fragments are matched by position, so these three entries must stay in the same
    // order as the fragments in getFragments.
    List<String> list = new ArrayList<>(3);
    list.add("动画");
    list.add("音频");
    list.add("互动课");
    return list;
  }

  @Override
  protected List<Fragment> getFragments() {
    List<Fragment> list = new ArrayList<>(3);
    list.add(VideoHistoryFragment.newInstance());
    list.add(AudioHistoryFragment.newInstance());
    list.add(AIClassHistoryFragment.newInstance());
    return list;
  }

  @Override
  protected ViewPager getViewPager() {
    // Looks up viewpager, and the cast fails unless that view is a MyViewPager. boundPager must be
    // set here for getCurrentTabIndex, setCurrentTab and the hide-time index save to work.
    MyViewPager viewPager = (MyViewPager) getView().findViewById(R.id.viewpager);
    viewPager.setCanScroll(false);
    boundPager = viewPager;
    return viewPager;
  }

  @Override
  public void onSupportVisible() {
    // Calls super first so the base visibility handling runs before the event is sent.
    super.onSupportVisible();
    reportPageView();
  }

  @Override
  protected int getOffscreenPageLimit() {
    return savedTabIndex;
  }

  private static final String TAG = "HistoryFragment";
  private static final String MY_HISTORY_KEY = "mitu_my_history";
}
