/*
 * Shows an agree/decline privacy dialog whose body text carries two tappable titles, each opening
 * an agreement page through the app Router. showUserPrivacyDialog builds and shows the dialog,
 * then fills the tv_user_agreement text view with the styled string from buildAgreementText. That
 * builder finds the two literal titles inside the user_agreement string resource and lays a colour
 * span and a click span over each one.
 */
package com.xiaomi.children.permission;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.businesslib.common.CustomAlertDialog;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.library.thread.ScreenAdapter;

public class UserPrivacyDialog {
    Context context;

    public UserPrivacyDialog(Context context) {
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Both titles must occur in user_agreement. indexOf returns -1 for a missing one, and setSpan
     * rejects the resulting negative start with an IndexOutOfBoundsException. Only the first
     * occurrence of each title is styled.
     */
    private SpannableString buildAgreementText() {
        String agreementTitle = "《米兔儿童用户协议》";
        String privacyTitle = "《米兔儿童隐私协议》";
        String agreementText = getContext().getString(R.string.user_agreement);
        int agStart = agreementText.indexOf(agreementTitle);
        int privacyStart = agreementText.indexOf(privacyTitle);
        // End offsets are exclusive: each title is 10 characters long, so a title found at index 5
        // gives the range 5 to 15.
        int agEnd = agStart + agreementTitle.length();
        int priEnd = privacyStart + privacyTitle.length();
        SpannableString sp = new SpannableString(agreementText);

        // Separate span objects are needed because a single span instance can cover only one range
        // in a Spannable; setting it again moves it.
        ForegroundColorSpan agColor = new ForegroundColorSpan(
                getContext().getResources().getColor(R.color.selected));
        ForegroundColorSpan privacyColor = new ForegroundColorSpan(
                getContext().getResources().getColor(R.color.selected));
        sp.setSpan(agColor, agStart, agEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(privacyColor, privacyStart, priEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Overriding updateDrawState without calling super drops the default link colour and
        // underline. The text keeps the colour from the foreground span and shows no underline.
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Router.getInstance().builder("https://agreements.example/userAgreement").navigate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Router.getInstance().builder("https://agreements.example/privacyAgreement").navigate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };


        // Click spans cover exactly the same ranges as the colour spans, so the coloured text is
        // also the tappable text.
        sp.setSpan(agreementSpan, agStart, agEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(privacySpan, privacyStart, priEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return sp;

    }

    public void showUserPrivacyDialog(CustomAlertDialog.DialogClickListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_privacy, null);
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, ScreenAdapter.dpToPx(164.0F)));

        CustomAlertDialog alertDialog = new CustomAlertDialog.Builder(context)
                .setTitle("用户隐私协议")
                .setCustomView(view)
                .setCanceledOnTouchOutside2(false)
                .setCancelText("不同意")
                .setClickListener(listener)
                .setCancelable2(false)
                .setConfirmText("同意")
                .create();
        // The text view is filled after show(); it lives in the view inflated above, so
        // findViewById can reach it directly.
        alertDialog.show();
        TextView textView = view.findViewById(R.id.tv_user_agreement);
        // A transparent highlight hides the background flash that otherwise appears while a link
        // span is pressed.
        textView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(buildAgreementText());
    }
}
