/*
 * A five-row list built from moreItems with an ArrayAdapter; the tap handler picks the target
 * screen by row position alone.
 */
package settingsfiles;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdedex.isi.R;

/**
 * The More list from the sliding menu. The first four rows open More_Intent with the
 * more_status it reads; FAQ opens More_FAQ.
 */
public class More extends ActionBarActivity {

    /**
     * Row order matters: index i here pairs with moreStatus[i], and FAQ must stay last, past the
     * end of moreStatus.
     */
    String[] moreItems = {"About us", "Contact us", "Terms and Conditions", "Privacy Policy", "FAQ"};
    // Spelled as More_Intent compares them, "pivacy_policy" included.
    String[] moreStatus = {"aboutus", "contactus", "TnC", "pivacy_policy"};
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);

        listView = (ListView) findViewById(R.id.more_listView);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.more_list_item, moreItems));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 2 ("Terms and Conditions") sends "TnC", while position 4
                // ("FAQ") is not below 4, so it takes the else branch. Any row added after FAQ
                // would also open More_FAQ.
                if (position < moreStatus.length) {
                    Intent intent = new Intent(More.this, More_Intent.class);
                    intent.putExtra("more_status", moreStatus[position]);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(More.this, More_FAQ.class);
                    startActivity(intent);
                }
            }
        });
    }
}
