/*
 * Callback that receives each newly created view with its parent, tag name, context and XML
 * attributes, and returns a View.
 */
package com.xiaomi.commonlib.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

interface ViewCreateFactory {

    View onViewCreated(View parent, View view, String name, Context context, AttributeSet attrs);

}
