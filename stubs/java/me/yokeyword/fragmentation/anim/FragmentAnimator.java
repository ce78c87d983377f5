package me.yokeyword.fragmentation.anim;

import androidx.annotation.AnimRes;

/**
 * Stand-in for Fragmentation (me.yokeyword.fragmentation.anim.FragmentAnimator), which no registry
 * serves: the four transition animations of a fragment stack (0 = none), applied to each start
 * and pop.
 */
public class FragmentAnimator {
    @AnimRes protected int enter;
    @AnimRes protected int exit;
    @AnimRes protected int popEnter;
    @AnimRes protected int popExit;

    public FragmentAnimator() {
    }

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
