/*
 * Horizontal tab strip whose children are NavigationBarTab views built from entities. Each tab is
 * given its child index as its position when it is added. Tab clicks update currentPosition, flip
 * the selected state of the old and new tabs and report to the OnTabSelectedListener. The selected
 * index is saved with the view state; after restore it waits in pendingPosition until the next
 * addEntities creates the tabs, and is then applied without any listener calls.
 */
package com.xiaomi.children.home;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.xiaomi.children.R;
import com.lanmera.baseutil.ScreenUtils;

import java.util.List;

public class NavigationBar extends LinearLayout {

    private OnTabSelectedListener tabSelectedListener;

    /**
     * Child index of the selected tab. It starts at 0 to match tab 0, which selects itself in
     * setTabPosition.
     */
    private int currentPosition = 0;
    /**
     * Position read back from saved state, -1 when none. The next addEntities applies it once,
     * if the tab it refers to exists.
     */
    private int pendingPosition = -1;
    private MarginLayoutParams layoutParams;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayoutParams(context, attrs);
    }

    /**
     * With no listener set, clicks are ignored and the selection does not change. On a change the
     * listener hears onTabChanged first, then onTabUnselected with the old index, while the
     * selected states are flipped in between.
     */
    private void addTab(final NavigationBarTab tab) {
        tab.setOnClickListener(v -> {
            if (tabSelectedListener == null) return;
            int position = tab.getTabPosition();
            int cachePosition = currentPosition;
            if (cachePosition == position) {
                tabSelectedListener.onTabReselected(position);
            } else {
                tabSelectedListener.onTabChanged(position, cachePosition);
                tab.setSelected(true);
                tabSelectedListener.onTabUnselected(currentPosition);
                getChildAt(currentPosition).setSelected(false);
                currentPosition = position;
            }
        });
        // The position is the child count before adding, so tabs are numbered 0, 1, 2 in order of
        // addition.
        tab.setTabPosition(getChildCount());
        // All tabs share this one params object, so changing it affects every tab.
        tab.setLayoutParams(layoutParams);
        addView(tab);
    }

    private void initLayoutParams(Context context, AttributeSet attrs) {
        // Each tab wraps its width, fills the bar's height and gets 5 dp of margin on both sides.
        layoutParams = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = ScreenUtils.dpToPx(5.0F);
        layoutParams.rightMargin = ScreenUtils.dpToPx(5.0F);
    }

    public int getCurrentItemPosition() {
        return currentPosition;
    }

    /**
     * A null list does nothing, not even clearing pendingPosition. Example: a saved position of 2
     * and three new tabs deselect child 0 and select child 2. No pending value (-1), or an index
     * past the last tab, makes getChildAt return null, so the selection stays unchanged.
     */
    public void addEntities(List<NavigationBarTab.Entity> entities) {
        if (entities != null) {
            for (NavigationBarTab.Entity entity : entities) {
                // The cast requires tab_item's root view to be a NavigationBarTab.
                NavigationBarTab tab = (NavigationBarTab) inflate(getContext(), R.layout.tab_item, null);
                tab.setEntity(entity);
                addTab(tab);
            }
            if (currentPosition != pendingPosition) {
                View tab = getChildAt(pendingPosition);
                if (tab != null) {
                    View old = getChildAt(currentPosition);
                    if (old != null) {
                        old.setSelected(false);
                    }
                    tab.setSelected(true);
                    currentPosition = pendingPosition;
                }
            }
            pendingPosition = -1;
        }
    }

    /**
     * Runs after a post so the tabs are laid out. performClick goes through the click handler, so
     * the listener fires before the scroll to the tab's left edge.
     */
    public void scrollToTabPosition(HorizontalScrollView horizontalScrollView, int position) {
        this.post(() -> {
            View tabView = getChildAt(position);
            tabView.performClick();
            horizontalScrollView.post(() -> horizontalScrollView.smoothScrollTo(tabView.getLeft(), 0));
        });
    }

    public void scrollToTag(@NonNull HorizontalScrollView horizontalScrollView, @NonNull String tag) {
        scrollToTagOptionalClick(horizontalScrollView, tag, true);
    }

    /**
     * Acts on the first tab whose entity tag matches; if none matches, nothing happens. The click
     * is optional, so the bar can scroll without changing the selection.
     */
    public void scrollToTagOptionalClick(@NonNull HorizontalScrollView horizontalScrollView, @NonNull String tag, boolean click) {
        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            NavigationBarTab tabView = (NavigationBarTab) getChildAt(i);
            NavigationBarTab.Entity entity = tabView.getEntity();
            if (entity != null && tag.equals(entity.getTag())) {
                this.post(() -> {
                    if (click) {
                        tabView.performClick();
                    }
                    horizontalScrollView.post(() -> horizontalScrollView.smoothScrollTo(tabView.getLeft(), 0));
                });
                break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Only recorded here, because the tabs may not exist yet; addEntities applies it.
        pendingPosition = savedState.position;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return new SavedState(parcelable, currentPosition);
    }

    /**
     * Selects by posting a simulated click, so the listener is notified exactly as for a user tap.
     */
    public void setCurrentItem(int position) {
        post(() -> getChildAt(position).performClick());
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabChanged(int index, int oldIndex);

        void onTabUnselected(int index);

        void onTabReselected(int index);
    }

    /**
     * Carries the selected index alongside the superclass state; the int is written after the
     * superclass data and read back in the same order.
     */
    static class SavedState extends BaseSavedState {
        private int position;

        public SavedState(Parcelable superState, int position) {
            super(superState);
            this.position = position;
        }

        public SavedState(Parcel in) {
            super(in);
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(position);
        }

        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
