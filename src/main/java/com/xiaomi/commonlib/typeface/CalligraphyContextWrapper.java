/*
 * Wraps a Context so that a request for the layout inflater service returns a FontLayoutInflater
 * built over the base context's inflater. That inflater is created once per wrapper and then
 * reused. The font attribute id comes from the constructor argument or from the shared
 * CalligraphyConfig at construction time. Static helpers reach the inflater through an Activity
 * and forward view-creation callbacks to it.
 */
package com.xiaomi.commonlib.typeface;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class CalligraphyContextWrapper extends ContextWrapper {

    private final int fontAttrId;

    private FontLayoutInflater cachedInflater;

    @Deprecated
    public CalligraphyContextWrapper(Context base, int fontAttrId) {
        super(base);
        this.fontAttrId = fontAttrId;
    }

    CalligraphyContextWrapper(Context base) {
        super(base);
        // The id is read once here, so a later CalligraphyConfig.setInstance call does not affect
        // this wrapper.
        this.fontAttrId = CalligraphyConfig.getInstance().getFontAttrId();
    }

    static ViewCreateFactory getInflaterFactory(Activity context) {
        // The activity's inflater must already be a FontLayoutInflater; otherwise a
        // RuntimeException is thrown.
        if (!(context.getLayoutInflater() instanceof FontLayoutInflater)) {
            throw new RuntimeException(
                    "This activity does not wrap the Base Context! See CalligraphyContextWrapper.wrap(Context)");
        }
        return (ViewCreateFactory) context.getLayoutInflater();
    }

    public static View onActivityViewCreated(Activity activity, View parent, View view, String name,
                                             Context context,
                                             AttributeSet attrs) {
        return getInflaterFactory(activity).onViewCreated(parent, view, name, context, attrs);
    }

    public static ContextWrapper wrap(Context newBase) {
        return new CalligraphyContextWrapper(newBase);
    }

    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            // Built on first request and then reused, so every later inflater lookup on this
            // wrapper returns the same instance.
            if (cachedInflater == null) {
                cachedInflater = new FontLayoutInflater(LayoutInflater.from(getBaseContext()), this,
                        fontAttrId, false);
            }
            return cachedInflater;
        }
        // All other service names pass through to the base context unchanged.
        return super.getSystemService(name);
    }

}
