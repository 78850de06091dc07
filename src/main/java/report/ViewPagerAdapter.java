/*
 * Supplies the three report tabs to a pager: it creates a tab fragment for each position and
 * reports the titles and page count given to its constructor. As a FragmentStatePagerAdapter it
 * calls getItem when a page is needed, and each call here returns a new instance.
 */
package report;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter{
    CharSequence Titles[];
    int NumbOfTabs;
    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabs){
        super(fm);
        this.Titles=mTitles;
        this.NumbOfTabs=mNumbOfTabs;
    }
    @Override
    public Fragment getItem(int position) {
            // Position 0 gives Tab1 and 1 gives Tab2; every other position, including any beyond
            // 2, gives Tab3.
            if(position==0){
                return new Tab1();
            }else if (position == 1){
                return new Tab2();
            }
                return new Tab3();
            }
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles is indexed by position, so it needs at least NumbOfTabs entries or this throws
        // ArrayIndexOutOfBoundsException.
        return Titles[position];
    }
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
