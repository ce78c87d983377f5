/*
 * Shows one permission row: its name, an optional purpose line, and opened or closed text. For
 * PUSH rows the status text is replaced by a switch. Views are looked up once in
 * onViewHolderCreated and reused on every bindData. A toggle goes to setNotificationState. If
 * system notifications are off, it shows a dialog and reports failure; otherwise it enables or
 * disables push, shows a toast and saves the choice under "sp_mitu_notification_state". The switch
 * is then set to the new value on success or reverted on failure. isNotificationOpen later reads
 * back both the system setting and that saved flag.
 */
package com.mi.privacy.viewholder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.mi.privacy.R
import com.mi.privacy.bean.PermissionEntity
import com.lanmera.baseutil.PreferenceUtils
import com.xiaomi.businesslib.dialog.CustomAlertDialog
import com.xiaomi.businesslib.utils.ToastUtils
import com.xiaomi.businesslib.view.SwitchButton
import com.xiaomi.businesslib.view.refresh.adapter.multi.AbsViewHolder
import com.xiaomi.library.thread.Logger2
import com.xiaomi.library.thread.NotificationUtils
import com.xiaomi.mitupush.PushManager
import com.xiaomi.statistic.param.TrackEventBuilder

class PermissionManagerViewHolder(itemView: View) : AbsViewHolder<PermissionEntity>(itemView) {
    private lateinit var nameView: TextView
    private lateinit var descView:TextView
    private lateinit var accessDescView:TextView
    private lateinit var switchButton:SwitchButton

    override fun onViewHolderCreated() {
        super.onViewHolderCreated()
        nameView=getView(R.id.tv_permission_name)
        descView=getView(R.id.tv_permission_desc)
        accessDescView=getView(R.id.tv_permission_access_desc)
        switchButton=getView(R.id.switchPush)
        // The listener is attached once per holder and reads no bound entity, so it acts the same
        // for whichever row the holder currently shows.
        switchButton.setOnCheckedChangeListener { _, isChecked ->
                Logger2.log("PermissionsActivity", "push isChecked: $isChecked")
                // b is true only when system notifications were enabled and the choice was
                // applied; false means the settings dialog was shown instead.
                val b = setNotificationState(isChecked)
                if (b) {
                    switchButton.setCheckedNoEvent(isChecked)
                    // The event is tracked only for an applied change, with state "on" or "off"
                    // following the new switch value.
                    TrackEventBuilder().setTip("115.14.0.0.4066").setState(if (isChecked) "on" else "off").setElementName("push")
                        .trackEvent("settings")
                } else {
                    // revert the toggle when the state could not be applied
                    switchButton.setCheckedNoEvent(!isChecked)
                }
            }
    }

    override fun bindData(permission: PermissionEntity) {
        nameView.text=permission.name
        // isEmpty treats both a null and an empty purpose as missing, so the description line is
        // removed from the layout.
        if (TextUtils.isEmpty(permission.purpose)){
            descView.visibility=View.GONE
        }else{
            descView.visibility=View.VISIBLE
            descView.text=permission.purpose
        }
        if (permission.isOpened){
            accessDescView.text= context.getString(R.string.opened)
            accessDescView.setTextColor(context.resources.getColor(R.color.color_FF514C))
        }else{
            accessDescView.text= context.getString(R.string.closed)
            accessDescView.setTextColor(context.resources.getColor(R.color.color_E5000000))
        }
        // INVISIBLE, unlike GONE, keeps the hidden view's space, so PUSH and other rows keep the
        // same layout width.
        if (permission.type == "PUSH") {
            switchButton.visibility = View.VISIBLE
            accessDescView.visibility= View.INVISIBLE
            // The switch reads true only when both checks pass; for example, system enabled but
            // saved flag false shows it off.
            switchButton.setCheckedImmediatelyNoEvent(isNotificationOpen())
        }else{
            switchButton.visibility= View.INVISIBLE
            accessDescView.visibility= View.VISIBLE
        }

        // logoff and privacy entries show no access state text
        if (permission.type== "LOGOFF" || permission.type== "CANCEL_PRIVACY"
             || permission.type=="PRIVACY"
         ){
            accessDescView.text=""
        }
    }

    private fun isNotificationOpen(): Boolean {
        val context = context
        val systemOpen = NotificationUtils.isNotificationEnabled(context)
        // Defaults to true when nothing is saved, so before any toggle the switch follows the
        // system setting alone.
        val appOpen = PreferenceUtils.getBoolean(context, "sp_mitu_notification_state", true)
        Logger2.debugFormat("PermissionsActivity", "isNotificationOpen: %b, %b", systemOpen, appOpen)
        return systemOpen && appOpen
    }

    private fun setNotificationState(isOpen: Boolean): Boolean {
        val context = context
        val systemOpen = NotificationUtils.isNotificationEnabled(context)
        Logger2.debugFormat("PermissionsActivity", "setNotificationState: %b", systemOpen)
        // While system notifications are off, push state and the saved flag are left untouched;
        // the false result makes the caller revert the switch.
        if (!systemOpen) {
            CustomAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.guardian_title_notification))
                .setMessage(context.getString(R.string.guardian_message_notification)).setCancelText(
                    context.getString(
                        R.string.cancel
                    )
                )
                .setConfirmText(context.getString(R.string.guardian_setting_notification))
                .setCallback(object : CustomAlertDialog.ButtonCallback {
                    override fun onConfirm() {
                        // Confirming only opens the system settings; the switch is not updated
                        // here and shows the new state on the next bind.
                        NotificationUtils.openNotificationSettings(context)
                    }

                    override fun cancel() {}
                })
                .create().show()
            return false
        }
        if (isOpen) {
            PushManager.getInstance().enablePush()
            ToastUtils.showToast(R.string.guardian_toast_open_notification)
        } else {
            PushManager.getInstance().disablePush()
            ToastUtils.showToast(R.string.guardian_toast_close_notification)
        }
        // Saving the choice here lets isNotificationOpen reflect it the next time the row is
        // bound.
        PreferenceUtils.putBoolean(context, "sp_mitu_notification_state", isOpen)
        return true
    }
}
