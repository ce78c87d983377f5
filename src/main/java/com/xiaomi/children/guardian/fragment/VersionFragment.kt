/*
 * An about-screen fragment: once its view exists it shows the installed version name, makes the
 * filing-number line tappable and wires the logo and the update button. Logo taps are counted in
 * startDebug and open DebugActivity once the count reaches CLICK_THRESHOLD, after which the count
 * restarts. The update button runs an UpgradeHelper check whose callback shows a toast only when
 * no update was reported.
 */
package com.xiaomi.children.guardian.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.xiaomi.businesslib.app.AppFragment
import com.xiaomi.businesslib.utils.ToastUtils
import com.xiaomi.businesslib.view.roundwidget.RoundImageView
import com.xiaomi.children.R
import com.xiaomi.children.guardian.debug.DebugActivity
import com.xiaomi.children.upgrade.UpgradeHelper
import com.xiaomi.library.thread.IntentUtils

class VersionFragment : AppFragment() {
    /**
     * Logo tap counter; it lives in the fragment instance, so a new instance starts again at 0.
     */
    private var startDebug = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // context!! throws if the fragment is not attached; flags 0 asks for the basic
        // PackageInfo, which already carries versionName.
        val pi = context!!.packageManager.getPackageInfo(context!!.packageName, 0)
        requireView().requireViewById<TextView>(R.id.tv_version).text = "Version ${pi.versionName}"

        requireView().requireViewById<RoundImageView>(R.id.ivLogo).setOnClickListener { onLogoClicked(this, it) }
        requireView().requireViewById<TextView>(R.id.tv_update_btn).setOnClickListener { onUpdateButtonClicked(this, it) }
        // A highlight color of 0 is fully transparent, so tapping the clickable span leaves no
        // colored background.
        requireView().requireViewById<TextView>(R.id.tv_num).highlightColor = 0
        // LinkMovementMethod routes touches on the TextView to the ClickableSpan; without it
        // onClick would never fire.
        requireView().requireViewById<TextView>(R.id.tv_num).movementMethod = LinkMovementMethod.getInstance()
        requireView().requireViewById<TextView>(R.id.tv_num).text = getLogOffString()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_version
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private fun getLogOffString(): SpannableString {
        val BEIAN_TEXT = "备案号：蜀ICP备18027882号-10A"
        val BEIAN_LINK_STR = "蜀ICP备18027882号-10A"
        val BEIAN_MI_URL = "https://beian.miit.gov.cn"
        // The link text follows the four-character label, so indexStart is 4 and both spans below
        // cover exactly the link part.
        val indexStart = BEIAN_TEXT.indexOf(BEIAN_LINK_STR)
        val indexEnd: Int = indexStart + BEIAN_LINK_STR.length
        val style: SpannableString = SpannableString(BEIAN_TEXT)
        // 设置文字颜色
        style.setSpan(
            ForegroundColorSpan(Color.parseColor("#6792FF")),
            indexStart,
            indexEnd,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        //内容部分添加点击事件
        style.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                IntentUtils.openUrl(BEIAN_MI_URL, context)
            }

            // Not calling super keeps ClickableSpan from applying the default link color, so the
            // ForegroundColorSpan color stays visible.
            override fun updateDrawState(ds: TextPaint) {
                //去掉下划线
                ds.isUnderlineText = false
            }
        },
            indexStart, indexEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return style
    }

    private fun onLogoClicked(fragment: VersionFragment, v: View) {
        // The comparison uses the value before the increment: taps compare 0, 1, … 10, so the
        // eleventh tap opens DebugActivity, and the reset to 0 makes the next round need eleven
        // taps again.
        if (fragment.startDebug++ == CLICK_THRESHOLD) {
            fragment.startActivity(Intent(fragment.requireActivity(), DebugActivity::class.java))
            fragment.startDebug = 0
        }
    }

    private fun onUpdateButtonClicked(fragment: VersionFragment, v: View) {
        val dialog = UpgradeHelper(fragment.requireActivity())
        // The callback only reacts to updated == false; when the check reports true, nothing
        // further happens here.
        dialog.setCallback { updated: Boolean -> onUpdateResult(updated) }
        dialog.checkUpgrade()
    }

    private fun onUpdateResult(updated: Boolean) {
        if (!updated) {
            ToastUtils.showToast("当前为最新版本")
        }
    }

    companion object {
        private const val CLICK_THRESHOLD = 10

        @JvmStatic
        fun newInstance(): VersionFragment {
            return VersionFragment()
        }
    }
}
