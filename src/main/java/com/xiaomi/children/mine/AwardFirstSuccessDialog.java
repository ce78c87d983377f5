/*
 * Shows a full-screen dialog whose background image comes from the award passed to setAward, and
 * records show and click analytics events. onCreate inflates the layout, ButterKnife binds its
 * views and click handler, and updateViews fills the image. setAward must therefore be called
 * before the dialog is first shown for the image to appear. Tapping the image logs a confirm click
 * and routes to "/mainpage". The close icon dismisses the dialog and logs a close click, and taps
 * on the root layout are taken and ignored.
 */
package com.xiaomi.children.mine;

import com.xiaomi.children.vip.viewmodel.VipPageInfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.mine.bean.ActiveAwardBean;
import com.xiaomi.statistic.param.TrackEventBuilder;

public class AwardFirstSuccessDialog extends BaseDialog implements FragmentHost {

    @BindView(R.id.niv_award_success_bg)
    NetImageView mNivAwardSuccessBg;
    @BindView(R.id.iv_award_close)
    ImageView mIvAwardClose;
    @BindView(R.id.rl_root)
    RelativeLayout mRlRoot;

    /**
     * Read only by updateViews during onCreate, so a value set after the first show is not drawn
     * unless updateViews is called again.
     */
    ActiveAwardBean award;

    public AwardFirstSuccessDialog(Context context) {
        super(context);
    }

    /**
     * Sends a "window_click" event with the current vip and free-card states and the given click
     * model. It uses the same content label as trackShowEvent, so clicks and shows of this dialog
     * can be matched.
     */
    private void trackClickEvent(String clickModel) {
        new TrackEventBuilder().setSectionName("活动")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .putString("content", "无限卡首次领取成功")
                .putString("click_model",clickModel)
                .trackEvent("window_click");
    }

    private void trackShowEvent() {
        new TrackEventBuilder().setSectionName("活动")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .putString("content", "无限卡首次领取成功")
                .trackEvent("window_show");
    }

    @Override
    public void initView() {

    }

    /**
     * With no award set, the background stays as the layout leaves it and nothing fails.
     */
    public void updateViews() {
        if (award != null) {
            mNivAwardSuccessBg.setImageUrl(award.firstBackgroundUrl);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        // Returns 0 because onCreate inflates dialog_first_award_success itself instead of giving
        // the base class a layout id.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the base onCreate. Binding must come before updateViews, which reads
        // mNivAwardSuccessBg and would hit a null field otherwise.
        hideSystemUi();
        super.onCreate(savedInstanceState);
        View root = LayoutInflater.from(activityRef.get()).inflate(R.layout.dialog_first_award_success, null);
        ButterKnife.bind(this, root);
        setContentView(root);
        updateViews();
        initView();
        initListener();
        trackShowEvent();
    }

    @OnClick({R.id.niv_award_success_bg, R.id.iv_award_close, R.id.rl_root})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.niv_award_success_bg:
                trackClickEvent("确定");
                // Leaves the dialog open; only the close icon dismisses it.
                Router.getInstance().build("/mainpage").navigation();
                break;
            case R.id.iv_award_close:
                // The isShowing check keeps dismiss from running on a dialog that is already gone;
                // the click is logged in both cases.
                if (isShowing()) {
                    dismiss();
                }
                trackClickEvent("关闭");
                break;
            // Root taps reach this handler and are ignored.
            case R.id.rl_root:
            default:
                break;
        }
    }

    public void setAward(ActiveAwardBean award) {
        this.award = award;
    }
}
