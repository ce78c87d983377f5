/*
 * Shows two phone accounts as PhoneCard views with a title, an agreement view and an other-login
 * button, and routes card taps according to whether the user agreement is selected. bindAccounts
 * loads the agreement text and both accounts into the agreement view, binds each card and picks
 * the title from the registration state of both accounts. setOnActionListener wraps the caller's
 * listener in one wrapper per card, and each wrapper checks the agreement selection at tap time.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.account.passportsdk.account_sso.R;
import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.license.LoginAgreementAndPrivacy;

public class DoublePhoneLayout extends FrameLayout {
    private PhoneCard phoneCard1;
    private PhoneCard phoneCard2;
    private TextView titleView;
    @Nullable
    private OnActionListener actionListener;

    /**
     * Holds the agreement selection that gates card taps; it is also the only state that
     * isUserAgreementChecked reads.
     */
    private AgreementView agreementView;

    public DoublePhoneLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.passport_layout_double_phone_layout, this);
        agreementView = findViewById(R.id.agreement_view);
        phoneCard1 = findViewById(R.id.phone_account_1);
        phoneCard2 = findViewById(R.id.phone_account_2);
        titleView = findViewById(R.id.tv_page_title);
        // Unlike card taps, this button is not gated on the agreement.
        findViewById(R.id.btn_login_other).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onLoginOtherClicked(v);
                }
            }
        });
    }

    public boolean isUserAgreementChecked() {
        return agreementView.isUserAgreementSelected();
    }

    public void bindAccounts(@NonNull PhoneAccount phoneAccount1, @NonNull PhoneAccount phoneAccount2, @NonNull LoginAgreementAndPrivacy loginAgreementAndPrivacy) {
        agreementView.setLoginAgreementAndPrivacy(loginAgreementAndPrivacy);
        PhoneAccount[] phoneAccountArr = {phoneAccount1, phoneAccount2};
        agreementView.setPhoneAccounts(phoneAccountArr);
        phoneCard1.bind(phoneAccount1);
        phoneCard2.bind(phoneAccount2);

        // E.g. when neither account is registered, the title is register_by_local_phone_long_text;
        // when exactly one is registered, it is login_register_by_local_phone_long_text.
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

    public void setOnActionListener(@Nullable OnActionListener actionListener) {
        this.actionListener = actionListener;
        // a card click only proceeds to onAction once the user agreement is accepted
        phoneCard1.setOnActionListener(new PhoneCard.OnActionListener() {
            @Override
            public void onAction(@NonNull View v, @NonNull PhoneAccount account) {
                // actionListener here is the captured parameter, which shadows the field, so each
                // wrapper keeps the listener passed in this call.
                if (actionListener == null) {
                    return;
                }
                if (agreementView.isUserAgreementSelected()) {
                    actionListener.onAction(v, account);
                } else {
                    // If the agreement is not selected, the tap goes to onPhoneCardClicked instead
                    // of onAction.
                    actionListener.onPhoneCardClicked(v, account);
                }
            }
        });
        // Uses the same gating as the first card; the check runs on each tap, so changing the
        // agreement later changes where the next tap goes.
        phoneCard2.setOnActionListener(new PhoneCard.OnActionListener() {
            @Override
            public void onAction(@NonNull View v, @NonNull PhoneAccount account) {
                if (actionListener == null) {
                    return;
                }
                if (agreementView.isUserAgreementSelected()) {
                    actionListener.onAction(v, account);
                } else {
                    actionListener.onPhoneCardClicked(v, account);
                }
            }
        });
    }

    public void setUserAgreementSelected(boolean selected) {
        agreementView.setUserAgreementSelected(selected);
    }

    /**
     * Hiding the agreement also marks it selected, so card taps go straight to onAction; showing
     * it clears the selection, so the user has to select it first.
     */
    public void setUserAgreementVisible(boolean visible){
        agreementView.setUserAgreementSelected(!visible);
        agreementView.setVisibility(visible ? VISIBLE : GONE);
    }

    public DoublePhoneLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoublePhoneLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * onAction, inherited from PhoneCard.OnActionListener, receives taps made while the agreement
     * is selected; onPhoneCardClicked receives taps made while it is not.
     */
    public interface OnActionListener extends PhoneCard.OnActionListener {
        void onPhoneCardClicked(@NonNull View v, @NonNull PhoneAccount phoneAccount);
        void onLoginOtherClicked(View v);
    }
}
