package com.valbetec.wyfly.ui;

import android.app.Activity;
import android.view.View;

/**
 * Every screen's back arrow: activity_head calls toback, read_details_layout calls back.
 */
public class BaseActivity extends Activity {

    /**
     * Both just finish, so no result is set for the caller.
     */
    public void toback(View view) {
        finish();
    }

    public void back(View view) {
        finish();
    }
}
