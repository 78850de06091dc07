/*
 * List adapter that shows each ContactUsList as a title plus one detail line, chosen by the type
 * string fixed at construction. getCount, getItem and getView all read the list given to the
 * constructor, and getView reuses a recycled row whenever one is passed in.
 */
package voucher2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdedex.isi.R;

import java.util.List;

public class CustomContactList extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<ContactUsList> listItems;
    /**
     * Must be non-null, since getView calls equals on it. The values it checks for are "map",
     * "phone", "website" and "fb".
     */
    private String type;

    public CustomContactList(Activity activity2, List<ContactUsList> detailsItems, String intent_type){
        activity = activity2;
        listItems = detailsItems;
        type = intent_type;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first getView and kept for every later row.
        if(inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(convertView == null)
            convertView = inflater.inflate(R.layout.custom_contactus, null);

        TextView contact_title = (TextView)convertView.findViewById(R.id.txt_contactName);
        TextView contact_detail = (TextView)convertView.findViewById(R.id.txt_contactContent);

        ContactUsList data = listItems.get(position);

        // the detail shown depends on the contact type
        contact_title.setText(data.getContact_title());
        // For a type outside the four, the detail TextView is not set, so it shows whatever the
        // layout or a recycled row already held.
        if(type.equals("map")) contact_detail.setText(data.getContact_address());
        else if(type.equals("phone")) contact_detail.setText(data.getContact_phone());
        else if(type.equals("website")) contact_detail.setText(data.getContact_website());
        else if(type.equals("fb")) contact_detail.setText(data.getContact_fb());

        return convertView;
    }
}
