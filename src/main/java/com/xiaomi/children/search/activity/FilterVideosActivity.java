/*
 * Routed screen with no title bar that hosts a FilterVideosFragment. On creation it copies the
 * goals_id and goals_name extras from the launching intent into the fragment's arguments. It then
 * installs the fragment in the base content container and records a page view each time it
 * resumes.
 */
package com.xiaomi.children.search.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.children.R;
import com.xiaomi.children.search.fragment.FilterVideosFragment;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.statistic.param.TrackEventBuilder;

import router.api.annotation.Route;

@Route(path = "/filter_videos")
public class FilterVideosActivity extends AppActivity {


    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String goalsId = intent.getStringExtra("goals_id");
        String goalsName = intent.getStringExtra("goals_name");

        Fragment fragment = new FilterVideosFragment();

        Bundle bundle = new Bundle();
        bundle.putString("goals_id", goalsId);
        bundle.putString("goals_name", goalsName);
        fragment.setArguments(bundle);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace removes whatever fragment already sits in the container, including one restored
        // after recreation, so only the new instance remains.
        transaction.replace(R.id.fl_content_base, fragment);
        // The transaction runs synchronously, so the fragment is attached before onCreate returns.
        // The state-loss variant does not throw if state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reporting from onResume means every return to this screen counts as another page view.
        trackPageView();
    }

    private void trackPageView() {
        new TrackEventBuilder()
                .setBelongPage("培养目标列表")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .trackEvent("page_view");
    }
}
