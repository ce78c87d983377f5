/*
 * Runs a four-page swipeable intro. Each page is an IntroFragment given its index, shown in a
 * ViewPager with a dot TabLayout, and only the last page shows the enter button. onCreate binds
 * the views, builds the pages and adapter, stores a preference flag, and then registers the page
 * listener, which reads the fragments list that the adapter keeps in sync. Selecting a page starts
 * its GIF and stops the one on the page selected before it. The enter button routes to the main
 * page, forwarding any target_url the launching intent carried, and closes this screen.
 */
package com.xiaomi.children.guide;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.library.thread.PreferenceUtil;

import router.api.annotation.Route;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/guide")
public class IntroActivity extends AppActivity implements ItemActionListener {
    @BindView(R.id.vp_guide)
    ViewPager mVpGuide;
    @BindView(R.id.tv_enter_app)
    View mTvEnterApp;

    /**
     * Shared by the adapter and the page listener; the adapter overwrites entries with the
     * instances the fragment manager actually shows.
     */
    List<IntroFragment> fragments;

    @BindView(R.id.tabDots)
    TabLayout tabLayout;

    private String targetUrl;
    /**
     * Index of the last selected page, starting at 0 so the first switch stops page 0's GIF.
     */
    private int currentPage;

    @Override
    public void onPrimaryAction() {
        // Hidden at start because page 0 is not the last page; after that the page listener
        // toggles it.
        mTvEnterApp.setVisibility(View.INVISIBLE);
        fragments = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            IntroFragment fragment = new IntroFragment();
            Bundle bundle = new Bundle();
            // The key matches IntroFragment.ARG_PAGE, and index i picks that page's images, so the
            // count of 4 must match the fragment's image arrays.
            bundle.putInt("intent_page", i);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        GuideAdapter adapter = new GuideAdapter(getSupportFragmentManager());
        mVpGuide.setAdapter(adapter);
        // Passing true makes the dot tabs rebuild whenever the adapter's data changes.
        tabLayout.setupWithViewPager(mVpGuide, true);

    }

    @Override
    public void onSecondaryAction() {
        mVpGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the last page the enter button takes the place of the dots.
                if (position != fragments.size() - 1) {
                    mTvEnterApp.setVisibility(View.INVISIBLE);
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    mTvEnterApp.setVisibility(View.VISIBLE);
                    tabLayout.setVisibility(View.INVISIBLE);
                }

                fragments.get(position).startGif();
                // Stops the previous page only when it differs, so re-selecting the same page does
                // not stop the GIF that was just restarted.
                if (position!=currentPage){
                    fragments.get(currentPage).stopGif();
                }
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public class GuideAdapter extends FragmentPagerAdapter {

        /**
         * Kept so destroyItem and instantiateItem can run their own hide and show transactions.
         */
        private FragmentManager fragmentManager;

        public GuideAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Skips the superclass, so the fragment stays attached and keeps its view;
         * commitAllowingStateLoss lets the hide run even after state has been saved.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            //不销毁碎片，只将其隐藏，切换回来时再显示
            fragmentManager.beginTransaction().hide((Fragment) object).commitAllowingStateLoss();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super can return a fragment the manager already holds instead of the list's own
            // instance, so the list is updated to match; show undoes an earlier hide from
            // destroyItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, (IntroFragment) fragment);
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }
    }

    @Override
    protected boolean needTitleBar() {
        return false;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A null intent leaves targetUrl null, so no target_url is forwarded later.
        if (intent == null) return;
        targetUrl = intent.getStringExtra("target_url");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        // Order matters: the pages list must exist before onSecondaryAction's listener indexes it.
        onPrimaryAction();
        onRefresh2();
        onSecondaryAction();
    }

    @Override
    public void onClick(View v) {

    }

    @OnClick(R.id.tv_enter_app)
    public void onViewClicked() {
        Router.RouterBuilder builder = Router.getInstance().newBuilder("/mainpage");
        // Only a non-empty target_url is appended; finish follows so going back does not return to
        // the intro.
        if (!TextUtils.isEmpty(targetUrl)) {
            builder.appendString("target_url", targetUrl);
        }
        builder.go();
        finish();
    }

    @Override
    public void onRefresh2() {
        // Stores true under sp_guide each time this screen is created.
        PreferenceUtil.putBoolean(this,"sp_guide",true);
    }

}
