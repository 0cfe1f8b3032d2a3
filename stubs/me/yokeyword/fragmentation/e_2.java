/* Stand-in for the Fragmentation library: a small single-activity fragment stack on AppCompat and androidx fragments. */
package me.yokeyword.fragmentation;

/** A fragment the stack holds. */
public interface e_2 {
    /** Handles the back key; true when it did. */
    boolean c();
}
