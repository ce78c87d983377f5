/*
 * Binds a PermissionEntity2 row by showing its title. The TextView is looked up once when the
 * holder is created, and bindData only replaces its text each time the holder is reused.
 */
package com.mi.privacy.viewholder

import android.view.View
import android.widget.TextView
import com.mi.privacy.R
import com.mi.privacy.bean.PermissionEntity2
import com.xiaomi.businesslib.view.refresh.adapter.multi.AbsViewHolder

class PermissionManagerViewHolder2(itemView: View) : AbsViewHolder<PermissionEntity2>(itemView) {
    private lateinit var  titleView:TextView
    override fun onViewHolderCreated() {
        super.onViewHolderCreated()
        titleView=getView(R.id.tv_title)
    }

    override fun bindData(permission: PermissionEntity2) {
        titleView.text=permission.title
    }

}
