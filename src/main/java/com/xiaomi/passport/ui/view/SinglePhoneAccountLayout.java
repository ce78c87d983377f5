/*
 * Lays out one phone account for login: an account card, an agreement view, a container for an
 * optional protocol view and a login-other button. setProtocalHolder should run before bind,
 * because bind hands the card whatever holder is stored at that moment. One listener serves both
 * this layout and the card.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.account.passportsdk.account_sso.R;
import com.xiaomi.passport.ui.data.PhoneAccount;

public class SinglePhoneAccountLayout extends FrameLayout {

    private PhoneAccountCard accountCard;
    private AgreementView agreementView;

    @Nullable
    private OnLoginOtherListener listener;
    private FrameLayout protocolContainer;
    private Context context;
    private ProtocolHolder protocolHolder;

    public SinglePhoneAccountLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SinglePhoneAccountLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SinglePhoneAccountLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        this.context = context;
        View.inflate(context, R.layout.passport_layout_single_phone_account, this);

        findViewById(R.id.btn_login_other).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies the listener first, then clears the protocol holder's checked state,
                // whether or not a listener is set.
                if (listener != null) {
                    listener.onLoginOther(v);
                }
                if (protocolHolder != null) {
                    protocolHolder.setChecked(false);
                }
            }
        });

        agreementView = findViewById(R.id.agreement_view);
        accountCard = findViewById(R.id.phone_account);
        protocolContainer = findViewById(R.id.protocal_container);
    }

    public void bind(@NonNull PhoneAccount account) {
        agreementView.setPhoneAccounts(new PhoneAccount[]{account});
        // Tags the card with a fixed source string and passes the current protocol holder, which
        // is still null if setProtocalHolder has not run.
        accountCard.bind(account, "phoneaccount_singlelogin");
        accountCard.setProtocalHolder(this.protocolHolder);
    }

    public void setOnActionListener(@Nullable OnLoginOtherListener listener) {
        this.listener = listener;
        // The same object also acts as the card's listener, because OnLoginOtherListener extends
        // the card's listener interface.
        accountCard.setOnActionListener(listener);
    }

    public void setProtocalHolder(ProtocolHolder protocolHolder) {
        // A null holder is ignored and leaves any earlier holder in place; each non-null call adds
        // that holder's view to the container.
        if (protocolHolder != null) {
            protocolContainer.addView(protocolHolder.getView());
            this.protocolHolder = protocolHolder;
        }
    }

    public interface OnLoginOtherListener extends PhoneAccountCard.PhoneAccountCardListener {
        void onLoginOther(View view);
    }

}
