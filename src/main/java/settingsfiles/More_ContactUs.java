package settingsfiles;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galdedex.isi.R;
import com.galdedex.isi.RuntimePermission;

import voucher2.ContactUs;

/**
 * Contact page shown by More_Intent for "contactus": the shop's address, phone and e-mail, and a
 * button to the outlet map (ContactUs). The location permission is asked on that button's tap,
 * and the map opens only once RuntimePermission reports nothing missing.
 */
public class More_ContactUs extends Fragment {

    Button btnViewMap;

    public More_ContactUs() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_contact_us, container, false);

        btnViewMap = (Button) view.findViewById(R.id.btn_viewMap);
        btnViewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new RuntimePermission(getActivity(), "contact").RuntimePermission()) {
                    Intent intent = new Intent(getActivity(), ContactUs.class);
                    startActivity(intent);
                }
            }
        });

        return view;
    }
}
