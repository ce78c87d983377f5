/*
 * Places child views as cards on a grid. Each cell's height is a share of the view's own height,
 * and its width is that height times a ratio, so the content width grows with the number of
 * columns. setItems needs an ItemFactory first; it adds or hides children to match the item count,
 * stores the bounds and requests a layout. onMeasure recomputes the bounds when the height changes
 * or new items arrive, measures each visible child to its exact size and reports a width taken
 * from the columns. onLayout then places child i at the bounds of item i.
 */
package com.xiaomi.businesslib.view.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.businesslib.R;

/**
 * USAGE：
 * <com.xiaomi.businesslib.view.card.CardView
 *         app:margin_tb="15dp"
 *         app:margin_lr="15dp"
 *         android:layout_width="match_parent"
 *         android:layout_height="80dp" />
 */
public class CardView extends ViewGroup {
    private static final String TAG = CardView.class.getSimpleName();

    /**
     * These are the same CardBounds objects held by the CardItems given to setItems, so
     * layoutItems writes its results straight into the caller's items.
     */
    private CardBounds[] items;

    /**
     * Set by setItems and by a height change in onMeasure; cleared once layoutItems has filled in
     * every bound.
     */
    private boolean needsLayout = true;

    /**
     * Height from the previous measure pass, used to detect a resize.
     */
    private int lastSize;

    /**
     * Vertical gap between grid rows and horizontal gap between columns, in pixels; 20 px when the
     * attribute is absent.
     */
    private int marginTb;
    private int marginLr;

    /**
     * Number of leading children that are shown; setItems hides any extra children at the end, so
     * children 0..visibleCount-1 line up with items.
     */
    private int visibleCount;
    private int columnCount;

    /**
     * Grid width without padding, set by computeContentWidth and used as the measured width.
     */
    private int contentWidth;
    private double ratio;

    private ItemFactory itemFactory;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardView);
        marginTb = a.getDimensionPixelOffset(R.styleable.CardView_margin_tb, 20);
        marginLr = a.getDimensionPixelOffset(R.styleable.CardView_margin_lr, 20);
        a.recycle();
    }

    /**
     * 计算item的尺寸，横向格子水平对齐
     */
    private int computeItemHeight(int columnCount, int h) {
        return (h - getPaddingBottom() - getPaddingTop() - (columnCount - 1) * marginTb) / columnCount;
    }

    private void computeContentWidth(int itemWidth, int columnCount) {
        contentWidth = columnCount * itemWidth + (columnCount - 1) * marginLr;
    }

    /**
     * Cell width is cell height times ratio, truncated: 90 * 1.5 gives 135.
     */
    private void layoutItems(int height) {
        if (!needsLayout) {
            return;
        }

        int itemHeight = computeItemHeight(columnCount, height);
        int itemWidth = (int) (itemHeight * ratio);

        // With columnCount 1, every card sits in one row at the top padding, spans are ignored,
        // and each card's column field alone sets its left edge.
        if (columnCount == 1) {
            for (int i = 0; i < items.length; i++) {
                CardBounds pos = items[i];

                pos.height = itemHeight;
                pos.width = itemWidth;

                pos.left = getPaddingLeft() + pos.column * marginLr + pos.column * itemWidth;
                pos.right = pos.left + pos.width;

                pos.top = getPaddingTop();
                pos.bottom = pos.top + pos.height;
            }

            // The content width counts one column per item, whatever the column fields hold.
            computeContentWidth(itemWidth, items.length);
        } else {
            // Finds the largest column index, so the content width covers columns 0 through that
            // index.
            int colCount = 0;
            for (CardBounds item : items) {
                if (item.column > colCount) {
                    colCount = item.column;
                }
            }

            computeContentWidth(itemWidth, colCount + 1);

            for (int i = 0; i < items.length; i++) {
                CardBounds pos = items[i];

                // A span covers its cells plus the gaps between them: with 90-px cells and
                // marginTb 20, rowSpan 2 gives 90*2+20 = 200.
                pos.height = itemHeight * (pos.rowSpan) + (pos.rowSpan - 1) * marginTb;
                pos.width = itemWidth * (pos.columnSpan) + (pos.columnSpan - 1) * marginLr;

                // Edges sit at index times (cell + gap) past the padding: with 135-px cells,
                // marginLr 20 and no padding, column 1 starts at 20+135 = 155.
                pos.left = getPaddingLeft() + pos.column * marginLr + pos.column * itemWidth;
                pos.right = pos.left + pos.width;

                pos.top = getPaddingTop() + pos.row * marginTb + pos.row * itemHeight;
                pos.bottom = pos.top + pos.height;
            }
        }

        needsLayout = false;
    }

    /**
     * Copies only the bounds references; the view types are used in setItems.
     */
    private void setItemBounds(CardItem[] items) {
        this.items = new CardBounds[items.length];
        for (int i = 0; i < items.length; i++) {
            this.items[i] = items[i].bounds;
        }
    }

    /**
     * Throws if setItemFactory has not been called; a null array leaves the current children and
     * bounds unchanged.
     */
    public void setItems(double ratio, int columnCount, CardItem[] items) {
        if (itemFactory == null) {
            throw new IllegalStateException("must called setItemFactory");
        }

        if (items == null) {
            return;
        }

        // When growing, every existing child is shown again and views are created only for the
        // items beyond the current child count, using those items' view types.
        if (items.length > getChildCount()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    child.setVisibility(View.VISIBLE);
                }
            }

            int addCount = items.length - getChildCount();
            for (int i = 0; i < addCount; i++) {
                View itemView = itemFactory.createView(items[items.length - addCount + i].viewType);
                addView(itemView);
            }
        } else {
            // When shrinking, the loop walks from the last child and hides the last hideCount
            // children, showing any earlier ones that were hidden: 5 children and 3 items hide
            // children 4 and 3.
            int hideCount = getChildCount() - items.length;
            int i = getChildCount() - 1;
            int count = 0;
            while (i >= 0) {
                View child = getChildAt(i);
                if (count < hideCount) {
                    child.setVisibility(View.GONE);
                    count++;
                } else if (child.getVisibility() == View.GONE) {
                    child.setVisibility(View.VISIBLE);
                }
                i--;
            }
        }

        visibleCount = items.length;

        this.columnCount = columnCount;
        this.ratio = ratio;

        setItemBounds(items);

        // Forces the next measure pass to recompute bounds even if the height is unchanged.
        needsLayout = true;

        requestLayout();
    }

    public int getVisibleChildCount() {
        return visibleCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child i takes the bounds of item i, computed in onMeasure.
        if (items == null || items.length == 0) {
            return;
        }

        int count = getVisibleChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            CardBounds pos = items[i];

            child.layout(pos.left, pos.top, pos.right, pos.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, so a view with no items still gets a measured size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (items == null || items.length == 0) {
            return;
        }

        // The size is used whatever the spec mode is.
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // Any change in height since the previous pass forces the bounds to be recomputed.
        if (lastSize != size) {
            needsLayout = true;
        }
        lastSize = size;

        // Bounds must exist before the children can be measured to their exact size.
        layoutItems(size);

        int count = getVisibleChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            CardBounds pos = items[i];

            child.measure(MeasureSpec.makeMeasureSpec(pos.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pos.height, MeasureSpec.EXACTLY));
        }

        // The reported width is the grid plus horizontal padding; the height is the given size.
        int totalWidth = contentWidth + getPaddingLeft() + getPaddingRight();

        setMeasuredDimension(totalWidth, size);
    }

    public void setItemFactory(ItemFactory itemFactory) {
        this.itemFactory = itemFactory;
    }
}
