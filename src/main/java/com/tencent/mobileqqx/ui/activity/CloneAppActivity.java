/*
 * Hosts CloneAppFragment as the root fragment of its container and uses a horizontal animator for
 * fragment transitions.
 */
package com.tencent.mobileqqx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.ui.search.CloneAppFragment;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class CloneAppActivity extends SupportActivity {

    /**
     * Takes an Activity, so the intent needs no new-task flag.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CloneAppActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public FragmentAnimator a() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clone_app);
        // After recreation the fragment manager restores the earlier fragment, so the root is
        // loaded only when none is found, which avoids stacking a second copy.
        if (findFragment(CloneAppFragment.class) == null) {
            loadRootFragment(R.id.fl_container, CloneAppFragment.newInstance());
        }
    }
}
