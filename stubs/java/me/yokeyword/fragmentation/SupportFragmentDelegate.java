/*
 * Unlike the library, it keeps no queue of pending actions: every stack call below goes straight
 * to TransactionDelegate, which commits at once.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Stand-in for Fragmentation (me.yokeyword.fragmentation.SupportFragmentDelegate), which no
 * registry serves. The fragment forwards its life cycle here; this works out when the fragment is
 * visible to the user (added, resumed, not hidden, user-visible hint set, parent visible) and
 * calls onSupportVisible / onSupportInvisible on each change, onLazyInitView before the first
 * visible, and onEnterAnimationEnd once it is created. It also runs the stack operations on the
 * fragment's own manager (start, pop ...) and on its child manager (loadRootFragment, popChild ...).
 */
public class SupportFragmentDelegate {
    private final Fragment fragment;
    private final ISupportFragment support;
    private FragmentActivity activity;
    private SupportActivityDelegate activityDelegate;
    private final TransactionDelegate transactions = new TransactionDelegate();
    private FragmentAnimator fragmentAnimator;
    private Bundle savedInstanceState;
    private boolean supportVisible;
    private boolean firstVisible = true;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new RuntimeException("Must extends Fragment");
        }
        this.support = support;
        this.fragment = (Fragment) support;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    private FragmentManager fm() {
        return fragment.getFragmentManager();
    }

    private FragmentManager childFm() {
        return fragment.getChildFragmentManager();
    }

    // ---- life cycle -------------------------------------------------------------------------

    public void onAttach(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            throw new RuntimeException(activity.getClass().getSimpleName() + " must extend FragmentActivity");
        }
        this.activity = (FragmentActivity) activity;
        // Any FragmentActivity is accepted, and activityDelegate stays null when it is not an
        // ISupportActivity, where the library throws unless the activity implements
        // ISupportActivity.
        if (activity instanceof ISupportActivity) {
            activityDelegate = ((ISupportActivity) activity).getSupportDelegate();
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        fragmentAnimator = support.onCreateFragmentAnimator();
    }

    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        View view = fragment.getView();
        if (view != null && view.getBackground() == null && activityDelegate != null
                && activityDelegate.getDefaultFragmentBackground() != 0 && fragment.getParentFragment() == null) {
            view.setBackgroundResource(activityDelegate.getDefaultFragmentBackground());
        }
        if (shouldBeVisible()) {
            dispatchVisible(true);
        }
        // Posted on the main looper right after creation, not when the enter animation finishes as
        // in the library; the isAdded check drops it if the fragment has left by then.
        transactions.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    support.onEnterAnimationEnd(savedInstanceState);
                }
            }
        });
    }

    public void onResume() {
        if (!supportVisible && shouldBeVisible()) {
            dispatchVisible(true);
        }
    }

    public void onPause() {
        if (supportVisible) {
            dispatchVisible(false);
        }
    }

    public void onHiddenChanged(boolean hidden) {
        if (hidden && supportVisible) {
            dispatchVisible(false);
        } else if (!hidden && !supportVisible && shouldBeVisible()) {
            dispatchVisible(true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!fragment.isAdded() || fragment.getView() == null) {
            return;
        }
        if (isVisibleToUser && !supportVisible && shouldBeVisible()) {
            dispatchVisible(true);
        } else if (!isVisibleToUser && supportVisible) {
            dispatchVisible(false);
        }
    }

    /**
     * Saves nothing, so after recreation neither the hidden state nor the animator is restored,
     * unlike the library, which stores both here.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
        supportVisible = false;
        firstVisible = true;
    }

    public void onDestroy() {
        transactions.removeCallbacks();
        if (fragment.isRemoving()) {
            TransactionDelegate.deliverResult(fragment);
        }
    }

    /**
     * Always null, so this fragment's FragmentAnimator plays nothing here; only the custom
     * animations TransactionDelegate sets on a transaction run, where the library builds enter and
     * exit animations in this method.
     */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    private boolean shouldBeVisible() {
        if (!fragment.isAdded() || fragment.isHidden() || !fragment.getUserVisibleHint() || fragment.getView() == null) {
            return false;
        }
        Fragment parent = fragment.getParentFragment();
        return !(parent instanceof ISupportFragment) || ((ISupportFragment) parent).isSupportVisible();
    }

    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (firstVisible) {
                firstVisible = false;
                support.onLazyInitView(savedInstanceState);
            }
            support.onSupportVisible();
        } else {
            support.onSupportInvisible();
        }
        // children follow their parent
        if (fragment.isAdded()) {
            for (Fragment child : childFm().getFragments()) {
                if (child instanceof ISupportFragment && !child.isHidden() && child.getUserVisibleHint()) {
                    ((ISupportFragment) child).getSupportDelegate().dispatchFromParent(visible);
                }
            }
        }
    }

    private void dispatchFromParent(boolean visible) {
        if (!visible) {
            dispatchVisible(false);
        } else if (shouldBeVisible()) {
            dispatchVisible(true);
        }
    }

    // ---- hooks of ISupportFragment (their default behaviour) --------------------------------

    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public boolean isSupportVisible() {
        return supportVisible;
    }

    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onNewBundle(Bundle args) {
    }

    /** Replaces the fragment's arguments with the ones of a SINGLETOP / SINGLETASK start. */
    public void putNewBundle(Bundle newBundle) {
        // Merges the keys into the existing arguments, so keys absent from newBundle stay; the
        // library instead keeps the bundle aside for onNewBundle and leaves getArguments()
        // untouched.
        TransactionDelegate.args(fragment).putAll(newBundle);
    }

    /** Kept for the starting fragment, which gets it through onFragmentResult when this one is popped. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        Bundle args = fragment.getArguments();
        if (args == null || !args.containsKey(TransactionDelegate.ARG_REQUEST_CODE)) {
            return;
        }
        args.putInt(TransactionDelegate.ARG_RESULT_CODE, resultCode);
        args.putBundle(TransactionDelegate.ARG_RESULT_BUNDLE, bundle);
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return activityDelegate != null ? activityDelegate.getFragmentAnimator() : new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        return fragmentAnimator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        this.fragmentAnimator = fragmentAnimator;
    }

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction() {
        };
    }

    public void post(Runnable runnable) {
        transactions.post(runnable);
    }

    @Deprecated
    public void enqueueAction(Runnable runnable) {
        post(runnable);
    }

    public void hideSoftInput() {
        View view = fragment.getView();
        if (activity != null && view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(final View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    // ---- the stack this fragment is in ------------------------------------------------------

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        transactions.start(fm(), support, toFragment, 0, launchMode, fragmentAnimator);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        transactions.start(fm(), support, toFragment, requestCode, ISupportFragment.STANDARD, fragmentAnimator);
    }

    public void startWithPop(ISupportFragment toFragment) {
        transactions.startWithPop(fm(), support, toFragment, fragmentAnimator);
    }

    public void startWithPopTo(ISupportFragment toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        transactions.popTo(fm(), targetFragmentClass, includeTargetFragment, null);
        fm().executePendingTransactions();
        transactions.start(fm(), SupportHelper.getTopFragment(fm()), toFragment, 0, ISupportFragment.STANDARD, fragmentAnimator);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        transactions.replaceFragment(fm(), support, toFragment, addToBackStack, fragmentAnimator);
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

    // ---- the child stack --------------------------------------------------------------------

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        transactions.loadRootFragment(childFm(), containerId, toFragment, addToBackStack, allowAnim ? fragmentAnimator : null);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        transactions.loadMultipleRootFragment(childFm(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        showHideFragment(showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        transactions.showHideFragment(childFm(), showFragment, hideFragment);
    }

    public void popChild() {
        transactions.pop(childFm());
    }

    public void popChildTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popChildTo(targetFragmentClass, includeTargetFragment, null);
    }

    public void popChildTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        transactions.popTo(childFm(), targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    /**
     * popAnim is ignored here as well, unlike the library.
     */
    public void popChildTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        popChildTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }
}
