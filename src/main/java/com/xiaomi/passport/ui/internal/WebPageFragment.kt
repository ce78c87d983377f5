/*
 * Shows one URL in a PassportWebView and reports page loads to a WebPresenter. newInstance stores
 * the URL under the "url" key, and onCreateView reads it back from that key, so the fragment needs
 * that argument. Dismissing moves back through the WebView history, and isShowing stays true while
 * a back entry exists.
 */
package com.xiaomi.passport.ui.internal

import android.os.Bundle
import androidx.fragment.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.xiaomi.passport.ui.settings.utils.AccountSmsVerifyCodeReceiver

internal class WebPageFragment : Fragment(), Dismissible {

    private val presenter: WebPresenter = WebPresenter()

    private lateinit var mWebView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AccountSmsVerifyCodeReceiver.register(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Overrides the view's onPageFinished so that finished loads go to the presenter;
        // context!! throws if the fragment is detached.
        mWebView = object : PassportWebView(context!!) {
            override fun onPageFinished(view: WebView?, url: String?) {
                presenter.onPageFinished()
            }
        }

        // The presenter is initialised before the first load starts.
        presenter.init(context!!)
        // Throws if arguments are missing, and the cast fails if "url" is absent.
        mWebView.loadUrl(arguments!!["url"] as String)

        return mWebView
    }

    /**
     * Dismissing goes back one page; isShowing turns false once no back entry remains.
     */
    override fun dismiss() {
        mWebView.goBack()
    }

    override fun isShowing(): Boolean = mWebView.canGoBack()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        fun newInstance(url: String): WebPageFragment {
            val k = WebPageFragment()
            val args = Bundle()
            args.putString("url", url)
            k.arguments = args

            return k
        }
    }
}
