/*
 * Hosts a RowsCmsFeedFragment for the feed URL routed to /cmsfeed; onCreate relies on parseIntent
 * having already filled the fields it passes to the fragment. When
 * PrivacyUtils.needsPrivacyConsent is false, it reports a page view. When it is true, it shows a
 * visitor search bar instead: searching opens SearchResultActivity, and a mode change opens the
 * privacy dialog. Confirming that dialog records consent, then either restarts the app or routes
 * to /guide. The fragment calls back into loadBackground to set the page background.
 */
package com.xiaomi.children.cmsfeed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mi.privacy.PrivacyDialogHelper;
import com.mi.privacy.viewmodel.PrivacyModel;
import com.lanmera.baseutil.PrefsUtil;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.app.PrivacyUtils;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.children.R;
import com.xiaomi.children.SplashActivity;
import com.xiaomi.children.app.App;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.kidszone.KidsZoneInitializer;
import com.xiaomi.children.search.activity.SearchResultActivity;
import com.xiaomi.children.search.widget.VisitorSearchView;
import com.xiaomi.commonlib.statistic.DeviceIdManager;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.commonlib.monitor.ActivityNullException;
import com.xiaomi.library.thread.ClickThrottle;
import com.xiaomi.library.thread.RefStore;
import com.xiaomi.statistic.param.TrackEventBuilder;

import router.api.annotation.Route;

@Route(path = "/cmsfeed")
public class RowsCmsFeedActivity extends AppActivity {
    /**
     * A type query parameter equal to "zone" switches the fragment to single rows and turns row
     * recalculation off.
     */
    private static final String ZONE_TYPE = "zone";
    /**
     * These defaults hold when the feed URL lacks type=zone or when parseIntent returns early.
     */
    private int filterRows = CmsFeedFragment.ROWS_DOUBLE;
    private boolean recalRows = true;
    private String title;
    private String assetId;
    private String assetIdDigits;
    private String targetUrl;
    private String useModeRef;

    @BindView(R.id.v_search_title)
    VisitorSearchView mSearchView;

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // With an empty feed URL the method returns before reading any extra, so title, assetId,
        // targetUrl, useModeRef and assetIdDigits stay null.
        if (TextUtils.isEmpty(mFeedUrl)) {
            return;
        }
        Uri uri = Uri.parse(mFeedUrl);
        String type = uri.getQueryParameter("type");
        if (ZONE_TYPE.equals(type)) {
            filterRows = CmsFeedFragment.ROWS_SINGLE;
            recalRows = false;
        }
        title = intent.getStringExtra("extra_title");
        assetId = intent.getStringExtra("extra_asset_id");
        targetUrl = intent.getStringExtra("target_url");
        useModeRef = intent.getStringExtra("EXTRA_USE_MODE_REF");
        // Removes every run of non-digits, so "a12-b3" becomes "123"; a null assetId gives null.
        assetIdDigits = assetId != null ? assetId.replaceAll("[^\\d]+", "") : null;
    }

    @Override
    protected boolean enableDefaultFeature() {
        return false;
    }

    @Override
    public void finish() {
        // While consent is pending and the keyword box has focus, finish() only empties and
        // unfocuses the box and hides the keyboard, leaving the page open. A later call with the
        // box unfocused closes it.
        if (PrivacyUtils.needsPrivacyConsent(this)) {
            if (mSearchView.mEtKeyword.isFocused()) {
                mSearchView.mEtKeyword.setText("");
                mSearchView.mEtKeyword.clearFocus();
                mSearchView.hideKeyboard();
            } else {
                super.finish();
            }
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cms_feed);
        ButterKnife.bind(this);

        // A kids_zone ref initialises the kids zone and closes its transition activity; a
        // kids_zone use-mode extra only closes the transition activity.
        if (!TextUtils.isEmpty(mRef) && mRef.equals("kids_zone")) {
            KidsZoneInitializer.init(this);
            KidsZoneInitializer.closeTransitionActivity();
        }

        if (!TextUtils.isEmpty(useModeRef) && useModeRef.equals("kids_zone")){
            KidsZoneInitializer.closeTransitionActivity();
        }

        // The fragment is added only when findFragment finds none, so an existing
        // RowsCmsFeedFragment is reused rather than stacked.
        final RowsCmsFeedFragment fragment = findFragment(RowsCmsFeedFragment.class);
        if (fragment == null) {
            addFragment(R.id.content, RowsCmsFeedFragment.newInstance(filterRows, mFeedUrl, recalRows, title, assetId, targetUrl));
        }

        reportPageView();
        initSearchIfLoggedIn();
    }

    private void initSearchIfLoggedIn() {
        if (PrivacyUtils.needsPrivacyConsent(this)) {
            // The back listener sets RESULT_OK and then calls the overridden finish(), so the
            // search-box check above still applies.
            setOnBackPressedListener(() -> {
                setResult(RESULT_OK);
                finish();
                return true;
            });
            setupSearchView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume while consent is pending resets the search box to empty and unfocused, for
        // example after returning from SearchResultActivity.
        if (PrivacyUtils.needsPrivacyConsent(this)) {
            mSearchView.mEtKeyword.setText("");
            mSearchView.mEtKeyword.clearFocus();
            mSearchView.hideKeyboard();
        }
    }

    private void initPrivacy(){
        DeviceIdManager.getInstance().init(this);
    }

    private void showPrivacyDialog() {
        // Returns without showing the dialog when ClickThrottle.isFastClick() reports true.
        if (ClickThrottle.isFastClick()) {
            return;
        }
        new PrivacyDialogHelper(RowsCmsFeedActivity.this).showUserPrivacyDialog(new CustomAlertDialog.ButtonCallback() {
            @Override
            public void onConfirm() {
                // 区别KidsZone隐私弹窗组件
                if (!TextUtils.isEmpty(RefStore.getRef())
                        && RefStore.getRef().equals("kids_zone")) {
                    // 初始化隐私
                    initPrivacy();
                    // 隐私打点
                    new TrackEventBuilder().setTip("115.0.0.0.2936").trackEvent("privacy");
                    // Consent is reported and saved the same way as in navigateToGuide. This
                    // branch differs only by clearing RefStore and restarting the app instead of
                    // opening /guide.
                    PrivacyModel.reportPrivacy(RowsCmsFeedActivity.this, 1);
                    PrefsUtil.putBoolean(App.getApp(), "privacy_has_requested", true);
                    RefStore.setRef("");
                    // new Handler() binds to the Looper of the thread running onConfirm and runs
                    // App.restart() 200 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            App.restart();
                        }
                    }, 200);
                } else {
                    navigateToGuide();
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void setupSearchView() {
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setItemClickListener(new VisitorSearchView.VisitorSearchListener() {
            @Override
            public void onSearch(String keyword) {
                Intent intent = new Intent(RowsCmsFeedActivity.this, SearchResultActivity.class);
                intent.putExtra("key_search", keyword);
                // Every visitor search opens SearchResultActivity with key_search_type fixed at 4.
                int type = 4;
                intent.putExtra("key_search_type", type);
                startActivity(intent);
            }

            @Override
            public void onModeChange() {
                showPrivacyDialog();
            }
        });

    }

    private void navigateToGuide() {
        // finish() only schedules closing, so the consent writes and the /guide navigation below
        // still run after this call.
        closeSplashAndSelf();

        //初始化用户隐私
        initPrivacy();

        //隐私打点
        new TrackEventBuilder().setTip("115.0.0.0.2936").trackEvent("privacy");
        PrivacyModel.reportPrivacy(RowsCmsFeedActivity.this, 1);
        PrefsUtil.putBoolean(App.getApp(), "privacy_has_requested", true);

        Router.RouterBuilder builder = Router.getInstance().newBuilder("/guide");
        // A non-empty targetUrl is forwarded to /guide; otherwise the builder gets this activity
        // as its context instead.
        if (!TextUtils.isEmpty(targetUrl)) {
            builder.appendString("target_url", targetUrl);
        } else {
            builder.withContext(RowsCmsFeedActivity.this);
        }
        builder.go();
    }

    private void closeSplashAndSelf() {
        // Both finish calls share one try, so if getActivity throws ActivityNullException, this
        // activity's own finish() is skipped and the exception is only printed.
        try {
            Activity activity = ActivityMonitor.getInstance().getActivity(SplashActivity.class);
            if (activity != null) {
                activity.finish();
            }
            finish();
        } catch (ActivityNullException e) {
            e.printStackTrace();
        }
    }

    private void reportPageView() {
        // No page view is sent while consent is pending. Otherwise the event carries the
        // digits-only asset id in the tip and the raw assetId and title as asset fields.
        if (PrivacyUtils.needsPrivacyConsent(this)) {
            return;
        }
        new TrackEventBuilder()
                .setTipAt1("115.9.0.1.2759", assetIdDigits)
                .setAssetId(assetId)
                .setAssetName(title)
                .trackView();
    }

    /**
     * Package-private entry point for RowsCmsFeedFragment.onBackgroundChanged; Glide loads the URL
     * into the R.id.background ImageView.
     */
    void loadBackground(String url) {
        com.bumptech.glide.Glide.with(this).load(url).into((ImageView) findViewById(R.id.background));
    }
}
