/* Stand-in for the Fragmentation library: a small single-activity fragment stack on AppCompat and androidx fragments. */
package me.yokeyword.fragmentation.anim;

/** The animations of a fragment coming in, going out, and the reverse on pop. */
public class FragmentAnimator {
    final int enter;
    final int exit;
    final int popEnter;
    final int popExit;

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }
}
