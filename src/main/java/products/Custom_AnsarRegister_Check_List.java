/*
 * List adapter that shows AnsarRegister_Check_List records, one row per record, using the
 * custom_tab_registercheck layout. It reads straight from the list it is given, so its count and
 * rows follow whatever the owning activity adds to or clears from that list once
 * notifyDataSetChanged is called.
 */
package products;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdedex.isi.R;

import java.util.List;

public class Custom_AnsarRegister_Check_List extends BaseAdapter {
    private static String TAG = Custom_AnsarRegister_Check_List.class.getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The same list object the caller passes in; the constructor stores the reference and does not
     * copy it.
     */
    private List<AnsarRegister_Check_List> listItem;

    public Custom_AnsarRegister_Check_List(Activity activity, List<AnsarRegister_Check_List> listItem){
        this.activity = activity;
        this.listItem = listItem;
    }

    @Override
    public int getCount() {
        return listItem.size();
    }

    @Override
    public Object getItem(int location) {
        return listItem.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is looked up on the first getView call and kept for all later rows.
        if (inflater == null) inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is; only when convertView is null is a new row inflated,
        // with no parent.
        if (convertView == null) convertView = inflater.inflate(R.layout.custom_tab_registercheck, null);

        TextView txtDate = (TextView) convertView.findViewById(R.id.txt_regCheck_Date);
        TextView txtSerialNo = (TextView) convertView.findViewById(R.id.txt_regCheck_SerialNo);
        TextView txtPhoneNo = (TextView) convertView.findViewById(R.id.txt_regCheck_PhoneNo);
        TextView txtCustName = (TextView) convertView.findViewById(R.id.txt_regCheck_CustName);
        TextView txtStatus = (TextView) convertView.findViewById(R.id.txt_regCheck_Status);
        TextView txtRemarks = (TextView) convertView.findViewById(R.id.txt_regCheck_Remarks);

        // If the position is past the end of the list, the lookup throws and the message is
        // logged, and a reused row keeps the text it last showed.
        try {
            AnsarRegister_Check_List checkList = listItem.get(position);
            txtDate.setText(checkList.getRegCheck_Date());
            txtSerialNo.setText(checkList.getRegCheck_SerialNo());
            txtPhoneNo.setText(checkList.getRegCheck_PhoneNo());
            txtCustName.setText(checkList.getRegCheck_CustName());
            txtStatus.setText(checkList.getRegCheck_Status());
            txtRemarks.setText(checkList.getRegCheck_Remarks());
        }catch (IndexOutOfBoundsException exception){
            Log.d(TAG, exception.getMessage());
        }

        return convertView;
    }
}
