/*
 * Shows a dialog with an auto-renewal statement supplied by the caller, inflating its own layout
 * in the constructor rather than through getLayoutId, which returns 0.
 */
package com.xiaomi.children.vip.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.children.R;

public class AutoRenewalDialog extends BaseDialog {

  public AutoRenewalDialog(@NonNull Context context, String txt) {
    super(context);
    LayoutInflater inflater = LayoutInflater.from(context);
    View contentView = inflater.inflate(R.layout.dialog_auto_renewval_statement, null);
    setContentView(contentView);
    TextView tv = contentView.findViewById(R.id.monthly_statement_content);
    // The caller's text may carry a backslash followed by n; each such pair becomes a real line
    // break, so "a\\nb" shows as two lines.
    String result = txt.replace("\\n","\n");
    tv.setText(result);
    contentView.findViewById(R.id.tv_positive).setOnClickListener(v -> dismiss());
  }

  @Override
  protected int getLayoutId() {
    return 0;
  }

  @Override
  protected void onInitialize() {
    // Once run, neither back press nor an outside touch dismisses the dialog, leaving the positive
    // button as its exit.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
  }
}
