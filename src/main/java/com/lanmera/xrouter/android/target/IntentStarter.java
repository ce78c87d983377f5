package com.lanmera.xrouter.android.target;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanmera.xrouter.android.core.NavigationContext;

/**
 * 处理 intent 的类
 */

public interface IntentStarter {

    /**
     * 打开 intent
     */
    boolean startIntent(@NonNull NavigationContext from, @NonNull Intent intent) throws ActivityNotFoundException, SecurityException;
}
