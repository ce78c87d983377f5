/*
 * Shows the "more" screen of the parent centre. A radio group switches between a version fragment
 * and the user agreement, which is loaded in the inherited web view. onCreate binds views, loads
 * or recovers the version fragment, wires the listener, sets the title and then hides the state
 * layout. dataLoaded makes the agreement URL load once unless retry is pressed.
 */
package com.xiaomi.children.guardian;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanmera.xwebview.XgameWebView;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.businesslib.utils.FragmentUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.children.R;
import com.xiaomi.children.guardian.fragment.VersionFragment;
import com.xiaomi.children.webview.WebViewActivity;

import router.api.annotation.Route;

@Route(path = "/guardian_more")
public class GuardianMoreActivity extends WebViewActivity {

    @BindView(R.id.rg_more_navigation)
    RadioGroup rgMoreNavigation;
    @BindView(R.id.rb_version)
    RadioButton rbVersion;
    @BindView(R.id.rb_user_agreement)
    RadioButton rbUserAgreement;
    @BindView(R.id.tb_base)
    TitleBar mTitleBar;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.sf_state)
    StatefulFrameLayout mSfState;
    /**
     * Set after the user agreement URL is requested; the reload button resets it.
     */
    private boolean dataLoaded;
    private VersionFragment versionFragment;

    @Override
    public void onProgressChanged(int progress) {
        super.onProgressChanged(progress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guardian_more;
    }

    protected boolean isTitleBarEnabled() {
        return false;
    }

    protected void initData() {
    }

    protected int getTitleResId() {
        return -1;
    }

    @Override
    protected void onLoadError(int errorCode) {
        super.onLoadError(errorCode);
    }

    @Override
    protected void onPageFinished(String url) {
        super.onPageFinished(url);
    }

    @Override
    protected XgameWebView createWebView() {
        return findViewById(R.id.web_view);
    }

    /**
     * Reuses a version fragment left in the fragment manager after recreation instead of loading a
     * second root.
     */
    private void setupNavigation() {
        versionFragment = findFragment(VersionFragment.class);
        if (versionFragment == null) {
            versionFragment = VersionFragment.newInstance();
            loadRootFragment(R.id.fl_content, versionFragment);
        }

        rgMoreNavigation.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                // Hiding the web view and the state layout uncovers the version fragment in
                // fl_content.
                case R.id.rb_version:
                    webView.setVisibility(View.GONE);
                    mSfState.setVisibility(View.GONE);
                    FragmentUtils.showFragment(getSupportDelegate(), getSupportFragmentManager(), versionFragment);
                    break;
                case R.id.rb_user_agreement:
                    showUserAgreement();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Hides the version fragment and shows the web area; the URL is requested only on the first
     * call, or after retry clears dataLoaded.
     */
    private void showUserAgreement() {
        FragmentUtils.hideFragment(getSupportDelegate(), getSupportFragmentManager(), versionFragment);
        webView.setVisibility(View.VISIBLE);
        mSfState.setVisibility(View.VISIBLE);
        if (!dataLoaded) {
            mSfState.setState(StatefulFrameLayout.State.LOADING);
            loadUrl(UrlConfig.userAgreementUrl, false);
            dataLoaded = true;
        }
    }

    @Override
    protected void handleBackPressed() {
        // The web view's own back runs after the base back handling, not in place of it.
        super.handleBackPressed();
        goBackInWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before setupNavigation, which uses rgMoreNavigation.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupNavigation();
        mTitleBar.setTitle("更多");
        // Retry clears dataLoaded, so showUserAgreement requests the agreement URL again.
        mSfState.setOnReloadClickListener(new StatefulFrameLayout.OnReloadClickListener() {
            @Override
            public void onReloadClick() {
                dataLoaded = false;
                showUserAgreement();
            }

            @Override
            public void onStateChanged(StatefulFrameLayout.State state) {

            }
        });
        // The state layout starts hidden, so the version fragment shows until the agreement tab is
        // chosen.
        mSfState.setVisibility(View.GONE);
    }
}
