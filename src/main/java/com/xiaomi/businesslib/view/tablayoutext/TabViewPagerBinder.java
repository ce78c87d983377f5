/*
 * Binds a TabLayoutExt to a ViewPager in one step. A Builder collects the two views, either tabs
 * or custom tab views, either fragments with a fragment manager or a ready adapter, the titles and
 * a start page. build() hands the Builder to the private constructor, which checks the inputs,
 * sets the pager adapter, links the tab layout, rebuilds the tabs, selects the page and applies
 * the titles. After construction, only the titles can be changed, through setTitles.
 */
package com.xiaomi.businesslib.view.tablayoutext;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * TabLayoutExt和ViewPager绑定
 */
public class TabViewPagerBinder<F extends Fragment> {

    private TabLayoutExt tabLayout;
    private ViewPager viewPager;
    private List<TabLayoutExt.Tab> tabs;
    private List<View> customViews;
    private FragmentManager fragmentManager;
    private List<F> fragments;
    private BaseFragmentPagerAdapter<F> adapter;
    private List<String> titles;
    /**
     * This is the page selected at bind time. It stays 0 when the builder never sets it.
     */
    private int currentItem;

    private TabViewPagerBinder(Builder<F> builder) {
        this.tabLayout = builder.tabLayout;
        this.viewPager = builder.viewPager;
        this.tabs = builder.tabs;
        this.customViews = builder.customViews;
        this.fragments = builder.fragments;
        this.adapter = builder.adapter;
        this.fragmentManager = builder.fragmentManager;
        this.titles = builder.titles;
        this.currentItem = builder.currentItem;
        // Checks run only after every field is copied, so all of them see the builder's final
        // state.
        if (tabLayout == null || viewPager == null) {
            throw new IllegalArgumentException("tabLayoutExt or viewPager is null");
        }
        // At least one of the two tab sources must be present. When both are given, the tabs list
        // wins and the custom views are ignored.
        if (tabs == null && customViews == null) {
            throw new IllegalArgumentException("tabs or custommViews is null");
        }
        // A supplied adapter is used as is, and the fragment manager and fragments are then
        // ignored. Otherwise both are required, and the fragment list must hold at least one
        // fragment.
        if (adapter == null) {
            if (fragmentManager == null || fragments == null || fragments.size() == 0) {
                throw new IllegalArgumentException("fm or fragments is null, fragments size is 0");
            }
            adapter = new BaseFragmentPagerAdapter<>(fragmentManager, fragments);
            viewPager.setAdapter(adapter);
        } else {
            viewPager.setAdapter(adapter);
        }

        // All tabs are removed right after linking, so the layout ends up with exactly the given
        // tabs or custom views, in list order.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.removeAllTabs();

        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                tabLayout.addTab(tabs.get(i));
            }
        } else if (customViews != null) {
            for (int i = 0; i < customViews.size(); i++) {
                // Each custom view gets its own new tab, so tab i shows custom view i.
                TabLayoutExt.Tab newTab = tabLayout.newTab();
                newTab.setCustomView(customViews.get(i));
                tabLayout.addTab(newTab);
            }
        }
        // The page is selected only after the tabs exist. Titles are applied last, and setTitles
        // throws on null, so the builder must receive one title per tab or build fails.
        viewPager.setCurrentItem(currentItem);
        setTitles(titles);
    }

    public BaseFragmentPagerAdapter<F> getAdapter() {
        return adapter;
    }

    /**
     * Sets the text of each tab by index. Titles must be non-null and match the layout's tab
     * count, so 3 tabs need 3 titles; otherwise an IllegalArgumentException is thrown. The field
     * is assigned before the checks run.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
        if (titles != null) {
            if (titles.size() != tabLayout.getTabCount()) {
                throw new IllegalArgumentException("titles length no equals tablayout tabs length");
            }
            for (int i = 0; i < titles.size(); i++) {
                String title = titles.get(i);
                tabLayout.getTabAt(i).setText(titles.get(i));
            }
        } else {
            throw new IllegalArgumentException("titles is null");
        }
    }

    /**
     * A fluent builder. Each add method creates its list on first use and appends to it, while the
     * list setters replace the whole list. Add calls made after a list setter therefore append
     * into the list object that was passed in.
     */
    public static class Builder<F extends Fragment> {
        private TabLayoutExt tabLayout;
        private ViewPager viewPager;
        private List<TabLayoutExt.Tab> tabs;
        private List<View> customViews;
        private FragmentManager fragmentManager;
        private List<F> fragments;
        private BaseFragmentPagerAdapter<F> adapter;
        private List<String> titles;
        private int currentItem;

        public Builder<F> addCustomView(View v) {
            if (customViews == null) {
                customViews = new ArrayList<>();
            }
            this.customViews.add(v);
            return this;
        }

        public Builder<F> addFragment(F fragment) {
            if (fragments == null) {
                fragments = new ArrayList<F>();
            }
            this.fragments.add(fragment);
            return this;
        }

        public Builder<F> addTab(TabLayoutExt.Tab tab) {
            if (tabs == null) {
                tabs = new ArrayList<>();
            }
            this.tabs.add(tab);
            return this;
        }

        public Builder<F> addTitle(String title) {
            if (titles == null) {
                titles = new ArrayList<>();
            }
            this.titles.add(title);
            return this;
        }

        /**
         * All validation happens in the constructor, so build throws IllegalArgumentException on
         * invalid input.
         */
        public TabViewPagerBinder<F> build() {
            TabViewPagerBinder<F> binder = new TabViewPagerBinder<F>(this);
            return binder;
        }

        public Builder<F> customViews(List<View> customViews) {
            this.customViews = customViews;
            return this;
        }

        public Builder<F> fragmentManager(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
            return this;
        }

        public Builder<F> adapter(BaseFragmentPagerAdapter<F> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder<F> fragments(List<F> fragments) {
            this.fragments = fragments;
            return this;
        }

        public Builder<F> currentItem(int currentItem) {
            this.currentItem = currentItem;
            return this;
        }

        public Builder<F> tabLayout(TabLayoutExt tabLayoutExt) {
            this.tabLayout = tabLayoutExt;
            return this;
        }

        public Builder<F> tabs(List<TabLayoutExt.Tab> tabs) {
            this.tabs = tabs;
            return this;
        }

        public Builder<F> titles(List<String> titles) {
            this.titles = titles;
            return this;
        }

        public Builder<F> viewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

    }


}
