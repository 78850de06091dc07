package report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.galdedex.isi.R;
import com.galdedex.isi.SlidingMenuMain;

/**
 * Report screen with three swipeable tabs and the shared sliding menu.
 */
public class Report extends ActionBarActivity {

    //Declare 'Report' variables
    CharSequence Titles[] = {"TRAIL LOGS","TRANSACTION HISTORY","SUCCESSFUL TRANSACTION"};
    /**
     * Must match the length of Titles; the adapter receives both.
     */
    int NumbOfTabs = 3;

    // sliding menu main declaration
    SlidingMenuMain slidingMenuMain;
    int msgStatus;

    // View Pager and Adapter Declaration Tabs
    ViewPagerAdapter adapter;
    ViewPager pager;
    SlidingTabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        //Sliding menu main
        slidingMenuMain=new SlidingMenuMain(this, "Report");

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent. Only 1 triggers the prompt below.
        msgStatus = intent.getIntExtra("messageReport", 0);

        // Passing Adapter class to adapter with fragmentManager
        adapter =  new ViewPagerAdapter(getSupportFragmentManager(),Titles,NumbOfTabs);

        // Assigning ViewPager View and setting the adapter
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // Assiging the Sliding Tab Layout View
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The same indicator colour is used for every tab position.
                return getResources().getColor(R.color.orange_success);
            }
        });

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);

        if(msgStatus == 1) {
            Toast.makeText(this,"Please select your report.", Toast.LENGTH_SHORT).show();
            // This clears only the field. A recreated activity gets the same intent again, so the
            // prompt reappears.
            msgStatus=0;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Sliding menu
        if (keyCode == KeyEvent.KEYCODE_MENU){
            slidingMenuMain.toggleMenu();
            return true;
        }

        // Back closes an open menu first and finishes only when it is already closed. Both cases
        // consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sliding menu
            if(slidingMenuMain.menuShow())
                slidingMenuMain.toggleMenu();
            else
                finish();
            return true;
        }
        // Other keys are reported unhandled without calling super.
        return false;
    }
}
