package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.exception.AfterSaveStateTransactionWarning;

/**
 * Part of the Fragmentation stand-in (no registry serves Fragmentation): the stack operations on
 * one FragmentManager, shared by the activity and fragment delegates. Each fragment of the stack
 * is tagged with its class name and remembers its container in its arguments; a start hides the
 * current top and adds the new fragment on a back-stack entry of the same name, so pop and popTo
 * are back-stack pops. A fragment started for a result carries the request in its arguments and
 * hands the result to the starting fragment when it is removed.
 */
final class TransactionDelegate {
    static final String ARG_CONTAINER = "fragmentation_arg_container";
    static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    static final String ARG_FROM_TAG = "fragmentation_arg_from_tag";
    static final String ARG_RESULT_CODE = "fragmentation_arg_result_code";
    static final String ARG_RESULT_BUNDLE = "fragmentation_arg_result_bundle";

    private final Handler handler = new Handler(Looper.getMainLooper());

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    void removeCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    static Bundle args(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
            fragment.setArguments(args);
        }
        return args;
    }

    private static String tag(Object fragment) {
        return fragment.getClass().getName();
    }

    private static void commit(FragmentManager fm, FragmentTransaction ft) {
        if (fm.isStateSaved()) {
            AfterSaveStateTransactionWarning warning = new AfterSaveStateTransactionWarning("commit()");
            if (Fragmentation.getDefault().getHandler() != null) {
                Fragmentation.getDefault().getHandler().onException(warning);
            }
        }
        ft.commitAllowingStateLoss();
    }

    private static void animate(FragmentTransaction ft, FragmentAnimator animator) {
        if (animator != null && (animator.getEnter() | animator.getExit() | animator.getPopEnter() | animator.getPopExit()) != 0) {
            ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        }
    }

    void loadRootFragment(FragmentManager fm, int containerId, ISupportFragment to, boolean addToBackStack, FragmentAnimator animator) {
        Fragment fragment = (Fragment) to;
        args(fragment).putInt(ARG_CONTAINER, containerId);
        FragmentTransaction ft = fm.beginTransaction();
        if (addToBackStack) {
            animate(ft, animator);
        }
        ft.add(containerId, fragment, tag(to));
        if (addToBackStack) {
            ft.addToBackStack(tag(to));
        }
        commit(fm, ft);
    }

    void loadMultipleRootFragment(FragmentManager fm, int containerId, int showPosition, ISupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            args(fragment).putInt(ARG_CONTAINER, containerId);
            ft.add(containerId, fragment, tag(fragment));
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        commit(fm, ft);
    }

    /**
     * Puts {@code to} on top of {@code from} (the current top; null for the first one) in from's
     * container. SINGLETOP reuses a top of the same class, SINGLETASK pops back to an existing
     * fragment of that class; both hand it to.getArguments() through onNewBundle.
     */
    void start(FragmentManager fm, ISupportFragment from, ISupportFragment to, int requestCode, int launchMode, FragmentAnimator animator) {
        Fragment toFragment = (Fragment) to;
        if (launchMode == ISupportFragment.SINGLETOP && from != null && from.getClass() == to.getClass()) {
            deliverNewBundle(from, toFragment.getArguments());
            return;
        }
        if (launchMode == ISupportFragment.SINGLETASK) {
            ISupportFragment existing = SupportHelper.findFragment(fm, to.getClass());
            if (existing != null) {
                popTo(fm, to.getClass(), false, null);
                deliverNewBundle(existing, toFragment.getArguments());
                return;
            }
        }
        int containerId = from == null ? 0 : args((Fragment) from).getInt(ARG_CONTAINER, ((Fragment) from).getId());
        if (containerId == 0) {
            throw new IllegalStateException("There is no fragment to start " + tag(to) + " from: load a root fragment first");
        }
        Bundle args = args(toFragment);
        args.putInt(ARG_CONTAINER, containerId);
        if (requestCode != 0) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            args.putString(ARG_FROM_TAG, ((Fragment) from).getTag());
        }
        FragmentTransaction ft = fm.beginTransaction();
        animate(ft, animator);
        ft.add(containerId, toFragment, tag(to));
        ft.hide((Fragment) from);
        ft.addToBackStack(tag(to));
        commit(fm, ft);
    }

    /** Pops {@code from} and puts {@code to} in its place (as the root when from was the last one). */
    void startWithPop(FragmentManager fm, ISupportFragment from, ISupportFragment to, FragmentAnimator animator) {
        if (from == null) {
            throw new IllegalStateException("There is no fragment to start " + tag(to) + " from: load a root fragment first");
        }
        int containerId = args((Fragment) from).getInt(ARG_CONTAINER, ((Fragment) from).getId());
        fm.popBackStackImmediate();
        ISupportFragment top = SupportHelper.getTopFragment(fm);
        if (top == null) {
            loadRootFragment(fm, containerId, to, true, animator);
        } else {
            start(fm, top, to, 0, ISupportFragment.STANDARD, animator);
        }
    }

    private void deliverNewBundle(ISupportFragment target, Bundle newBundle) {
        if (newBundle != null) {
            target.putNewBundle(newBundle);
        }
        target.onNewBundle(newBundle);
    }

    void replaceFragment(FragmentManager fm, ISupportFragment from, ISupportFragment to, boolean addToBackStack, FragmentAnimator animator) {
        int containerId = args((Fragment) from).getInt(ARG_CONTAINER, ((Fragment) from).getId());
        args((Fragment) to).putInt(ARG_CONTAINER, containerId);
        FragmentTransaction ft = fm.beginTransaction();
        animate(ft, animator);
        ft.replace(containerId, (Fragment) to, tag(to));
        if (addToBackStack) {
            ft.addToBackStack(tag(to));
        }
        commit(fm, ft);
    }

    /** Shows {@code show}; hides {@code hide}, or, when it is null, every other fragment of the manager. */
    void showHideFragment(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        if (show == hide) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        ft.show((Fragment) show);
        if (hide == null) {
            List<Fragment> fragments = fm.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment != show && !fragment.isHidden()) {
                    ft.hide(fragment);
                }
            }
        } else {
            ft.hide((Fragment) hide);
        }
        commit(fm, ft);
    }

    void pop(FragmentManager fm) {
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    /** Pops back to the newest fragment of that class (and it too when includeTarget), then runs afterPop. */
    void popTo(final FragmentManager fm, Class<?> targetClass, boolean includeTarget, final Runnable afterPop) {
        String name = targetClass.getName();
        if (fm.findFragmentByTag(name) == null) {
            return;
        }
        fm.popBackStack(name, includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        if (afterPop != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    fm.executePendingTransactions();
                    afterPop.run();
                }
            });
        }
    }

    /** Called when a fragment started for a result leaves: the starting fragment gets the result. */
    static void deliverResult(Fragment fragment) {
        Bundle args = fragment.getArguments();
        if (args == null || !args.containsKey(ARG_REQUEST_CODE) || fragment.getFragmentManager() == null) {
            return;
        }
        Fragment from = fragment.getFragmentManager().findFragmentByTag(args.getString(ARG_FROM_TAG));
        int requestCode = args.getInt(ARG_REQUEST_CODE);
        args.remove(ARG_REQUEST_CODE);
        if (from instanceof ISupportFragment) {
            ((ISupportFragment) from).onFragmentResult(requestCode,
                    args.getInt(ARG_RESULT_CODE, ISupportFragment.RESULT_CANCELED), args.getBundle(ARG_RESULT_BUNDLE));
        }
    }
}
