/*
 * Renders the login page header from an inflated layout holding a back button, a help icon, a help
 * text label and a country name, and forwards taps on them to one OnActionListener. Every
 * constructor runs initView, which inflates the layout into this FrameLayout, looks up the four
 * child views, makes this class their click handler and sets their accessibility descriptions.
 * Callers then control visibility through hide, showCountryName and updateHelpVisibility, and set
 * the country text with setCountryName.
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
import com.xiaomi.passport.utils.config.PassportUiConfig;

public class AccountLoginPageHeader extends FrameLayout implements View.OnClickListener {

    @NonNull
    private View backView;
    @NonNull
    private View helpView;
    @NonNull
    private TextView countryNameView;
    /**
     * Null until setOnActionListener is called; while it is null, onClick ignores every tap.
     */
    @Nullable
    private OnActionListener actionListener;
    @NonNull
    private TextView helpTextView;

    public AccountLoginPageHeader(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * The descriptions are read from string resources, so they use the locale in effect when
     * initView runs.
     */
    private void updateContentDescriptions() {
        helpView.setContentDescription(getResources().getString(R.string.header_help));
        backView.setContentDescription(getResources().getString(R.string.back));
    }

    private void initView(@NonNull Context context) {
        // Inflating with this as the root attaches the layout's views as children, so the
        // findViewById lookups below search that layout.
        LayoutInflater.from(context).inflate(R.layout.passport_layout_account_login_page_header_backup, this);
        backView = findViewById(R.id.header_back);
        backView.setOnClickListener(this);
        helpView = findViewById(R.id.header_help);
        helpView.setOnClickListener(this);
        countryNameView = findViewById(R.id.header_country_name);
        countryNameView.setOnClickListener(this);
        helpTextView = findViewById(R.id.header_help_tv);
        helpTextView.setOnClickListener(this);

        updateContentDescriptions();
    }

    public void hide(){
        setVisibility(View.GONE);
    }

    /**
     * Showing or hiding the country name also makes the whole header visible, which undoes an
     * earlier hide.
     */
    public void showCountryName(boolean needCountryName) {
        setVisibility(VISIBLE);
        countryNameView.setVisibility(needCountryName ? VISIBLE : GONE);
    }


    public void setCountryName(String countryName) {
        countryNameView.setText(countryName);
    }

    /**
     * The static PassportUiConfig.showHelpText flag is read on each call, so calling this again
     * after the flag changes swaps which of the two help views is shown.
     */
    public void updateHelpVisibility() {
        // help is shown either as an icon or as a text label
        if (PassportUiConfig.showHelpText) {
            helpView.setVisibility(GONE);
            helpTextView.setVisibility(VISIBLE);
        } else {
            helpView.setVisibility(VISIBLE);
            helpTextView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }
        int targetViewId = v.getId();
        if (targetViewId == R.id.header_back) {
            actionListener.onBackClicked(v);
        } else if (targetViewId == R.id.header_help || targetViewId == R.id.header_help_tv) {
            actionListener.onHelpClicked(v);
        } else if (targetViewId == R.id.header_country_name) {
            actionListener.onCountryNameClicked(v);
        } else {
            // Only the four views wired in initView use this class as their listener, so this is
            // reached only if it was registered on some other view.
            throw new IllegalStateException("unknown id " + targetViewId);
        }
    }

    /**
     * Replaces any earlier listener; passing null makes every tap do nothing.
     */
    public void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnActionListener {
        void onBackClicked(View v);

        void onHelpClicked(View v);

        void onCountryNameClicked(View v);
    }

    public AccountLoginPageHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AccountLoginPageHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
