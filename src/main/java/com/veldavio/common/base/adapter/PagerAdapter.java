/*
 * Supplies a ViewPager with pages from a list of fragments and with tab titles from a parallel
 * array. FragmentStatePagerAdapter creates the pages and saves their state. Returning
 * POSITION_NONE makes every page rebuild on notifyDataSetChanged, and destroyItem also detaches
 * the fragment's view from the container.
 */
package com.veldavio.common.base.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Indexed in step with fragmentList; getPageTitle throws ArrayIndexOutOfBoundsException when
     * there are fewer titles than fragments.
     */
    private String[] titles;

    public PagerAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragmentList.get(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        //位置已不在列表中时不再移除视图
        if (position > fragmentList.size() - 1)
            return;
        container.removeView(fragmentList.get(position).getView());
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
