/* Stand-in for the Fragmentation library: a small single-activity fragment stack on AppCompat and androidx fragments. */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {

    /** The animations fragments of this activity move with. */
    public FragmentAnimator a() {
        return new FragmentAnimator(0, 0, 0, 0);
    }

    @SuppressWarnings("unchecked")
    public <T extends e_2> T findFragment(Class<T> fragmentClass) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** Puts the first fragment into the container; it stays at the bottom of the stack. */
    public void loadRootFragment(int containerId, e_2 root) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, (Fragment) root, root.getClass().getName())
                .commitNow();
    }

    /** The top fragment handles the back key first, then the stack pops, then the activity ends. */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment top = null;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden() && fragment instanceof e_2) {
                top = fragment;
            }
        }
        if (top != null && ((e_2) top).c()) {
            return;
        }
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return;
        }
        super.onBackPressed();
    }
}
