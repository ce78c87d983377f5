/*
 * Opens a search result screen. It reads the keyword and search type from the launching Intent,
 * records a search event unless privacy consent is still needed, and hosts a SearchResultFragment
 * that receives the same two values as arguments.
 */
package com.xiaomi.children.search.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.app.PrivacyUtils;
import com.xiaomi.children.R;
import com.xiaomi.children.search.constant.SearchConstants;
import com.xiaomi.children.search.fragment.SearchResultFragment;
import com.xiaomi.statistic.param.TrackEventBuilder;

public class SearchResultActivity extends AppActivity {
    // 搜索统计
    private void trackSearchResult(String keyword, Number type) {
        // No event is sent while consent is pending, but the fragment is still shown.
        if (PrivacyUtils.needsPrivacyConsent(this)) {
            return;
        }
        TrackEventBuilder builder = new TrackEventBuilder()
                .setTip("115.15.0.1.2938")
                .putString("state", "search")
                .putString("keyword", keyword)
                .putNumber("type", type);
        builder.trackEvent("search");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String key = intent.getStringExtra("key_search");
        // A launch without a type is treated as TYPE_FOUR; a missing keyword stays null and is
        // passed along unchanged.
        int type = intent.getIntExtra("key_search_type", SearchConstants.SearchType.TYPE_FOUR);
        trackSearchResult(key, type);
        Fragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_search", key);
        bundle.putInt("key_search_type", type);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content_base, fragment);
        // Commits at once, so the fragment is attached before onCreate returns.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
