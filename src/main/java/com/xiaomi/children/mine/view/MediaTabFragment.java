/*
 * Base for the history, favorites and playlist pages. It supplies a tab layout and view pager to
 * TabFragment, keeps the pager in boundPager, and adds a tab listener that switches tab text
 * between bold and default fonts and reports a click for each selected tab. savedTabIndex is
 * static, so every instance of every subclass shares it. onSupportInvisible writes the pager's
 * current item there, and getCurrentTabIndex falls back to it while no pager is bound. A subclass
 * must return a non-empty getPageId for the listener and fonts to be set up.
 */
package com.xiaomi.children.mine.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.xiaomi.businesslib.app.TabFragment;
import com.xiaomi.businesslib.view.tablayoutext.TabLayoutExt;
import com.xiaomi.children.R;
import com.xiaomi.commonlib.typeface.TypefaceCache;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;
import com.xiaomi.statistic.param.TrackParams;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaTabFragment extends TabFragment {
  protected ViewPager boundPager;
  public static int savedTabIndex;

  @Override
  protected TabLayoutExt getTabLayout() {
    return getView().findViewById(R.id.tab_layout);
  }

  @Override
  protected ViewPager getViewPager() {
    boundPager = getView().findViewById(R.id.viewpager);
    return boundPager;
  }

  public int getCurrentTabIndex() {
    // With no pager bound yet, this returns the index last saved by whichever tab page was hidden
    // most recently.
    return boundPager != null ? boundPager.getCurrentItem() : savedTabIndex;
  }

  public void setCurrentTab(int tabIndex) {
    if (boundPager != null) {
      // Passing false switches pages without a smooth-scroll animation. A call made before a pager
      // is bound is ignored.
      boundPager.setCurrentItem(tabIndex, false);
    }
  }

  @Override
  protected List<String> getTitles() {
    List<String> list = new ArrayList<>(2);
    list.add("动画");
    list.add("音频");
    return list;
  }

  protected String getPageId() {
    return null;
  }

  @Override
  protected void setupTabs() {
    super.setupTabs();
    // The base getPageId returns null, so a subclass that does not override it gets plain tabs,
    // with no font switching and no click reports.
    if (getTabLayout() == null || TextUtils.isEmpty(getPageId())) {
      return;
    }
    getTabLayout().addOnTabSelectedListener(new TabLayoutExt.TabListener() {
      @Override
      public void onTabUnselected(TabLayoutExt.Tab tab) {
        setTabFont(tab, false);
      }

      @Override
      public void onTabSelected(TabLayoutExt.Tab tab) {
        // Tabs without text are still restyled but are not reported.
        if (tab.getText() != null) {
          reportTabClick(tab.getText().toString());
        }
        setTabFont(tab, true);
      }

      @Override
      public void onTabReselected(TabLayoutExt.Tab tab) {
        setTabFont(tab, true);
      }
    });

    applyTabFonts();
  }

  @Override
  public void onSupportInvisible() {
    super.onSupportInvisible();
    if (boundPager != null) {
      savedTabIndex = boundPager.getCurrentItem();
    }
  }

  private void applyTabFonts() {
    // 延迟到布局完成后再设置字体
    getTabLayout().post(() -> {
      int tabCount = getTabLayout().getTabCount();
      // Starts at 1, so every tab except the first is set to the default font.
      for (int i = 1; i < tabCount; i++) {
        TabLayoutExt.Tab tab = getTabLayout().getTabAt(i);
        if (tab != null) {
          setTabFont(tab, false);
        }
      }
    });
  }

  private void setTabFont(TabLayoutExt.Tab tab, boolean selected) {
    View tabView = tab.getCustomView();
    if (tabView != null) {
      // Expects the custom tab view to contain a TextView with id text1. Tabs with no custom view
      // are left unchanged.
      TextView textView = tabView.findViewById(android.R.id.text1);
      textView.setTypeface(
          selected
              ? TypefaceCache.loadAsset(getContext().getAssets(), getContext().getString(R.string.fonts_bold))
              : TypefaceCache.loadAsset(getContext().getAssets(), getContext().getString(R.string.fonts_default)));
    }
  }

  private void reportTabClick(String tabName) {
    TrackParams trackParams = new TrackEventBuilder().setTip(getPageId()).getParams();
    trackParams.putString("element_name", tabName);
    trackParams.putString("element_type", "btn");
    TrackController.INSTANCE.trackClick(trackParams);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_media_tab;
  }
}
