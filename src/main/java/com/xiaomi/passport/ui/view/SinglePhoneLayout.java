/*
 * Presents one local phone account with an agreement view, a login-or-register button and a
 * login-other button, and sends taps to a single listener. bind stores the account, sets up the
 * agreement view and card, and picks the button text from whether the account needs registering.
 * When the button is tapped, it calls onAction or onLogin, depending on the agreement selection at
 * that moment.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.account.passportsdk.account_sso.R;
import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.license.LoginAgreementAndPrivacy;

public class SinglePhoneLayout extends FrameLayout {

    private PhoneCard phoneCard;
    private AgreementView agreementView;
    /**
     * Set by bind and handed to the listener on a tap; null until bind runs.
     */
    private PhoneAccount account;
    private OnSinglePhoneActionListener listener;
    private Button registerButton;

    public SinglePhoneLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SinglePhoneLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SinglePhoneLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        View.inflate(context, R.layout.passport_layout_single_phone_layout, this);
        agreementView = findViewById(R.id.agreement_view);
        phoneCard = findViewById(R.id.phone_account);
        registerButton = findViewById(R.id.btn_login_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the agreement selected the tap goes to onAction, otherwise to onLogin;
                // without a listener nothing happens.
                if (listener == null) return;
                if (agreementView.isUserAgreementSelected()) {
                    listener.onAction(v, account);
                } else {
                    listener.onLogin(v, account);
                }
            }
        });
        findViewById(R.id.btn_login_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLoginOther(v);
                }
            }
        });
    }

    public boolean isAgreementChecked(){
        return agreementView.isUserAgreementSelected();
    }

    public void bind(@NonNull PhoneAccount account, @NonNull LoginAgreementAndPrivacy hybridHelper) {
        this.account = account;
        agreementView.setLoginAgreementAndPrivacy(hybridHelper);
        agreementView.setPhoneAccounts(new PhoneAccount[]{account});
        phoneCard.bind(account);

        // needRegister true shows the register text, false the login text.
        String registerText = account.needRegister() ?
                            getContext().getString(R.string.register_by_local_phone_long_text):
                            getContext().getString(R.string.login_by_local_phone_long_text);
        registerButton.setText(registerText);
    }

    public void setOnActionListener(OnSinglePhoneActionListener listener) {
        this.listener = listener;
    }

    public void setUserAgreementSelected(boolean isChecked) {
        agreementView.setUserAgreementSelected(isChecked);
    }

    /**
     * Hiding the agreement also marks it selected, and showing it clears the selection:
     * setUserAgreementVisible(false) leaves it GONE but selected, so the button then calls
     * onAction. A later setUserAgreementSelected call overrides this.
     */
    public void setUserAgreementVisible(boolean isVisible) {
        agreementView.setUserAgreementSelected(!isVisible);
        agreementView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Extends the card listener, so onAction serves the register button when the agreement is
     * selected and also card taps, which the card reports only in its small mode.
     */
    public interface OnSinglePhoneActionListener extends PhoneCard.OnActionListener {
        void onLoginOther(View view);

        void onLogin(@NonNull View view, @NonNull PhoneAccount account);
    }

}
