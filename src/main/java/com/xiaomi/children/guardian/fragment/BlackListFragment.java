/*
 * Hosts the blacklist as two ViewPager tabs, video at index 0 and audio at index 1, each linked
 * back to this fragment so it can lock tab switching while it edits. When this page becomes
 * visible it refreshes the current child's title button and empty view, then shows the tabs or the
 * sign-in hint according to login state. When it is hidden it removes the title right button.
 */
package com.xiaomi.children.guardian.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.businesslib.view.MyViewPager;
import com.xiaomi.businesslib.view.tablayoutext.TabLayoutExt;
import com.xiaomi.children.R;
import com.xiaomi.children.guardian.GuardianActivity;
import com.xiaomi.children.mine.view.MediaTabFragment;
import com.xiaomi.feature.account.Account;
import com.xiaomi.library.thread.Logger2;

import java.util.ArrayList;
import java.util.List;

public class BlackListFragment extends MediaTabFragment {

    private static final String TAG = "BlackListFragment";
    private VideoBlackListFragment videoFragment;
    private AudioBlackListFragment audioFragment;
    private MyViewPager viewPager;

    private GuardianActivity getGuardianActivity() {
        return (GuardianActivity) activity;
    }

    /**
     * Looked up through getView() on each call, so this works only while this fragment's view
     * exists.
     */
    private TabLayoutExt getTabLayout2() {
        return getView().findViewById(R.id.tab_layout);
    }

    private View getTabLine() {
        return getView().findViewById(R.id.tab_line);
    }

    public static BlackListFragment newInstance() {
        return new BlackListFragment();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        Logger2.debug(TAG, "onSupportInvisible");
        getGuardianActivity().hideTitleRightButton();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Logger2.debug(TAG, "onSupportVisible");
        // 回到这个Fragment时刷新内部Fragment的title button显隐状态
        if (viewPager != null) {
            // Only the child on the current page is refreshed, and a child's refreshEmptyState
            // also returns early unless that child is itself visible.
            if (viewPager.getCurrentItem() == 0 && videoFragment != null) {
                videoFragment.refreshEmptyState();
            } else if (viewPager.getCurrentItem() == 1 && audioFragment != null) {
                audioFragment.refreshEmptyState();
            }
        }
        // INVISIBLE rather than GONE hides the tab row but keeps its space in the layout.
        if (Account.INSTANCE.isLogin()) {
            getTabLine().setVisibility(View.VISIBLE);
            getTabLayout2().setVisibility(View.VISIBLE);
            getGuardianActivity().hideSignInView();
        } else {
            getTabLine().setVisibility(View.INVISIBLE);
            getTabLayout2().setVisibility(View.INVISIBLE);
            getGuardianActivity().showSignInHint(getString(R.string.guardian_blacklist_no_signin));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blacklist_tab;
    }

    @Override
    protected List<Fragment> getFragments() {
        // Builds new children on each call and overwrites videoFragment and audioFragment, so
        // those fields point at the last list returned. setParentFragment runs before the list is
        // returned, so the children's bind methods can reach setTabsEnabled.
        List<Fragment> fragments = new ArrayList<>(2);
        videoFragment = VideoBlackListFragment.newInstance();
        audioFragment = AudioBlackListFragment.newInstance();
        videoFragment.setParentFragment(this);
        audioFragment.setParentFragment(this);
        fragments.add(videoFragment);
        fragments.add(audioFragment);
        return fragments;
    }

    @Override
    protected ViewPager getViewPager() {
        // viewPager is assigned only here, and setTabsEnabled depends on it being set.
        viewPager = getView().findViewById(R.id.viewpager);
        return viewPager;
    }

    /**
     * Passing false stops both swiping and tab taps, so the user cannot switch away from a child
     * in edit mode; the children pass true again when they leave it.
     */
    public void setTabsEnabled(boolean enabled) {
        viewPager.setCanScroll(enabled);
        getTabLayout2().setTabClickable(enabled);
    }

    @Override
    protected String getPageId() {
        return "115.14.2.1.9367";
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
