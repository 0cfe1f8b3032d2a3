package com.tencent.mobileqqx.ui.activity.lock;

import android.view.View;
import android.widget.TextView;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.base.BaseActivity;

/**
 * Base of the lock's setting screens (type choice, e-mail, recovery): a BaseActivity with the
 * app's top bar, whose back button closes the screen.
 */
public class AppLockBaseActivity extends BaseActivity {

    protected void setupToolbar(boolean showBack, String title) {
        View back = findViewById(R.id.toolbar_nav_button);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
