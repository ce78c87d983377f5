/*
 * Playlist page: a MediaTabFragment with video and audio playlist sub-pages in a pager that has
 * scrolling turned off. It logs a page_view event each time it is shown. It keeps the two
 * inherited titles, which match the order of getFragments.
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

public class PlayListFragment extends MediaTabFragment {
  @Override
  protected int getLayoutId() {
    return R.layout.fragment_playlist_tab;
  }

  @Override
  protected String getPageId() {
    return "115.4.3.1.9366";
  }

  private void reportPageView() {
    new TrackEventBuilder()
        .setBelongPage("播单")
        .setVip(VipPageInfo.getInstance().getChildVipState())
        .setFreecard(VipPageInfo.getInstance().getMituVipState())
        .trackEvent("page_view");
  }

  @Override
  protected List<Fragment> getFragments() {
    // The order must match the inherited titles, with video at 0 and audio at 1.
    List<Fragment> list = new ArrayList<>(2);
    list.add(VideoPlayListFragment.newInstance());
    list.add(AudioPlayListFragment.newInstance());
    return list;
  }

  @Override
  protected int getOffscreenPageLimit() {
    return savedTabIndex;
  }

  @Override
  protected ViewPager getViewPager() {
    // Looks up viewpager_p, which must be a MyViewPager, and sets boundPager for the inherited
    // tab-index methods.
    MyViewPager viewPager = (MyViewPager) getView().findViewById(R.id.viewpager_p);
    viewPager.setCanScroll(false);
    boundPager = viewPager;
    return viewPager;
  }

  @Override
  public void onSupportVisible() {
    super.onSupportVisible();
    reportPageView();
  }

  public static PlayListFragment newInstance() {
    return new PlayListFragment();
  }
}
