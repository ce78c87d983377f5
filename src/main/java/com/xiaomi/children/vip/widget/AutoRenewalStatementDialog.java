/*
 * Shows an auto-renewal statement that the user can close only with its positive button: the
 * constructor inflates its own layout, fills the text and wires the button to dismiss, while
 * onInit turns off back-key and outside-touch cancelling.
 */
package com.xiaomi.children.vip.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanmera.baseapp.base.BaseDialog;
import com.xiaomi.children.R;

public class AutoRenewalStatementDialog extends BaseDialog {

    public AutoRenewalStatementDialog(@NonNull Context context, String content) {
        super(context);
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_auto_renewval_statement, null);
        setContentView(rootView);
        TextView contentTv = rootView.findViewById(R.id.monthly_statement_content);
        // A backslash followed by the letter n in the content becomes a real line break, so text
        // holding that two-character pair between two words shows on two lines; a null content
        // throws here.
        contentTv.setText(content.replace("\\n", "\n"));
        rootView.findViewById(R.id.tv_positive).setOnClickListener(v -> dismiss());
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onInit() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
