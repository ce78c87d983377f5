/*
 * Makes RadioButtons nested inside containers of one RadioGroup act as its members, so checking
 * one unchecks the rest. install() puts a hierarchy listener on the group and walks its subtree.
 * Every nested ViewGroup gets a listener that keeps watching for added or removed children. Every
 * RadioButton found gets an id and the group's private child check listener, set through
 * reflection. Removal runs the same walk in reverse: it restores a container's earlier listener
 * and swaps the button's listener out. Nested RadioGroups are not entered, so their buttons stay
 * with their own group.
 */
package com.xiaomi.businesslib.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RadioGroupCheckHelper {

    private RadioGroup radioGroup;
    /**
     * Optional observer told of child additions and removals in nested containers only; events on
     * the RadioGroup itself never reach it.
     */
    private ViewGroup.OnHierarchyChangeListener hierarchyListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private CompoundButton.OnCheckedChangeListener childCheckListener;
    /**
     * One shared instance serves every container that had no hierarchy listener of its own.
     */
    private DefaultHierarchyListener defaultListener = new DefaultHierarchyListener();

    /**
     * Reflection handles are looked up on first use and reused on every later call.
     */
    private Field hierarchyListenerField;
    private Method setWidgetListenerMethod;

    public RadioGroupCheckHelper(RadioGroup radioGroup) {
        this.radioGroup = radioGroup;
    }

    /**
     * Adds or removes this helper's hook on one nested container. Attaching wraps an existing
     * listener in ChainedHierarchyListener so that it still runs. Removing unwraps it, or clears
     * the listener when it was not wrapped. The RadioGroup is skipped because install() gives it
     * its own listener.
     */
    private void applyListener(ViewGroup parent, boolean isRemove) {
        if (parent == this.radioGroup) {
            return;
        }
        ViewGroup.OnHierarchyChangeListener listener = getHierarchyListener(parent);
        if (isRemove) {
            if (listener instanceof ChainedHierarchyListener) {
                parent.setOnHierarchyChangeListener(((ChainedHierarchyListener) listener).getDelegate());
            } else {
                parent.setOnHierarchyChangeListener(null);
            }
        } else if (listener == null) {
            parent.setOnHierarchyChangeListener(this.defaultListener);
        } else {
            parent.setOnHierarchyChangeListener(new ChainedHierarchyListener(listener));
        }
    }

    private void attach(View view) {
        traverse(view, false);
    }

    private void detach(View view) {
        traverse(view, true);
    }

    /**
     * Reads ViewGroup's private listener field, since the platform has no getter. Any reflection
     * failure is logged and yields null, which makes attaching treat the container as having no
     * listener.
     */
    private ViewGroup.OnHierarchyChangeListener getHierarchyListener(ViewGroup parent) {
        try {
            if (this.hierarchyListenerField == null) {
                Field declaredField = ViewGroup.class.getDeclaredField("mOnHierarchyChangeListener");
                this.hierarchyListenerField = declaredField;
                declaredField.setAccessible(true);
            }
            return (ViewGroup.OnHierarchyChangeListener) this.hierarchyListenerField.get(parent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setupRadioButton(View view, boolean isDetach) {
        if (!(view instanceof RadioButton)) {
            return;
        }
        // RadioGroup tracks the checked button by id, so a button without one gets a generated id
        // before joining; detaching leaves the id in place.
        if (!isDetach && view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        installCheckListener(view, isDetach);
    }

    private void installCheckListener(View view, boolean isDetach) {
        try {
            // The group's child listener is what unchecks the other buttons when one becomes
            // checked. Handing it to nested buttons through CompoundButton's hidden
            // widget-listener setter makes them part of the group.
            if (this.setWidgetListenerMethod == null || this.childCheckListener == null) {
                Field declaredField = RadioGroup.class.getDeclaredField("mChildOnCheckedChangeListener");
                declaredField.setAccessible(true);
                this.childCheckListener = (CompoundButton.OnCheckedChangeListener) declaredField.get(this.radioGroup);
                Method declaredMethod = CompoundButton.class.getDeclaredMethod("setOnCheckedChangeWidgetListener", CompoundButton.OnCheckedChangeListener.class);
                this.setWidgetListenerMethod = declaredMethod;
                declaredMethod.setAccessible(true);
            }
            // On detach the button's widget listener becomes checkedListener instead of the
            // group's, taking it out of the group's exclusion.
            if (isDetach) {
                this.setWidgetListenerMethod.invoke(view, this.checkedListener);
            } else {
                this.setWidgetListenerMethod.invoke(view, this.childCheckListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void traverse(View view, boolean isDetach) {
        if (view instanceof ViewGroup) {
            // A nested RadioGroup manages its own buttons, so the walk stops there and neither it
            // nor its subtree is touched.
            if (view instanceof RadioGroup && view != this.radioGroup) {
                return;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            applyListener((ViewGroup) view, isDetach);
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                traverse(viewGroup.getChildAt(i), isDetach);
            }
            return;
        }
        // Leaf views end here; setupRadioButton ignores anything that is not a RadioButton.
        setupRadioButton(view, isDetach);
    }

    public void setHierarchyListener(ViewGroup.OnHierarchyChangeListener listener) {
        this.hierarchyListener = listener;
    }

    /**
     * Call once after construction. It replaces any hierarchy listener given to the group through
     * setOnHierarchyChangeListener, then wires everything already in the subtree.
     */
    public void install() {
        this.radioGroup.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // RadioGroup wires its direct RadioButton children itself; any other child, such
                // as a container, is walked here.
                if (parent == radioGroup && child instanceof RadioButton) {
                    return;
                }
                attach(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (parent == radioGroup && child instanceof RadioButton) {
                    return;
                }
                detach(child);
            }
        });
        traverse(this.radioGroup, false);
    }

    /**
     * Keeps a container's earlier listener working: the delegate runs first, then this helper's
     * attach or detach and the optional observer.
     */
    private class ChainedHierarchyListener extends DefaultHierarchyListener {

        private ViewGroup.OnHierarchyChangeListener delegate;

        public ChainedHierarchyListener(ViewGroup.OnHierarchyChangeListener delegate) {
            this.delegate = delegate;
        }

        public ViewGroup.OnHierarchyChangeListener getDelegate() {
            return this.delegate;
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegate;
            if (onHierarchyChangeListener != null) {
                onHierarchyChangeListener.onChildViewAdded(parent, child);
            }
            super.onChildViewAdded(parent, child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener = this.delegate;
            if (onHierarchyChangeListener != null) {
                onHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
            super.onChildViewRemoved(parent, child);
        }
    }

    /**
     * Installed on nested containers to keep the subtree wired as children come and go, then
     * forwards each event to the optional observer.
     */
    private class DefaultHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            attach(child);
            if (hierarchyListener != null) {
                hierarchyListener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            detach(child);
            if (hierarchyListener != null) {
                hierarchyListener.onChildViewRemoved(parent, child);
            }
        }
    }
}
