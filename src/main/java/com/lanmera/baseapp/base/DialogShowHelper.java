/*
 * Shows a BaseDialog through a DialogHostFragment tagged with the dialog's simple class name for
 * an AppCompatActivity, otherwise directly; returns false only when showing throws.
 */
package com.lanmera.baseapp.base;

import android.app.Activity;
import androidx.appcompat.app.AppCompatActivity;

public class DialogShowHelper {

    public static boolean showDialog(Activity activity, BaseDialog dialog){
        try {
            if(activity instanceof AppCompatActivity) {
                DialogHostFragment dialogHostFragment = new DialogHostFragment();
                dialogHostFragment.setDialog(dialog);
                dialogHostFragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), dialog.getClass().getSimpleName());
                return true;
            }
            dialog.show();
        }catch (Exception e){
            return false;
        }
        return true;
    }

}
