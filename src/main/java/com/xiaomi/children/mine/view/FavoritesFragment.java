/*
 * Favorites page: a MediaTabFragment with two sub-pages, video and audio favorites, in a pager
 * that has scrolling turned off. It logs a page_view event each time it becomes visible.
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

public class FavoritesFragment extends MediaTabFragment {

  /**
   * The VIP and free-card states are read from VipPageInfo at call time, so each visit reports the
   * state at that moment.
   */
  private void reportPageView() {
    new TrackEventBuilder()
        .setBelongPage("收藏")
        .setVip(VipPageInfo.getInstance().getChildVipState())
        .setFreecard(VipPageInfo.getInstance().getMituVipState())
        .trackEvent("page_view");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_favorite_tab;
  }

  @Override
  protected String getPageId() {
    return "115.4.2.1.9365";
  }

  @Override
  protected List<String> getTitles() {
    // Titles and fragments are paired by index, so both lists must keep the same order, with video
    // at 0 and audio at 1.
    List<String> list = new ArrayList<>(2);
    list.add("动画");
    list.add("音频");
    return list;
  }

  @Override
  protected List<Fragment> getFragments() {
    List<Fragment> list = new ArrayList<>(2);
    list.add(VideoFavoritesFragment.newInstance());
    list.add(AudioFavoritesFragment.newInstance());
    return list;
  }

  @Override
  protected int getOffscreenPageLimit() {
    return savedTabIndex;
  }

  @Override
  protected ViewPager getViewPager() {
    // The cast requires viewpager_f in this layout to be a MyViewPager. Storing it in boundPager
    // is what lets the inherited tab-index methods read and set the page.
    MyViewPager viewPager = (MyViewPager) getView().findViewById(R.id.viewpager_f);
    viewPager.setCanScroll(false);
    boundPager = viewPager;
    return viewPager;
  }

  @Override
  public void onSupportVisible() {
    super.onSupportVisible();
    reportPageView();
  }

  public static FavoritesFragment newInstance() {
    return new FavoritesFragment();
  }
}
