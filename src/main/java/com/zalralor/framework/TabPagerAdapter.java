/*
 * Fixed tab pages for a ViewPager: addFragment appends a page and its title to two lists of equal
 * length, so one index finds both. Lookups by title go through the title list's position.
 */
package com.zalralor.framework;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a screen's tabs, each with its title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<Fragment>();
    private final List<String> titles = new ArrayList<String>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * The position of the tab with that title, or -1.
     */
    public int getPositionByTitle(String title) {
        // With duplicate titles, the first one wins.
        return titles.indexOf(title);
    }

    public Fragment getFragmentByTitle(String title) {
        int position = getPositionByTitle(title);
        // Null when no tab has that title.
        return position == -1 ? null : fragments.get(position);
    }
}
