/* Stand-in for the Fragmentation library: a small single-activity fragment stack on AppCompat and androidx fragments. */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements e_2 {

    /** Launch mode: a fragment of the same class already on top is not started again. */
    public static final int SINGLETOP = 1;

    protected FragmentActivity hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }

    /** Starts the fragment on top of this one, in the same container; back returns here. */
    public void a(e_2 to, int launchMode) {
        Fragment next = (Fragment) to;
        if (launchMode == SINGLETOP && getParentFragmentManager().findFragmentByTag(next.getClass().getName()) != null) {
            return;
        }
        FragmentAnimator animator = hostActivity instanceof SupportActivity
                ? ((SupportActivity) hostActivity).a() : new FragmentAnimator(0, 0, 0, 0);
        View view = getView();
        int containerId = view != null && view.getParent() instanceof ViewGroup
                ? ((ViewGroup) view.getParent()).getId() : getId();
        getParentFragmentManager().beginTransaction()
                .setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit())
                .hide(this)
                .add(containerId, next, next.getClass().getName())
                .addToBackStack(next.getClass().getName())
                .commit();
    }

    /** The back key is not handled here unless a subclass does. */
    @Override
    public boolean c() {
        return false;
    }
}
