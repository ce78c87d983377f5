/*
 * Drives WebViewActivity through the router and the JavaScript bridge it registers under the name
 * "Alduin", using Robolectric's WebView shadow, which runs no page script. The test therefore
 * fetches the page HTML itself and pulls out the exact JSON argument each page call passes to
 * Alduin.invokeMethod. It hands that argument to the bridge and idles the main looper after each
 * call, so the activity's posted work runs before the assertions. The second test sends
 * setToolbarVisible JSON straight to the bridge. The call helper does the extraction with a
 * regular expression.
 */
package com.xiaomi.children.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanmera.xwebview.alduin.JavascriptBridge;
import com.xiaomi.businesslib.app.UrlConfig;
import com.xiaomi.children.R;
import com.xiaomi.children.StartTestBase;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.mine.MineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An http route opens the H5 page; the page's "Alduin" calls set its title and open an app route, and the back key
 * goes to the page once it is ready.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends StartTestBase {

    @Test
    public void anHttpRouteOpensTheWebPageWhoseBridgeCallsAct() throws Exception {
        waitForAppStart();
        String url = UrlConfig.growthReportUrl;
        // Router only starts an intent; the test reads that intent back and builds the activity
        // from it, because Robolectric does not launch started activities itself.
        Router.getInstance().newBuilder(url).go();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, page).setup();
        WebViewActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.web_view);
        // getLastLoadedUrl holds the argument of the latest loadUrl call, which shows both the
        // first page load and, later, the javascript: callbacks sent to the page.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // a secure page takes no plain-http scripts
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.getSettings().getMixedContentMode());

        // what the page (from the content server) calls on the bridge the activity added
        String html;
        // The same URL the activity loaded is fetched from the content server, so the bridge calls
        // come from the real page text.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JavascriptBridge alduin = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("Alduin");
        // the back key goes to the page, held until the page reports itself ready
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // Once the page reports ready, the held back press is delivered to it as a callbackH5 call
        // with method onBackPress and code 0.
        alduin.invokeMethod(call(html, "notifyH5Ready"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript: callbackH5('{\"method\":\"onBackPress\",\"code\":\"0\",\"param\":{}}')",
                shadowOf(webView).getLastLoadedUrl());
        alduin.invokeMethod(call(html, "setPageTitle"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.title_view).findViewById(R.id.tv_title);
        assertEquals("成长报告", title.getText().toString());

        alduin.invokeMethod(call(html, "startPage"));
        // The page's startPage call opens the app route it names, which here starts MineActivity.
        assertEquals(MineActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the page's answer to the back key closes it
        alduin.invokeMethod(call(html, "onDispatchBackPress"));
        // The main looper must run before isFinishing turns true, so the finish is carried out
        // after the bridge call returns.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // The controller is driven through pause, stop and destroy so the activity and its WebView
        // are torn down within this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void thePageHidesAndShowsTheTitleBar() throws Exception {
        waitForAppStart();
        // Here the route is started with the application as its context rather than an activity.
        Router.getInstance().newBuilder(UrlConfig.feedbackUrl).withContext(app).go();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, nextStarted()).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        JavascriptBridge alduin = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("Alduin");
        View titleBar = activity.findViewById(R.id.title_view);

        // The visible parameter is a string: "0" sets the title bar to GONE and "1" sets it back
        // to VISIBLE.
        alduin.invokeMethod("{\"module\":\"common\",\"method\":\"setToolbarVisible\",\"param\":{\"visible\":\"0\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, titleBar.getVisibility());
        alduin.invokeMethod("{\"module\":\"common\",\"method\":\"setToolbarVisible\",\"param\":{\"visible\":\"1\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, titleBar.getVisibility());
    }

    /** The argument of the page's Alduin.invokeMethod call of a method. */
    private static String call(String html, String method) {
        // Group 1 is the single-quoted JSON object whose "method" field matches the given name,
        // for example {"module":…,"method":"setPageTitle",…}; [^']* means the argument must
        // contain no single quote.
        Matcher matcher = Pattern.compile("Alduin\\.invokeMethod\\('(\\{[^']*\"method\":\"" + method + "\"[^']*)'\\)").matcher(html);
        // The failure message includes the whole page, so a missing call shows what the page held
        // instead.
        assertTrue(method + " in " + html, matcher.find());
        return matcher.group(1);
    }
}
