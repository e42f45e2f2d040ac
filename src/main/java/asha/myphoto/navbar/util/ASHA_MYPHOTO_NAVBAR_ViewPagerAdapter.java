/*
 * Keeps two parallel lists, fragments and titles, filled together by addFragment. A page's
 * position is therefore also its title's index, and pages appear in the order they were added.
 */
package asha.myphoto.navbar.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages in the order they are added.
 */
public class ASHA_MYPHOTO_NAVBAR_ViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Both lists always have the same length, because addFragment is the only place either grows.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();

    public ASHA_MYPHOTO_NAVBAR_ViewPagerAdapter(FragmentManager manager) {
        super(manager);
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
}
