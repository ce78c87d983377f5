/*
 * Reports whether a view is at least partly visible, together with its visible area in its own
 * coordinates, using View.getLocalVisibleRect. CheckResult is a plain mutable holder for these two
 * values.
 */
package com.xiaomi.businesslib.view.refresh.adapter.multi;

import android.graphics.Rect;
import android.view.View;

public class VisibilityChecker {

    public static class CheckResult {

        public CheckResult(Rect rect, boolean visibility) {
            this.rect = rect;
            this.visible = visibility;
        }

        @Override
        public String toString() {
            return "CheckResult{" +
                    "rect=" + rect +
                    ", visible=" + visible +
                    '}';
        }

        public Rect rect;
        public boolean visible;
    }

    public static CheckResult checkVisibility(View view) {
        Rect r = new Rect();
        boolean visible = view.getLocalVisibleRect(r);
        return new CheckResult(
                r, visible
        );
    }
}
