/*
 * Helpers over a Fragmentation-managed FragmentManager. findFragments collects active fragments of
 * one exact class. hideFragment and showFragment queue a hide or show through the activity
 * delegate and commit it allowing state loss. Each commit first reports a warning to the
 * Fragmentation handler when the manager's state is already saved, then commits regardless.
 */
package com.xiaomi.businesslib.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentationMagician;

import java.util.LinkedList;
import java.util.List;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.exception.AfterSaveStateTransactionWarning;

public class FragmentUtils {

    public static <T extends ISupportFragment> LinkedList<Fragment> findFragments(Class<T> clazz, FragmentManager fragmentManager) {
       LinkedList<Fragment> fragments = new LinkedList<>();
       List<Fragment> allFragments = FragmentationMagician.getActiveFragments(fragmentManager);
       if (allFragments != null) {
           int size = allFragments.size();
           for (int i = 0; i < size; i ++) {
               Fragment typeFragment = allFragments.get(i);
               // Class names are compared exactly, so subclasses of clazz are left out. Results
               // keep the active-fragment order, and a null list gives an empty result.
               if ((typeFragment instanceof ISupportFragment) && typeFragment.getClass().getName().equals(clazz.getName())) {
                   fragments.offerLast(typeFragment);
               }
           }
       }
       return fragments;
    }

    /**
     * Reports an AfterSaveStateTransactionWarning to the Fragmentation handler
     * when the state of the fragment manager has already been saved.
     *
     * @param tag action name passed with the warning
     */
    private static void warnIfStateSaved(FragmentManager fragmentManager, String tag) {
        if (FragmentationMagician.isStateSaved(fragmentManager)) {
            AfterSaveStateTransactionWarning afterSaveStateTransactionWarning = new AfterSaveStateTransactionWarning(tag);
            // With no handler configured, the warning is dropped.
            if (Fragmentation.getDefault().getHandler() != null) {
               Fragmentation.getDefault().getHandler().onException(afterSaveStateTransactionWarning);
            }
        }
    }

    /**
     * A null fragment is ignored. The transaction is only built and committed inside the block
     * handed to exe.post.
     */
    public static void hideFragment(SupportActivityDelegate exe, final FragmentManager fragmentManager, final ISupportFragment fragment) {
        if (fragment == null) {
            return;
        }
        exe.post(() -> {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The fragment must also be a Fragment, or the cast throws ClassCastException when the
            // posted block runs.
            transaction.hide((Fragment) fragment);
            commitTransaction(fragmentManager, transaction);
        });
    }

    public static void showFragment(SupportActivityDelegate exe, final FragmentManager fragmentManager, final ISupportFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Same deferral as hideFragment: the fragment is captured now but shown only when the
        // posted block runs.
        exe.post(() -> {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.show((Fragment) fragment);
            commitTransaction(fragmentManager, transaction);
        });
    }

    private static void commitTransaction(final FragmentManager fragmentManager, final FragmentTransaction transaction) {
        // The warning does not stop the commit. commitAllowingStateLoss commits even after state
        // is saved, and such a change can be lost if the activity is later restored.
        warnIfStateSaved(fragmentManager, "commit()");
        transaction.commitAllowingStateLoss();
    }
}
