/*
 * Activity base that swaps framework fragments inside the one container given by getContainerId,
 * using the manager fetched in onCreate. currentFragment remembers which fragment is shown.
 */
package com.tencent.mobileqqx.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

public abstract class BaseFragmentActivity extends BaseActivity {

    protected FragmentManager fragmentManager;
    protected Fragment currentFragment;

    public abstract int getContainerId();

    public void replaceFragment(Fragment fragment) {
        fragmentManager.beginTransaction().replace(getContainerId(), fragment).commit();
        currentFragment = fragment;
    }

    /**
     * Hides the current fragment instead of removing it, so its state is kept. A target that is
     * already added is just shown; otherwise it is added. Passing the current fragment does
     * nothing.
     */
    public void switchFragment(Fragment target) {
        if (currentFragment == target) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (target.isAdded()) {
            transaction.hide(currentFragment).show(target).commit();
        } else {
            transaction.hide(currentFragment).add(getContainerId(), target).commit();
        }
        currentFragment = target;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
    }
}
