/*
 * Download screen that hosts a single audio page and a bar of buttons for edit mode: manager,
 * select all, delete and cancel. The buttons post DownloadUpdateEvent actions (enterEdit,
 * selectAll, delete, exitEdit) to the page. The fragment listens for DownloadUpdateNumEvent
 * selection counts and DownloadVisibilityEvent requests, and updates button texts and visibility
 * from them. allSelected is the one piece of shared state; it decides whether the select-all
 * button reads as select or cancel.
 */
package com.xiaomi.children.mine.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.view.MyViewPager;
import com.xiaomi.businesslib.view.tablayoutext.TabLayoutExt;
import com.xiaomi.children.R;
import com.xiaomi.children.mine.event.DownloadUpdateEvent;
import com.xiaomi.children.mine.event.DownloadUpdateNumEvent;
import com.xiaomi.children.mine.event.DownloadVisibilityEvent;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends MediaTabFragment {

  @BindView(R.id.rbSelectAll)
  TextView rbSelectAll;
  @BindView(R.id.tab_layout)
  TabLayoutExt rbTabLayout;

  /**
   * True when the selected count equals the total. It is toggled by the select-all button and
   * reset by cancel and by view creation.
   */
  boolean allSelected;

  @BindView(R.id.rbCancle)
  TextView rbCancle;
  @BindView(R.id.rbDelete)
  TextView rbDelete;
  @BindView(R.id.rbDowloadManager)
  TextView rbDowloadManager;

  public static DownloadFragment newInstance() {
    return new DownloadFragment();
  }

  /**
   * Sent on each visible event, with the current child and free-card VIP states.
   */
  private void reportPageView() {
    new TrackEventBuilder().setBelongPage("下载")
        .setVip(VipPageInfo.getInstance().getChildVipState())
        .setFreecard(VipPageInfo.getInstance().getMituVipState())
        .trackEvent("page_view");
  }

  private void updateSelectAllText() {
    if (allSelected) {
      rbSelectAll.setText(R.string.guardian_select_all_cancel);
    } else {
      rbSelectAll.setText(R.string.guardian_select_all);
    }
  }

  @SuppressLint("StringFormatMatches")
  public void observeEvents() {
    // A non-negative deleNum updates the delete and select-all buttons; a negative one returns the
    // bar to its non-edit layout. For example, sumNum 5 and deleNum 5 gives the formatted delete
    // text with 5, an enabled button and the cancel-all label. deleNum 0 gives the plain delete
    // text, a disabled button, and allSelected true only if sumNum is also 0.
    LiveEventBus.get(DownloadUpdateNumEvent.class).observe(this, event -> {
      if (event.deleNum >= 0) {
        if (event.deleNum > 0) {
          rbDelete.setText(getString(R.string.delete_num, event.deleNum));
        } else {
          rbDelete.setText(R.string.guardian_delete);
        }
        rbDelete.setEnabled(event.deleNum > 0);

        // 当前已选和当前全选数量一致的时候，光全选按钮变为取消全选
        allSelected = event.sumNum == event.deleNum;
        updateSelectAllText();
      } else {
        rbDelete.setText(R.string.guardian_delete);
        rbDelete.setEnabled(false);

        rbSelectAll.setVisibility(View.INVISIBLE);
        rbDelete.setVisibility(View.INVISIBLE);
        rbCancle.setVisibility(View.INVISIBLE);
        rbTabLayout.setVisibility(View.INVISIBLE);
        rbDowloadManager.setVisibility(View.VISIBLE);
      }
    });

    // HIDE and SHOW switch the four buttons together but leave the tab layout alone; NORMAL only
    // shows the manager button. Other types change nothing.
    LiveEventBus.get(DownloadVisibilityEvent.class).observe(this, new Observer<DownloadVisibilityEvent>() {
      @Override
      public void onChanged(@Nullable DownloadVisibilityEvent event) {
        if (event.type == DownloadVisibilityEvent.HIDE) {
          DownloadFragment.this.rbSelectAll.setVisibility(View.INVISIBLE);
          DownloadFragment.this.rbDelete.setVisibility(View.INVISIBLE);
          DownloadFragment.this.rbCancle.setVisibility(View.INVISIBLE);
          DownloadFragment.this.rbDowloadManager.setVisibility(View.INVISIBLE);
        } else if (event.type == DownloadVisibilityEvent.SHOW) {
          DownloadFragment.this.rbSelectAll.setVisibility(View.VISIBLE);
          DownloadFragment.this.rbDelete.setVisibility(View.VISIBLE);
          DownloadFragment.this.rbCancle.setVisibility(View.VISIBLE);
          DownloadFragment.this.rbDowloadManager.setVisibility(View.VISIBLE);
        } else if (event.type == DownloadVisibilityEvent.NORMAL) {
          DownloadFragment.this.rbDowloadManager.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override
  public void onSupportVisible() {
    super.onSupportVisible();
    reportPageView();
  }

  @Override
  protected List<Fragment> getFragments() {
    List<Fragment> fragments = new ArrayList<>(1);
    fragments.add(AudioDowloadFragment.newInstance());
    return fragments;
  }

  @Override
  protected int getOffscreenPageLimit() {
    return MediaTabFragment.savedTabIndex;
  }

  @Override
  protected List<String> getTitles() {
    List<String> titles = new ArrayList<>(1);
    titles.add("音频");
    return titles;
  }


  @Override
  protected ViewPager getViewPager() {
    // Needs the view to exist. It also stores the pager in boundPager and disables swiping.
    MyViewPager viewPager = getView().findViewById(R.id.viewpager_d);
    // Swiping is turned off, and the pager is stored in the inherited boundPager.
    viewPager.setCanScroll(false);
    boundPager = viewPager;
    return viewPager;
  }

  @OnClick({R.id.rbSelectAll, R.id.rbCancle, R.id.rbDowloadManager, R.id.rbDelete})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rbSelectAll:
        // The label changes here before the page answers; the next count event then sets
        // allSelected from the real counts.
        allSelected = !allSelected;
        updateSelectAllText();

        LiveEventBus.get(DownloadUpdateEvent.class).post(new DownloadUpdateEvent(DownloadUpdateEvent.selectAll));
        break;
      case R.id.rbCancle:
        // Restores the non-edit layout and resets the selection state before telling the page to
        // leave edit mode.
        rbSelectAll.setVisibility(View.INVISIBLE);
        rbDelete.setVisibility(View.INVISIBLE);
        rbCancle.setVisibility(View.INVISIBLE);
        rbDowloadManager.setVisibility(View.VISIBLE);
        rbTabLayout.setVisibility(View.INVISIBLE);
        rbDelete.setText(R.string.guardian_delete);
        allSelected = false;

        updateSelectAllText();

        LiveEventBus.get(DownloadUpdateEvent.class).post(new DownloadUpdateEvent(DownloadUpdateEvent.exitEdit));
        break;
      case R.id.rbDowloadManager:
        rbTabLayout.setVisibility(View.INVISIBLE);
        rbDowloadManager.setVisibility(View.INVISIBLE);
        rbCancle.setVisibility(View.VISIBLE);
        rbSelectAll.setVisibility(View.VISIBLE);
        rbDelete.setVisibility(View.VISIBLE);
        // Delete stays disabled until a count event reports at least one selected item.
        rbDelete.setEnabled(false);
        rbDelete.setText(R.string.guardian_delete);

        LiveEventBus.get(DownloadUpdateEvent.class).post(new DownloadUpdateEvent(DownloadUpdateEvent.enterEdit));
        break;
      case R.id.rbDelete:
        LiveEventBus.get(DownloadUpdateEvent.class).post(new DownloadUpdateEvent(DownloadUpdateEvent.delete));
        break;
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding must come before observeEvents, because both observers write to the bound views.
    ButterKnife.bind(this, view);
    rbTabLayout.setVisibility(View.INVISIBLE);
    rbDowloadManager.setVisibility(View.INVISIBLE);
    allSelected = false;

    observeEvents();
  }

  @Override
  protected String getPageId() {
    return "115.4.4.1.9367";
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_dowload_tab;
  }
}
