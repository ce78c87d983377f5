/*
 * Shows a card popup with a close icon and a background image whose URL comes from the app
 * settings. Tapping the background opens MineActivity with intent_active_auto_receive set to true
 * and then dismisses; the close icon only dismisses. Opening logs a window_show event, and each of
 * those two taps logs a window_click event, all with the current VIP states from VipPageInfo.
 */
package com.xiaomi.children.home.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.beans.SettingBean;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.mine.MineActivity;
import com.xiaomi.children.settings.SettingManager;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.library.thread.OrientationUtils;
import com.xiaomi.statistic.param.TrackEventBuilder;

public class InfiniteCardDialog extends BaseDialog implements ItemActionListener {


  @BindView(R.id.cl_infinitecard_bg)
  NetImageView mClInfiniteCardBg;
  @BindView(R.id.cl_closed)
  ImageView mClClosed;
  AppActivity activity;

  public InfiniteCardDialog(Context context) {
    super(context);
  }

  /**
   * Logs one window_show event tagged with the page it belongs to, both VIP states and a content
   * label.
   */
  private void reportWindowShow(){
    new TrackEventBuilder()
            .setBelongPage("精选")
            .setVip(VipPageInfo.getInstance().getChildVipState())
            .setFreecard(VipPageInfo.getInstance().getMituVipState())
            .putString("content", "无限卡通知")
            .trackEvent("window_show");
  }

  @Override
  public void onPrimaryAction() {
    SettingBean settingBean = SettingManager.getInstance().getSetting();
    if(settingBean != null){
      mClInfiniteCardBg.setImageUrl(settingBean.activityUnlimitedCardNewUserUrl);
    }
    mClClosed.setImageResource(R.drawable.ic_close);
  }

  @Override
  public void onSecondaryAction() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setupWindow();
    super.onCreate(savedInstanceState);

    View view = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_infinitecard, null);
    ButterKnife.bind(this, view);
    // activityRef must hold an AppActivity here, or the cast throws.
    activity = (AppActivity) activityRef.get();
    setContentView(view);

    // The content is filled before the show event is logged, and reportWindowShow runs once per
    // onCreate.
    onPrimaryAction();
    onSecondaryAction();
    onRefresh2();
    reportWindowShow();
  }

  @Override
  protected int getGravity() {
    return 0;
  }

  @Override
  public void onClick(View view) {

  }

  @OnClick({R.id.cl_closed, R.id.cl_infinitecard_bg,R.id.cl_infinitecard_left})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.cl_closed:
        if(isShowing()){
          dismiss();
        }
        new TrackEventBuilder()
                .setBelongPage("精选")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .putString("click_model", "关闭")
                .trackEvent("window_click");
        break;
      case R.id.cl_infinitecard_bg:
        Intent intent = new Intent(getContext(), MineActivity.class);
        intent.putExtra("intent_active_auto_receive",true);
        // The activity starts before the dialog closes, and the event is logged last, using VIP
        // states read at click time.
        getContext().startActivity(intent);
        if(isShowing()){
          dismiss();
        }
        new TrackEventBuilder()
                .setBelongPage("精选")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .putString("click_model", "确定")
                .trackEvent("window_click");
        break;
      default:
        break;
    }
  }

  @Override
  public void show() {
    OrientationUtils.prepareBeforeShow(getWindow());
    super.show();
    OrientationUtils.applyFullScreen(getWindow());
    OrientationUtils.finishAfterShow(getWindow());
  }

  @Override
  public void onRefresh2() {
  }

}
