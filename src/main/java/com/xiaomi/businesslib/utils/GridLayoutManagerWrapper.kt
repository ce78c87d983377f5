/*
 * GridLayoutManager that catches an IndexOutOfBoundsException thrown during child layout and logs
 * it through Logger2. The exception stops there rather than reaching RecyclerView's caller.
 */
package com.xiaomi.businesslib.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.library.thread.Logger2

class GridLayoutManagerWrapper(context: Context, span: Int) : GridLayoutManager(context, span) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Logger2.error(TAG, "meet a IOOBE in RecyclerView: ", e)
        }
    }

    companion object {
        private const val TAG = "GridLayoutManWraper"
    }
}
