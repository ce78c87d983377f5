/*
 * Shows one phone account as a card in a big or small layout, chosen once from the card_mode
 * attribute during construction. The constructors inflate the chosen layout. bind then fills the
 * avatar and text from a PhoneAccount. onClick passes the stored account to the listener, but only
 * in the small layout, and that account is whatever bind last stored.
 */
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.account.passportsdk.account_sso.R;
import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.settings.utils.AvatarStorage;

import java.io.File;

public class PhoneCard extends FrameLayout implements View.OnClickListener {

    private PhoneAccount account;
    /**
     * Set once at construction; decides which layout is inflated, how bind fills the text, and
     * whether clicks are reported.
     */
    private boolean bigMode;
    private ImageView avatarView;
    private TextView titleView;
    private TextView subTitleView;

    private OnActionListener listener;

    public PhoneCard(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public PhoneCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PhoneCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Resolves the stored avatar path through AvatarStorage and decodes it; returns null when no
     * regular file exists there or decoding fails, so the caller falls back to a default image.
     */
    @Nullable
    private static Bitmap loadAvatarBitmap(@NonNull Context ctx, @Nullable String filePath) {
        File file = AvatarStorage.getAvatarFile(ctx, filePath);
        if (file == null || !file.isFile() || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    private void initView(@NonNull Context ctx, @Nullable AttributeSet attrs) {
        // Without attrs (the code-only constructor) no card_mode is found and the default 0
        // applies.
        TypedArray typedArray = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.Passport_PhoneAccountCard, 0, 0);
        int mode = typedArray.getInt(R.styleable.Passport_PhoneAccountCard_card_mode, 0);
        // Mode 0 selects the big layout; any other value selects the small one.
        this.bigMode = mode == 0;
        typedArray.recycle();

        if (bigMode) {
            View.inflate(ctx, R.layout.passport_layout_phone_card_big, this);
        } else {
            View.inflate(ctx, R.layout.passport_layout_phone_card_small, this);
        }
        titleView = findViewById(R.id.card_title);
        subTitleView = findViewById(R.id.card_sub_title);
        avatarView = findViewById(R.id.card_title_avatar);

        // The whole card is the click target, so onClick receives this view.
        setOnClickListener(this);
    }

    /**
     * Avatar: the stored user avatar if the account has one, the default avatar if that file
     * cannot be loaded, otherwise the auth logo. Big mode titles with the phone only; small mode
     * titles with the user name, the masked user id when the name is empty, or a generic label
     * without user info, and shows the phone as subtitle.
     */
    public void bind(@NonNull PhoneAccount account) {
        this.account = account;
        if (account.hasUserAvatar()) {
            Bitmap bitmap = loadAvatarBitmap(getContext(), account.userInfo.avatarAddress);
            if (bitmap == null) {
                avatarView.setImageResource(R.drawable.passport_ic_user_avatar_default);
            } else {
                avatarView.setImageBitmap(bitmap);
            }
        } else {
            avatarView.setImageResource(R.drawable.passport_auth_logo);
        }

        if (bigMode) {
            titleView.setText(account.userInfo.phone);
        } else {
            if (account.hasUserInfo()) {
                String name = account.userInfo.userName;
                if (TextUtils.isEmpty(name)) {
                    name = account.userInfo.maskedUserId;
                }
                titleView.setText(name);
            } else {
                titleView.setText(R.string.user_name_phone_number);
            }
            subTitleView.setText(account.userInfo.phone);
        }

    }

    @Override
    public void onClick(View v) {
        // Big cards only display; their clicks stop here.
        if (bigMode) return;
        if (listener == null) return;
        listener.onAction(v, account);
    }

    public void setOnActionListener(@Nullable OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void onAction(@NonNull View view, @NonNull PhoneAccount account);
    }

}
