/*
 * Wraps FragmentManager transactions for screens made of BaseFragment instances, each keyed by a
 * tag. showFragment reuses a fragment already present under the tag by popping the back stack to
 * it and handing over the new arguments; otherwise it adds the new one with animations.
 * addFragment replaces the container's content only when the tag is free. The attach, detach and
 * remove helpers check the fragment's state before committing. The back-stack helpers rely on
 * entry names, which equal the tags passed to addToBackStack.
 */
package com.tencent.mobileqqx.util;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.mobileqqx.R;
import com.tencent.mobileqqx.base.BaseFragment;

import java.util.List;

public class FragmentUtils {
    /**
     * Scans from the most recently added fragment backwards. Returns the first BaseFragment for
     * which isVisible() is true, or null.
     */
    public static Fragment findTopVisibleFragment(FragmentManager manager) {
        if (manager == null) {
            return null;
        }
        Fragment topFragment = null;
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof BaseFragment) {
                    if (fragment.isVisible()) {
                        topFragment = fragment;
                        break;
                    }
                }
            }
        }
        return topFragment;
    }

    public static void showFragment(FragmentManager manager, int containerId, String tag, BaseFragment fragment, boolean addToBackStack) {
        showFragment(manager, containerId, tag, fragment, addToBackStack, R.anim.anim_right_in, R.anim.anim_left_out);
    }

    public static void showFragment(FragmentManager manager, int containerId, String tag, BaseFragment fragment, boolean addToBackStack, int enterAnim, int exitAnim) {
        // A containerId of 0 or below is rejected, since resource ids are positive.
        if (manager == null || fragment == null || containerId <= 0) return;
        // The tag decides reuse; a fragment found under it must be a BaseFragment, or the cast
        // throws.
        BaseFragment oldFragment = (BaseFragment) manager.findFragmentByTag(tag);
        if (oldFragment != null) {
            // Flag 0 pops the entries above the one named tag but keeps that entry, which brings
            // the existing fragment back to the top. If no entry has that name, nothing is popped.
            manager.popBackStack(tag, 0);
            // The existing instance receives the new fragment's arguments, and the passed fragment
            // is never added.
            oldFragment.setArguments(fragment.getArguments());
            if (oldFragment instanceof Reshowable) {
                ((Reshowable) oldFragment).onReshow();
            }
        } else if (!fragment.isDetached()) {
            FragmentTransaction ft = manager.beginTransaction();
            // Custom animations apply only to operations added after this call, so this must come
            // before add.
            ft.setCustomAnimations(enterAnim, exitAnim);
            ft.add(containerId, fragment, tag);
            if (addToBackStack) {
                // The back-stack entry takes the tag as its name, which popBackStack(tag, 0) above
                // and getTopBackStackFragment rely on.
                ft.addToBackStack(tag);
            }
            // commit runs later on the main thread, so findFragmentByTag may not see the fragment
            // right away. Committing after the state is saved throws.
            ft.commit();
        }
    }

    public static void attachFragment(FragmentManager manager, BaseFragment fragment) {
        if (manager == null || fragment == null) {
            return;
        }
        // Only a fragment that is detached and not added gets attached, so repeated calls do
        // nothing.
        if (fragment.isDetached() && !fragment.isAdded()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.attach(fragment);
            ft.commit();
        }
    }

    public static void detachFragment(FragmentManager manager, String tag) {
        if (manager == null || TextUtils.isEmpty(tag)) {
            return;
        }
        BaseFragment fragment = (BaseFragment) manager.findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.detach(fragment);
        ft.commit();
    }

    public static void addFragment(FragmentManager manager, int containerId, String tag, BaseFragment fragment, boolean addToBackStack) {
        // Unlike showFragment, replace removes whatever the container holds. If a fragment already
        // exists under tag, nothing changes: it is not reshown and gets no new arguments.
        if (manager == null || fragment == null || containerId <= 0) return;
        Fragment oldFragment = manager.findFragmentByTag(tag);
        if (oldFragment == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(containerId, fragment, tag);
            if (addToBackStack) {
                ft.addToBackStack(tag);
            }
            ft.commit();
        }
    }

    public static void removeFragment(FragmentManager manager, BaseFragment fragment) {
        if (manager == null || fragment == null) {
            return;
        }
        if (fragment.isAdded()) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(fragment);
            ft.commit();
        }
    }

    /**
     * 判断是否有返回栈，即通过showFragment和addFragment方法所加载的Fragment的个数
     */
    public static boolean hasBackStack(FragmentManager manager) {
        // The manager must not be null here, unlike in the other helpers.
        return manager.getBackStackEntryCount() > 0;
    }

    public static BaseFragment getTopBackStackFragment(FragmentManager manager) {
        if (manager == null) {
            return null;
        }
        BaseFragment lastFragment = null;
        int backStackCount = manager.getBackStackEntryCount();
        if (backStackCount > 0) {
            FragmentManager.BackStackEntry backStackEntry = manager.getBackStackEntryAt(backStackCount - 1);
            if (backStackEntry != null) {
                // Looks the fragment up by the entry's name, which matches because showFragment
                // and addFragment name their entries with the tag. An entry pushed without a name
                // gives null.
                lastFragment = (BaseFragment) manager.findFragmentByTag(backStackEntry.getName());
            }
        }
        return lastFragment;
    }

    public static void popBackStack(FragmentManager manager) {
        if (manager == null) {
            return;
        }
        manager.popBackStack();
    }

    /**
     * Called by showFragment when it brings back an existing instance after passing it new
     * arguments.
     */
    public interface Reshowable {
        void onReshow();
    }
}
