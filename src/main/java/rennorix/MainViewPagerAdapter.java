package rennorix;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Top pager of the home screen: page 0 is main_Tab1, page 1 is main_Tab2.
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

    public MainViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new main_Tab1();
        }
        return new main_Tab2();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
