/*
 * Hosts the mine page: a radio-button bar that switches between child pages for history,
 * favorites, playlists, downloads and, when the activity-card setting is on, an active page, plus
 * a privacy link. Launch arguments pick the first tab. onViewCreated restores the saved tab and
 * installs the bar's listener, and onActivityCreated then creates or recovers the child fragments,
 * shows one and checks the matching button. The fragments array is indexed by the TAB_ constants
 * and currentTab names the child on screen, so the listener can hide fragments[currentTab] and
 * pass its sub-tab index to the next page.
 */
package com.xiaomi.children.mine.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.view.RadioGroupCheckHelper;
import com.xiaomi.children.R;
import com.xiaomi.children.home.NavigationBarTab;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.commonlib.typeface.TypefaceCache;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.RefStore;
import com.xiaomi.library.thread.IntentUtils;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;

import me.yokeyword.fragmentation.ISupportFragment;

public class MineFragment extends AppFragment {
  private static final String TAG = "MineFragment";
  /**
   * These are indexes into fragments and the values of currentTab. TAB_ACTIVE is valid only when
   * the array has five slots.
   */
  public static final int TAB_HISTORY = 0;
  public static final int TAB_FAVORITES = 1;
  public static final int TAB_PLAYLIST = 2;
  public static final int TAB_DOWNLOAD = 3;
  public static final int TAB_ACTIVE = 4;
  /**
   * Marks that no starting tab was passed in the arguments.
   */
  public static final int TAB_NONE = -1;
  private NavigationBarTab.Entity navigationEntity;

  @BindView(R.id.rgNavigation)
  RadioGroup rgNavigation;
  @BindView(R.id.rbHistory)
  RadioButton rbHistory;
  @BindView(R.id.rbFavorites)
  RadioButton rbFavorites;
  @BindView(R.id.rbPlayList)
  RadioButton rbPlayList;
  @BindView(R.id.rbDowload)
  RadioButton rbDownload;//下载
  @BindView(R.id.rbActive)
  RadioButton rbActive;//活动
  @BindView(R.id.tv_mine_privacy)
  TextView mTvPrivacy;

  /**
   * The array has length 5 when the setting was on in onActivityCreated and length 4 otherwise, so
   * fragments[TAB_ACTIVE] exists only in the first case.
   */
  public ISupportFragment[] fragments;
  private String feedApi;

  private int initialTab;
  private boolean autoReceiveActive = false;

  // 检查活动开关状态
  private boolean isActivityUnlimitedCardEnabled() {
    // The setting is read fresh on each call, and onActivityCreated calls this several times. A
    // null setting counts as off.
    SettingBean settingBean = SettingManager.getInstance().getSetting();
    return settingBean != null && settingBean.activityUnlimitedCardSwitch;
  }

  /**
   * The keys written here are the ones parseArguments reads back. tabIndex may be TAB_NONE to use
   * the default tab.
   */
  public static MineFragment newInstance(NavigationBarTab.Entity navigationEntity, String feedApi, int tabIndex,
      boolean autoReceiveActive) {
    MineFragment fragment = new MineFragment();
    Bundle args = new Bundle();
    args.putParcelable("params", navigationEntity);
    args.putString("feed_api", feedApi);
    args.putInt("tab_index", tabIndex);
    args.putBoolean("intent_active_auto_receive", autoReceiveActive);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected void parseArguments(Bundle arguments) {
    super.parseArguments(arguments);
    navigationEntity = arguments.getParcelable("params");
    feedApi = arguments.getString("feed_api", "");
    // A missing tab_index becomes TAB_NONE, which sends onActivityCreated to its default branch.
    initialTab = arguments.getInt("tab_index", TAB_NONE);
    autoReceiveActive = arguments.getBoolean("intent_active_auto_receive", false);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_mine;
  }

  /**
   * Index of the child fragment now shown. onViewCreated may restore it from saved state before
   * onActivityCreated reads it.
   */
  private int currentTab;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // 根据开关状态初始化fragments数组
    boolean activeEnabled = isActivityUnlimitedCardEnabled();
    if (activeEnabled) {
      rbActive.setVisibility(View.VISIBLE);
      fragments = new ISupportFragment[5]; // 历史、收藏、播单、下载、活动
    } else {
      rbActive.setVisibility(View.GONE);
      fragments = new ISupportFragment[4]; // 历史、收藏、播单、下载
    }

    // If a HistoryFragment is already among the children, the page was recreated, so the existing
    // children are reused instead of being loaded again.
    HistoryFragment historyFragment = findChildFragment(HistoryFragment.class);
    if (historyFragment == null) {
      fragments[TAB_HISTORY] = HistoryFragment.newInstance();
      fragments[TAB_FAVORITES] = FavoritesFragment.newInstance();
      fragments[TAB_DOWNLOAD] = DownloadFragment.newInstance();
      fragments[TAB_PLAYLIST] = PlayListFragment.newInstance();

      if (isActivityUnlimitedCardEnabled()) {
        fragments[TAB_ACTIVE] = ActiveFragment.newInstance(autoReceiveActive);
      }

      // 根据初始标签设置当前标签
      int targetTab;
      if (initialTab != TAB_NONE) {
        // Example: with initialTab 4 and the setting off, the array length is 4, so 4 >= 4 and the
        // page falls back to history. Values below TAB_NONE fall back too.
        if (initialTab < TAB_NONE || initialTab >= fragments.length) {
          initialTab = TAB_HISTORY;
        }
        targetTab = initialTab;
        currentTab = targetTab;
        // Loads every fragment in the array under mineContent and shows the one at targetTab.
        loadMultipleRootFragment(
            R.id.mineContent,
            targetTab,
            fragments);
      } else {
        // 默认行为：当开关开启时默认显示活动标签，关闭时默认显示历史标签
        if (isActivityUnlimitedCardEnabled()) {
          targetTab = TAB_ACTIVE; // 默认显示活动标签
          loadMultipleRootFragment(
              R.id.mineContent,
              targetTab,
              fragments);
          currentTab = targetTab;
        } else {
          targetTab = TAB_HISTORY; // 默认显示历史标签
          loadMultipleRootFragment(
              R.id.mineContent,
              targetTab,
              fragments);
          currentTab = targetTab;
        }
      }
    } else {
      fragments[TAB_HISTORY] = historyFragment;
      fragments[TAB_FAVORITES] = findChildFragment(FavoritesFragment.class);
      fragments[TAB_DOWNLOAD] = findChildFragment(DownloadFragment.class);
      fragments[TAB_PLAYLIST] = findChildFragment(PlayListFragment.class);

      // 根据开关状态初始化活动fragment
      if (isActivityUnlimitedCardEnabled()) {
        fragments[TAB_ACTIVE] = findChildFragment(ActiveFragment.class);
      } else if (currentTab >= fragments.length) {
        ActiveFragment activeFragment = findChildFragment(ActiveFragment.class);
        if (activeFragment != null) {
          replaceChild(fragments[TAB_HISTORY], activeFragment);
        }
        currentTab = TAB_HISTORY;
      }
    }

    // In the restore branch currentTab is the saved value, or 0 if none was saved or the saved
    // tab no longer exists.
    checkNavigationTab(currentTab);
    // Fonts follow currentTab, so this runs only after currentTab has its final value.
    updateTabFonts();
  }

  /**
   * Checking a button fires the bar's listener installed in onViewCreated. Because currentTab
   * already equals the tab, the listener's guard skips the switch and only refreshes the fonts.
   * Values outside TAB_HISTORY to TAB_ACTIVE check nothing.
   */
  private void checkNavigationTab(int tab) {
    switch (tab) {
      case TAB_HISTORY:
        rgNavigation.check(R.id.rbHistory);
        break;
      case TAB_FAVORITES:
        rgNavigation.check(R.id.rbFavorites);
        break;
      case TAB_PLAYLIST:
        rgNavigation.check(R.id.rbPlayList);
        break;
      case TAB_DOWNLOAD:
        rgNavigation.check(R.id.rbDowload);
        break;
      case TAB_ACTIVE:
        rgNavigation.check(R.id.rbActive);
        break;
    }
  }

  /**
   * Gives the button for currentTab the bold font and every other button the default font,
   * including the active button while it is hidden.
   */
  private void updateTabFonts() {
    rbHistory.setTypeface(currentTab == TAB_HISTORY
        ? TypefaceCache.loadAsset(getContext().getAssets(),
        getContext().getString(R.string.fonts_bold))
        : TypefaceCache.loadAsset(getContext().getAssets(),
            getContext().getString(R.string.fonts_default)));
    rbFavorites.setTypeface(currentTab == TAB_FAVORITES
        ? TypefaceCache.loadAsset(getContext().getAssets(),
        getContext().getString(R.string.fonts_bold))
        : TypefaceCache.loadAsset(getContext().getAssets(),
            getContext().getString(R.string.fonts_default)));
    rbDownload.setTypeface(currentTab == TAB_DOWNLOAD
        ? TypefaceCache.loadAsset(getContext().getAssets(),
        getContext().getString(R.string.fonts_bold))
        : TypefaceCache.loadAsset(getContext().getAssets(),
            getContext().getString(R.string.fonts_default)));
    rbPlayList.setTypeface(currentTab == TAB_PLAYLIST
        ? TypefaceCache.loadAsset(getContext().getAssets(),
        getContext().getString(R.string.fonts_bold))
        : TypefaceCache.loadAsset(getContext().getAssets(),
            getContext().getString(R.string.fonts_default)));
    rbActive.setTypeface(currentTab == TAB_ACTIVE
        ? TypefaceCache.loadAsset(getContext().getAssets(),
        getContext().getString(R.string.fonts_bold))
        : TypefaceCache.loadAsset(getContext().getAssets(),
            getContext().getString(R.string.fonts_default)));
  }

  /**
   * The reported name is the button's label text. An unknown tab or an empty label sends nothing.
   */
  private void trackTabClick(int tab) {
    String name = "";
    if (tab == TAB_ACTIVE) {
      name = rbActive.getText().toString();
    } else if (tab == TAB_HISTORY) {
      name = rbHistory.getText().toString();
    } else if (tab == TAB_FAVORITES) {
      name = rbFavorites.getText().toString();
    } else if (tab == TAB_PLAYLIST) {
      name = rbPlayList.getText().toString();
    } else if (tab == TAB_DOWNLOAD) {
      name = rbDownload.getText().toString();
    }
    if (!TextUtils.isEmpty(name)) {
      com.xiaomi.children.analytics.ElementStat.reportElement("4",
          "0",
          1,
          "2980",
          "",
          "",
          "",
          name,
          "tab");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // onViewCreated reads this key back, so a recreated page reopens on the same tab.
    outState.putInt("position", currentTab);
  }

  @OnClick({R.id.tv_mine_privacy})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_mine_privacy:
        String url = UrlConfig.privacyAgreementUrl;
        // Opens the privacy agreement address from UrlConfig, then logs the click with its own tip
        // id, separate from the exposure logged in onViewCreated.
        IntentUtils.openUrl(url, getContext());

        TrackController.INSTANCE.trackClick(new TrackEventBuilder().setTip("115.4.4.1.22561").setElementName("资产隐私btn")
            .setElementType("btn")
            .getParams());
        break;
      default:
        break;
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This must run here, before onActivityCreated, whose restore branch reads currentTab. Without
    // saved state, currentTab keeps its default of 0.
    if (savedInstanceState != null) {
      currentTab = savedInstanceState.getInt("position");
    }
    ButterKnife.bind(this, view);
    if (!TextUtils.isEmpty(RefStore.getRef()) && RefStore.getRef().equals("kids_zone")) {
      mTvPrivacy.setVisibility(View.GONE);//儿童专区-资产隐私弹窗活动不显示
    } else {
      mTvPrivacy.setVisibility(View.VISIBLE);
    }

    RadioGroupCheckHelper radioGroupHelper = new RadioGroupCheckHelper(rgNavigation);
    radioGroupHelper.install();
    rgNavigation.setOnCheckedChangeListener((group, checkedId) -> {

      // The outgoing child, read before currentTab is changed below.
      AppFragment fragment = (AppFragment) fragments[currentTab];
      switch (checkedId) {
        case R.id.rbHistory:
          // The guard makes re-checking the current button do nothing except refresh the fonts.
          if (currentTab != TAB_HISTORY) {
            Logger2.log(TAG, "show history");
            // When the outgoing page is a MediaTabFragment, the incoming one opens the same
            // sub-tab index. For example, audio (1) on history carries over as audio on favorites.
            if (fragment instanceof MediaTabFragment) {
              ((MediaTabFragment) fragments[TAB_HISTORY]).setCurrentTab(((MediaTabFragment) fragment).getCurrentTabIndex());
            }
            // Shows the chosen child in place of the current one. currentTab is updated only
            // afterwards, so here it still names the page being hidden.
            replaceChild(fragments[TAB_HISTORY], fragments[currentTab]);
            currentTab = TAB_HISTORY;
            trackTabClick(TAB_HISTORY);
          }
          break;
        case R.id.rbFavorites:
          if (currentTab != TAB_FAVORITES) {
            Logger2.log(TAG, "show favorites");
            if (fragment instanceof MediaTabFragment) {
              ((MediaTabFragment) fragments[TAB_FAVORITES]).setCurrentTab(((MediaTabFragment) fragment).getCurrentTabIndex());
            }
            replaceChild(fragments[TAB_FAVORITES], fragments[currentTab]);
            currentTab = TAB_FAVORITES;
            trackTabClick(TAB_FAVORITES);
          }
          break;
        case R.id.rbPlayList:
          if (currentTab != TAB_PLAYLIST) {
            Logger2.log(TAG, "show play list");
            if (fragment instanceof MediaTabFragment) {
              ((MediaTabFragment) fragments[TAB_PLAYLIST]).setCurrentTab(((MediaTabFragment) fragment).getCurrentTabIndex());
            }
            replaceChild(fragments[TAB_PLAYLIST], fragments[currentTab]);
            currentTab = TAB_PLAYLIST;
            trackTabClick(TAB_PLAYLIST);
          }
          break;
        case R.id.rbDowload:
          if (currentTab != TAB_DOWNLOAD) {
            Logger2.log(TAG, "show dowload");
            if (fragment instanceof MediaTabFragment) {
              ((MediaTabFragment) fragments[TAB_DOWNLOAD]).setCurrentTab(((MediaTabFragment) fragment).getCurrentTabIndex());
            }
            replaceChild(fragments[TAB_DOWNLOAD], fragments[currentTab]);
            currentTab = TAB_DOWNLOAD;
            trackTabClick(TAB_DOWNLOAD);
          }
          break;
        case R.id.rbActive:
          if (currentTab != TAB_ACTIVE) {
            Logger2.log(TAG, "show active");
            // The active page takes no sub-tab index, so only the swap and the report run.
            replaceChild(fragments[TAB_ACTIVE], fragments[currentTab]);
            currentTab = TAB_ACTIVE;
            trackTabClick(TAB_ACTIVE);
          }
          break;
        default:
          // Reached only if a button id outside the five cases is checked.
          throw new IllegalStateException("this should not be happen");
      }
      updateTabFonts();
    });

    // Sends an exposure event for the privacy link on every view creation, whether or not the link
    // was hidden above.
    TrackController.INSTANCE.trackExpose(new TrackEventBuilder().setTip("115.4.4.1.22560").setElementName("资产隐私btn")
        .setElementType("btn")
        .getParams());
  }
}
