/*
 * Feeds a ViewPager from two parallel lists, fragments and their tab titles, both indexed by page
 * position.
 */
package pelvovex.com.ylg.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import pelvovex.com.ylg.base.BaseFragment;

/**
 * Pages over the given fragments, titled from titleList (for TabLayout.setupWithViewPager).
 */
public class SwitchFragmentAdapter extends FragmentPagerAdapter {
    /**
     * getItem returns these same instances; FragmentPagerAdapter calls it only when no fragment is
     * yet tagged for that position.
     */
    private ArrayList<BaseFragment> fragmentList;
    /**
     * Must have at least as many entries as fragmentList, since getPageTitle indexes it by the
     * same position.
     */
    private List<String> titleList;

    public SwitchFragmentAdapter(FragmentManager fm, ArrayList<BaseFragment> fragmentList, List<String> titleList) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
