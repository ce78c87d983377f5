/*
 * Unlike the library's delegate, it keeps no action queue: back presses and stack operations run
 * at once, and the transactions it hands on are committed straight away by TransactionDelegate.
 */
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.DrawableRes;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for Fragmentation (me.yokeyword.fragmentation.SupportActivityDelegate), which no
 * registry serves: the fragment stack of an ISupportActivity's FragmentManager. Back presses go to
 * the visible fragment (its visible children first); when none consumes it, the activity's
 * onBackPressedSupport pops the stack, or finishes the activity at the last fragment.
 */
public class SupportActivityDelegate {
    private final FragmentActivity activity;
    private final ISupportActivity support;
    private final TransactionDelegate transactions = new TransactionDelegate();
    private FragmentAnimator fragmentAnimator;
    private int defaultFragmentBackground;

    public SupportActivityDelegate(ISupportActivity support) {
        if (!(support instanceof FragmentActivity)) {
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity");
        }
        this.support = support;
        this.activity = (FragmentActivity) support;
    }

    private FragmentManager fm() {
        return activity.getSupportFragmentManager();
    }

    private ISupportFragment top() {
        ISupportFragment active = SupportHelper.getActiveFragment(fm());
        return active != null ? active : SupportHelper.getTopFragment(fm());
    }

    TransactionDelegate transactions() {
        return transactions;
    }

    int getDefaultFragmentBackground() {
        return defaultFragmentBackground;
    }

    public void onCreate(Bundle savedInstanceState) {
        fragmentAnimator = support.onCreateFragmentAnimator();
    }

    /**
     * Empty, so no debug stack view (bubble or shake) ever appears, whatever Fragmentation's mode;
     * the library's delegate sets that view up here in debug mode.
     */
    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        transactions.removeCallbacks();
    }

    /** No transition animation blocks touches here, so events are never consumed. */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction() {
        };
    }

    public FragmentAnimator getFragmentAnimator() {
        return fragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    /**
     * Gives a plain FragmentAnimator, where the library's default is a DefaultVerticalAnimator.
     */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public void setDefaultFragmentBackground(@DrawableRes int background) {
        defaultFragmentBackground = background;
    }

    public void post(Runnable runnable) {
        transactions.post(runnable);
    }

    /**
     * Runs the dispatch immediately, where the library enqueues it behind pending transactions.
     */
    public void onBackPressed() {
        if (!dispatchBackPressed(SupportHelper.getActiveFragment(fm()))) {
            support.onBackPressedSupport();
        }
    }

    /** Children first, then the fragment itself. */
    static boolean dispatchBackPressed(ISupportFragment fragment) {
        if (fragment == null) {
            return false;
        }
        ISupportFragment child = SupportHelper.getActiveFragment(((Fragment) fragment).getChildFragmentManager());
        return dispatchBackPressed(child) || fragment.onBackPressedSupport();
    }

    public void onBackPressedSupport() {
        if (fm().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(activity);
        }
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnimation) {
        transactions.loadRootFragment(fm(), containerId, toFragment, addToBackStack, allowAnimation ? fragmentAnimator : null);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        transactions.loadMultipleRootFragment(fm(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        transactions.showHideFragment(fm(), showFragment, hideFragment);
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        transactions.start(fm(), top(), toFragment, 0, launchMode, fragmentAnimator);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        transactions.start(fm(), top(), toFragment, requestCode, ISupportFragment.STANDARD, fragmentAnimator);
    }

    public void startWithPop(ISupportFragment toFragment) {
        transactions.startWithPop(fm(), top(), toFragment, fragmentAnimator);
    }

    public void startWithPopTo(ISupportFragment toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        transactions.popTo(fm(), targetFragmentClass, includeTargetFragment, null);
        fm().executePendingTransactions();
        transactions.start(fm(), top(), toFragment, 0, ISupportFragment.STANDARD, fragmentAnimator);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        transactions.replaceFragment(fm(), top(), toFragment, addToBackStack, fragmentAnimator);
    }

    public void pop() {
        transactions.pop(fm());
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(targetFragmentClass, includeTargetFragment, null);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        transactions.popTo(fm(), targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    /**
     * popAnim is ignored here; the library plays it as the pop animation.
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }
}
