/* Stand-in for the Fragmentation library: a small single-activity fragment stack on AppCompat and androidx fragments. */
package me.yokeyword.fragmentation.anim;

/** Slides fragments in and out sideways. */
public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(android.R.anim.slide_in_left, android.R.anim.slide_out_right,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
