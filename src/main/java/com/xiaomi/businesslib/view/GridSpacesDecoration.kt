package com.xiaomi.businesslib.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * @param spanCount   spanCount(Grid count)
 * @param spacing   the spacing between item and item(include start end top bottom)
 * @param firstItemPaddingStart extra space start of the first part.
 * @param lastItemPaddingEnd extra space end of the last part.
 * @param orientation orientation, {@link #VERTICAL} or {@link #HORIZONTAL}
 * */
class GridSpacesDecoration(private val orientation: Int,
                           private val firstItemPaddingStart : Int = 0,
                           private val lastItemPaddingEnd: Int = 0,
                           private val spanCount: Int,
                           private val spacing: Int) : RecyclerView.ItemDecoration() {


    companion object {
        //Set the layout direction of recyclerView item Decoration.
        const val VERTICAL = 0        //item placed vertically
        const val HORIZONTAL = 1      //item placed horizontally
    }


    init {
        // Only the two constants are accepted, so the if/else-if branches below always set one
        // side.
        if (orientation != VERTICAL && orientation != HORIZONTAL) throw IllegalArgumentException("invalid orientation:$orientation")
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.adapter == null) {
            super.getItemOffsets(outRect, view, parent, state);
            return
        }
        // Rows needed for all items, e.g. 7 items with spanCount 3 give ceil(2.33) = 3 rows; a
        // spanCount of 0 makes the integer division on the next line throw.
        val rowCount = Math.ceil((parent.adapter!!.itemCount.toFloat() / spanCount).toDouble()).toFloat()
        val row = parent.getChildAdapterPosition(view) / spanCount

        // Last row: the end padding replaces spacing on that side. With 7 items and spanCount 3,
        // only position 6 lands here (6 / 3 = 2).
        if (row == rowCount.toInt() -1) {
            // A single row is both first and last, so it also takes the start padding.
            if (rowCount.toInt() == 1) {
                if (orientation == VERTICAL) outRect.left = firstItemPaddingStart
                else if (orientation == HORIZONTAL) outRect.top = firstItemPaddingStart
            }
            if (orientation == VERTICAL) {
                outRect.right = lastItemPaddingEnd
                outRect.bottom = spacing
            } else if (orientation == HORIZONTAL) {
                outRect.bottom = lastItemPaddingEnd
                outRect.right = spacing
            }
        } else {
            if (orientation == VERTICAL) {
                outRect.bottom = spacing                       //item bottom
                outRect.right = spacing
            } else if (orientation == HORIZONTAL) {
                outRect.bottom = spacing
                outRect.right = spacing
            }

            if (row == 0) {
                if (orientation == VERTICAL) outRect.left = firstItemPaddingStart
                else if (orientation == HORIZONTAL) outRect.top = firstItemPaddingStart
            }
        }

    }

}
