/*
 * Shows activity_soft_pins and shares its input with a JsonRequestClass helper, which both event
 * overrides need from onCreate on.
 */
package products;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.galdedex.isi.R;

/**
 * Touches and keys are forwarded to JsonRequestClass, which is created with the key "SOFTPIN".
 */
public class SoftPins extends ActionBarActivity {

    JsonRequestClass jsonRequestClass;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soft_pins);

        jsonRequestClass = new JsonRequestClass(this, "SOFTPIN");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Normal dispatch runs first, and its result is returned unchanged whatever the helper
        // does.
        boolean result = super.dispatchTouchEvent(ev);
        jsonRequestClass.dispatchTouchEvent(ev);
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, and every key is reported as not consumed.
        jsonRequestClass.onKeyDown(keyCode, event);
        return false;
    }
}
