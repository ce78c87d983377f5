/*
 * Serves a list of fragments to a ViewPager, treating a null list as empty, and gives each page an
 * id built from its fragment class and position.
 */
package com.xiaomi.businesslib.view.tablayoutext;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 基础的viewpager和TabLayoutExt适配器
 */
public class BaseFragmentPagerAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private List<F> fragments;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<F> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public List<F> getFragments() {
        return fragments;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so the pager shows no pages and never calls getItem.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        Fragment fragment = getItem(position);
        if (fragment != null) {
            // The id is the hash of the class name followed by the position. For example, a
            // fragment of class a.b.Home at position 2 hashes "a.b.Home2", so the same class at
            // the same position always gets the same id.
            String id = fragment.getClass().getName().toString() + position;
            if (id != null) {
                return id.hashCode();
            }
        }
        return super.getItemId(position);
    }
}
