/*
 * Dialog shown after a redeem code succeeds, showing the membership due date and finishing the
 * hosting activity, not just itself, when its close button is tapped. The constructor builds the
 * window and views through initView, so tillTimeText exists before setRedeemCodeStatus fills it
 * in.
 */
package com.xiaomi.children.vip.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanmera.baseapp.base.BaseDialog;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.lanmera.baseutil.device.TouchUtils;
import com.xiaomi.children.R;
import com.xiaomi.children.vip.bean.RedeemCodeStatus;
import com.xiaomi.library.thread.DateUtils;

public class CDKActiveSuccessDialog extends BaseDialog {
  private RedeemCodeStatus redeemCodeStatus;
  private View contentView;
  private ImageView closeButton;
  private Context context;

  private TextView tillTimeText;

  public RedeemCodeStatus getRedeemCodeStatus() {
    return redeemCodeStatus;
  }

  public CDKActiveSuccessDialog(@NonNull Context context) {
    super(context, R.style.VipDialogStyle);
    this.context = context;
    initView();
  }

  /**
   * Finishes the context directly when it is an Activity; otherwise it resolves the activity from
   * the content view and finishes it only if ActivityChecker reports it alive.
   */
  private void closeActivity() {
    if (context instanceof Activity) {
      ((Activity) context).finish();
    } else {
      Activity activity = TouchUtils.getActivity(contentView);
      if (ActivityChecker.isAlive(activity)) {
        activity.finish();
      }
    }
  }

  @Override
  protected int getLayoutId() {
    // The real layout comes from getLayoutId2, which initView inflates itself.
    return 0;
  }

  protected void initView() {
    super.setTitle(null);

    Window window = getWindow();
    if (window != null) {
      // 设置宽度和高度
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      // 设置位置
      params.gravity = Gravity.CENTER;
      window.setAttributes(params);
      // Darkens what lies behind the dialog by 30 percent.
      window.setDimAmount(0.3f);
    }
    // Inflated with no parent, so the root's own layout params are dropped; the window params set
    // above decide the size.
    contentView = LayoutInflater.from(context).inflate(getLayoutId2(), null);

    closeButton = contentView.findViewById(R.id.close_btn);
    tillTimeText = contentView.findViewById(R.id.till_time_text);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        closeActivity();
      }
    });
    setContentView(contentView);
    // With back press blocked, the close button is the way out.
    setCancelable(false);

  }


  public void setRedeemCodeStatus(RedeemCodeStatus redeemCodeStatus){
    this.redeemCodeStatus = redeemCodeStatus;

    // A null status or product still stores the value but leaves the date text unchanged.
    if(redeemCodeStatus != null && redeemCodeStatus.product != null){
      tillTimeText.setText(getContext().getResources().getString(R.string.child_till_time, DateUtils.formatTimestamp(this.redeemCodeStatus.product.dueTime)));
    }
  }

  protected int getLayoutId2() {
    return R.layout.view_vip_check_cdk_success;
  }

}
