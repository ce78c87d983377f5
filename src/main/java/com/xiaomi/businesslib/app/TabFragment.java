/*
 * Base fragment that pairs a ViewPager with a TabLayoutExt. When onPageCreated runs setupTabs, it
 * reads the pager, the tab layout, the titles and the fragments from the subclass and inflates one
 * custom tab view per title. It then hands everything to TabViewPagerBinder and keeps the pager
 * adapter the binder builds. It throws IllegalArgumentException if the pager or tab layout is
 * null, if either list is null, or if the two lists differ in size.
 */
package com.xiaomi.businesslib.app;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.view.tablayoutext.BaseFragmentPagerAdapter;
import com.xiaomi.businesslib.view.tablayoutext.TabLayoutExt;
import com.xiaomi.businesslib.view.tablayoutext.TabViewPagerBinder;

import java.util.ArrayList;
import java.util.List;

public abstract class TabFragment extends AppFragment {
    private ViewPager viewPager;
    private TabLayoutExt tabLayout;
    private TabViewPagerBinder tabHelper;
    private BaseFragmentPagerAdapter pagerAdapter;

    protected abstract ViewPager getViewPager();

    protected abstract TabLayoutExt getTabLayout();

    protected abstract List<String> getTitles();

    /**
     * setupTabs passes this value to the binder's currentItem; the default 0 is the index of the
     * first page.
     */
    protected int getOffscreenPageLimit() {
        return 0;
    }

    protected abstract List<Fragment> getFragments();

    protected void setupTabs() {
        this.viewPager = this.getViewPager();
        this.tabLayout = this.getTabLayout();
        if (this.viewPager != null && this.tabLayout != null) {
            List<String> titles = this.getTitles();
            List<Fragment> fragments = this.getFragments();
            if (titles != null && fragments != null) {
                if (titles.size() != fragments.size()) {
                    throw new IllegalArgumentException("titles.size no eq fragments.size");
                } else {
                    int size = titles.size();
                    List<View> customViews = new ArrayList<>(size);

                    for (int i = 0; i < size; ++i) {
                        View view = this.createTabView();
                        View divider = view.findViewById(R.id.divider);
                        // Dividers are made visible on every tab but the first, and tab views
                        // without a divider view are skipped. Example with three titles: tabs 1
                        // and 2 show a divider, and tab 0 keeps its layout's default.
                        if (i > 0 && divider != null) {
                            divider.setVisibility(View.VISIBLE);
                        }
                        customViews.add(view);
                    }

                    // Titles, fragments and custom views are matched by list index, which is why
                    // the sizes are checked above.
                    this.tabHelper = (new TabViewPagerBinder.Builder<>()).tabLayout(this.tabLayout).viewPager(this.viewPager)
                            .currentItem(this.getOffscreenPageLimit()).fragments(fragments)
                            .fragmentManager(activity.getSupportFragmentManager()).customViews(customViews)
                            .titles(titles).build();
                    this.pagerAdapter = this.tabHelper.getAdapter();
                }
            } else {
                throw new IllegalArgumentException("titles or fragments is null");
            }
        } else {
            throw new IllegalArgumentException("mViewPager or mTabLayout is null");
        }
    }

    @Override
    public void onPageCreated(@Nullable Bundle savedInstanceState) {
        super.onPageCreated(savedInstanceState);
        this.setupTabs();
    }

    protected View createTabView() {
        // Inflated with a null parent, so the LayoutInflater does not apply the root element's
        // layout_* attributes here.
        return getLayoutInflater().inflate(R.layout.tab_item_of_fragment, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab;
    }
}
