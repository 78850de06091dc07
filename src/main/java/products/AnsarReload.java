/*
 * Screen that loads its layout and hands the rest to a JsonRequestClass created with the tag
 * "AnsarReload", forwarding every touch and key event to it.
 */
package products;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galdedex.isi.R;

public class AnsarReload extends ActionBarActivity {

    private static final String strAnsarReload = "AnsarReload";

    JsonRequestClass jsonRequestClass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ansar_reload);

        jsonRequestClass = new JsonRequestClass(this, strAnsarReload);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal view dispatch runs first and decides the result; the helper sees the same event
        // afterwards.
        boolean result = super.dispatchTouchEvent(ev);
        jsonRequestClass.dispatchTouchEvent(ev);
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        jsonRequestClass.onKeyDown(keyCode, event);
        // Returns false for every key, so this activity reports none as handled itself.
        return false;
    }
}
