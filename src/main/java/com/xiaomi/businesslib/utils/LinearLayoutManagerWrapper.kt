package com.xiaomi.businesslib.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xiaomi.library.thread.Logger2

/**
 * The linear twin of [GridLayoutManagerWrapper]: a layout pass that meets an
 * IndexOutOfBoundsException (the data changed under the list) is logged and ended.
 */
class LinearLayoutManagerWrapper(context: Context) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Logger2.error(TAG, "meet a IOOBE in RecyclerView: ", e)
        }
    }

    companion object {
        private const val TAG = "LinearLayoutManWraper"
    }
}
