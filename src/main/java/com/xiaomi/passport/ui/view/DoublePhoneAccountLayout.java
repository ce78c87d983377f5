/*
 * Shows two SIM phone accounts as cards for one-tap login or registration, along with a page
 * title, a top image, an agreement view, an optional protocol view and a button for logging in
 * another way. initView inflates the layout and looks up its children. setProtocalHolder and
 * setOnActionListener then supply the collaborators, and bindAccounts fills the cards and picks
 * avatars, name visibility, stat event names and the title from both accounts. It reads the static
 * PassportUiConfig.isDialogMode flag and clears it when the other-login button is tapped.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.account.passportsdk.account_sso.R;
import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.utils.config.PassportUiConfig;
import com.xiaomi.passport.utils.stat.StatHelper;

public class DoublePhoneAccountLayout extends FrameLayout {

    @NonNull
    private PhoneAccountCard phoneAccountCard1;
    @NonNull
    private PhoneAccountCard phoneAccountCard2;
    @NonNull
    private TextView titleView;
    @Nullable
    private OnActionListener actionListener;
    private Context context;
    private ImageView topImageView;
    private FrameLayout protocolContainer;

    private ProtocolHolder protocolHolder;
    private AgreementView agreementView;

    public DoublePhoneAccountLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.passport_layout_double_phone_account, this);
        findViewById(R.id.btn_login_other).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onLoginOtherClicked(v);
                }
                // The stat event is chosen from the dialog flag before the flag is cleared below,
                // so a tap in dialog mode is recorded under the dialog event.
                if (PassportUiConfig.isDialogMode) {
                    StatHelper.trackEvent("phoneaccount_dialog_double_otherlogin");
                } else {
                    StatHelper.trackEvent("phoneaccount_otherlogin");
                }
                if (protocolHolder != null) {
                    // Unchecks the shared protocol holder when the user picks another login
                    // method; this is skipped if no holder was set.
                    protocolHolder.setProtocolChecked(false);
                }
                // Clearing the static flag affects every later reader of
                // PassportUiConfig.isDialogMode, including the next bindAccounts call here.
                PassportUiConfig.isDialogMode = false;
            }
        });

        agreementView = findViewById(R.id.agreement_view);
        phoneAccountCard1 = findViewById(R.id.phone_account_1);
        phoneAccountCard2 = findViewById(R.id.phone_account_2);
        titleView = findViewById(R.id.tv_page_title);
        topImageView = findViewById(R.id.double_phone_account_top_iv);
        protocolContainer = findViewById(R.id.protocal_container);
    }

    public void bindAccounts(@NonNull PhoneAccount phoneAccount1, @NonNull PhoneAccount phoneAccount2) {
        PhoneAccount[] phoneAccountArr = {phoneAccount1, phoneAccount2};
        agreementView.setPhoneAccounts(phoneAccountArr);
        // If either account uses the default avatar, both cards get the same SIM placeholder; only
        // when neither does do they get the separate SIM1 and SIM2 placeholders.
        if(phoneAccount1.usesDefaultAvatar() || phoneAccount2.usesDefaultAvatar()){
            phoneAccountCard1.setUserAvatarPlaceholder(R.drawable.passport_ic_user_avatar_sim);
            phoneAccountCard2.setUserAvatarPlaceholder(R.drawable.passport_ic_user_avatar_sim);
        } else {
            phoneAccountCard1.setUserAvatarPlaceholder(R.drawable.passport_ic_user_avatar_sim1);
            phoneAccountCard2.setUserAvatarPlaceholder(R.drawable.passport_ic_user_avatar_sim2);
        }
        // Custom user names are hidden only when both accounts hide them; if either one shows its
        // name, both cards show the field.
        if(phoneAccount1.isUserNameHidden() && phoneAccount2.isUserNameHidden()){
            phoneAccountCard1.setCustomUserNameVisible(false);
            phoneAccountCard2.setCustomUserNameVisible(false);
        }else{
            phoneAccountCard1.setCustomUserNameVisible(true);
            phoneAccountCard2.setCustomUserNameVisible(true);
        }
        // dialog mode uses its own stat event names and hides the page title
        if (PassportUiConfig.isDialogMode) {
            phoneAccountCard1.bindAccount(phoneAccount1, "phoneaccount_dialog_mainlogin");
            phoneAccountCard2.bindAccount(phoneAccount2, "phoneaccount_dialog_secondlogin");
            topImageView.setVisibility(GONE);
            titleView.setVisibility(GONE);
        } else {
            phoneAccountCard1.bindAccount(phoneAccount1, "phoneaccount_mainlogin");
            phoneAccountCard2.bindAccount(phoneAccount2, "phoneaccount_secondlogin");
            topImageView.setVisibility(VISIBLE);
            titleView.setVisibility(VISIBLE);
        }
        // Passes the protocolHolder field as it is now, so setProtocalHolder must run before
        // bindAccounts or the cards receive null.
        phoneAccountCard1.setProtocalHolder(protocolHolder);
        phoneAccountCard2.setProtocalHolder(protocolHolder);

        // The title follows how many accounts are registered: both gives login, exactly one gives
        // login or register, and neither gives register. E.g. account1 registered and account2 not
        // picks login_register_by_local_phone_long_text.
        int titleResId;
        if (phoneAccount1.isRegistered()) {
            if (phoneAccount2.isRegistered()) {
                titleResId = R.string.login_by_local_phone_long_text;
            } else {
                titleResId = R.string.login_register_by_local_phone_long_text;
            }
        } else {
            if (phoneAccount2.isRegistered()) {
                titleResId = R.string.login_register_by_local_phone_long_text;
            } else {
                titleResId = R.string.register_by_local_phone_long_text;
            }
        }
        titleView.setText(titleResId);
    }

    /**
     * Both cards get the same listener, which they can call as a PhoneAccountCardListener because
     * OnActionListener extends that interface; the other-login button reads the field when it is
     * clicked.
     */
    public void setOnActionListener(@Nullable OnActionListener actionListener) {
        this.actionListener = actionListener;
        phoneAccountCard1.setOnActionListener(actionListener);
        phoneAccountCard2.setOnActionListener(actionListener);
    }

    /**
     * A null holder is ignored and leaves any earlier one in place; a non-null one has its content
     * view added to the protocol container on each call.
     */
    public void setProtocalHolder(ProtocolHolder protocolHolder) {
        if (protocolHolder != null) {
            View protocolView = protocolHolder.getContentView();
            protocolContainer.addView(protocolView);
            this.protocolHolder = protocolHolder;
        }
    }

    public DoublePhoneAccountLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoublePhoneAccountLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Adds the other-login callback to the card callbacks, so one object handles every action in
     * this layout.
     */
    public interface OnActionListener extends PhoneAccountCard.PhoneAccountCardListener {
        void onLoginOtherClicked(View v);
    }
}
