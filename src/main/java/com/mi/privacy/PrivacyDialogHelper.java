/*
 * Builds and shows the modal dialogs for privacy consent, logoff, a failed logoff and an updated
 * privacy notice. Each show method inflates a body layout, sizes it, and builds a
 * CustomAlertDialog with the caller's button callback. It shows the dialog and then fills the
 * body's text views. Two private builders turn a string into a SpannableString whose fixed link
 * texts are coloured and tappable, opening a web page or a phone call through IntentUtils. Every
 * dialog turns off cancelling and outside-touch dismissal, so it closes only through its buttons.
 */
package com.mi.privacy;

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

import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.library.thread.IntentUtils;

public class PrivacyDialogHelper {

    /**
     * Used for inflation, resources and link targets. The anonymous spans reach it through the
     * helper, so the helper stays referenced while their text is displayed.
     */
    Context context;

    public PrivacyDialogHelper(Context context) {
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    /**
     * The string resource must contain both exact link texts. Otherwise indexOf returns -1, the
     * span start is negative, and setSpan throws.
     */
    private SpannableString createLogoffTipText() {
        String value = getContext().getString(R.string.thanks_for_logoff_5);
        int start1 = value.indexOf("www.vendor.example");
        int start2 = value.indexOf("“555-010-0100”");
        // span ends are the lengths of the matched link texts
        int end1 = start1 + 18;
        // Example: if the resource holds the website at index 20, start1 = 20 and end1 = 38, so
        // the span covers exactly its 18 characters.
        int end2 = start2 + 14;

        SpannableString spannableString = new SpannableString(value);
        // Two separate colour spans are needed because attaching the same span object a second
        // time would move it rather than add a copy.
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_btn));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_btn));
        spannableString.setSpan(foregroundColorSpan1, start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(foregroundColorSpan2, start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // A ClickableSpan gets taps only when the TextView uses LinkMovementMethod.
        // updateDrawState is overridden without calling super, so the default link colour and
        // underline are dropped and the colour comes from the ForegroundColorSpan.
        ClickableSpan websiteSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.openUrl("https://www.vendor.example", context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan phoneSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.callPhone("“555-010-0100”", context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(websiteSpan, start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(phoneSpan, start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * Works on any caller string that holds both bracketed agreement titles. Each title is 10
     * characters including its brackets, and a missing title makes setSpan throw.
     */
    private SpannableString createAgreementText(String value) {
        int start1 = value.indexOf("《米兔儿童用户协议》");
        int start2 = value.indexOf("《米兔儿童隐私协议》");
        int end1 = start1 + 10;
        // Example: a title found at index 4 gives a span from 4 to 14.
        int end2 = start2 + 10;

        SpannableString spannableString = new SpannableString(value);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_btn));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_btn));
        spannableString.setSpan(foregroundColorSpan1, start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(foregroundColorSpan2, start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.openUrl(UrlConfig.userAgreementUrl, context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan privacyAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                IntentUtils.openUrl(UrlConfig.privacyAgreementUrl, context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(userAgreementSpan, start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(privacyAgreementSpan, start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableString;
    }

    /**
     * The callback receives the agree and disagree buttons. Back and outside taps cannot close the
     * dialog, so the user must pick one.
     */
    public void showUserPrivacyDialog(CustomAlertDialog.ButtonCallback cancelCallback) {
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_user_privacy, null);
        // A width of -1 is MATCH_PARENT, and the 164 dp height is converted to pixels for the
        // current screen.
        customView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, ScreenUtils.dpToPx(164.0F)));
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(context)
                .setTitle("用户隐私协议")
                .setCustomView(customView)
                .setCanceledOnTouchOutside2(false)
                .setCancelText("不同意")
                .setCallback(cancelCallback)
                .setCancelable2(false)
                .setConfirmText("同意")
                .create();
        dialog.show();

        TextView tvUserAgreement = (TextView) customView.findViewById(R.id.tv_user_agreement);
        // A transparent highlight hides the background flash on a tapped span. The movement method
        // is what routes taps to the ClickableSpans.
        tvUserAgreement.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvUserAgreement.setText(createAgreementText(getContext().getString(R.string.user_agreement)));

        TextView tvJuniorAgreement = (TextView) customView.findViewById(R.id.tv_junior_agreement);
        tvJuniorAgreement.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        tvJuniorAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        // Both text views use the same span builder with different strings, so each string
        // resource must contain both agreement titles.
        tvJuniorAgreement.setText(createAgreementText(getContext().getString(R.string.junior_agreement)));
    }

    /**
     * The logoff flag picks the title and the proceed-button text, while the body and the
     * think-again confirm button are the same in both modes.
     */
    public void showLogoffDialog(CustomAlertDialog.ButtonCallback cancelCallback, boolean logoff) {
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_user_logoff_tip, null);
        customView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, ScreenUtils.dpToPx(164.0F)));
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(context)
                .setTitle(logoff ? "温馨提示" : "撤销同意")
                .setCustomView(customView)
                .setCanceledOnTouchOutside2(false)
                .setCancelText(logoff ? "继续注销" : "继续撤销")
                .setCallback(cancelCallback)
                .setCancelable2(false)
                .setConfirmText("考虑一下")
                .create();
        dialog.show();

        // The body text comes from createLogoffTipText, so its link texts must be in the resource
        // string.
        TextView tvUserAgreement = (TextView) customView.findViewById(R.id.tv_logoff_tip);
        tvUserAgreement.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvUserAgreement.setText(createLogoffTipText());
    }

    /**
     * Only the confirm button text is set. The layout's own contents are shown unchanged, with no
     * text filled in after show.
     */
    public void showLogoffFailedDialog(CustomAlertDialog.ButtonCallback cancelCallback) {
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_user_logoff_tip_2, null);
        customView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, ScreenUtils.dpToPx(164.0F)));
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(context)
                .setTitle("注销失败")
                .setCustomView(customView)
                .setCanceledOnTouchOutside2(false)
                .setCallback(cancelCallback)
                .setCancelable2(false)
                .setConfirmText("确定")
                .create();
        dialog.show();
    }

    public void showUpdatePrivacyDialog(CustomAlertDialog.ButtonCallback cancelCallback, String text) {
        View customView = LayoutInflater.from(context).inflate(R.layout.dialog_user_update_privacy, null);
        // The height wraps its content instead of the fixed 164 dp, because the caller's text can
        // be any length.
        customView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT));
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(context)
                .setTitle("用户隐私更新协议")
                .setCustomView(customView)
                .setCanceledOnTouchOutside2(false)
                .setCancelText("不同意")
                .setCallback(cancelCallback)
                .setCancelable2(false)
                .setConfirmText("同意")
                .create();
        dialog.show();

        TextView tvPrivacyContent = (TextView) customView.findViewById(R.id.tv_privacy_content);
        TextView tvUserAgreement = (TextView) customView.findViewById(R.id.tv_user_agreement);
        // This whole view is one click target rather than a span, and it opens the privacy
        // agreement URL.
        tvUserAgreement.setOnClickListener(v -> IntentUtils.openUrl(UrlConfig.privacyAgreementUrl, context));
        // The caller's text is shown as plain text, with no spans.
        tvPrivacyContent.setText(text);
    }

}
