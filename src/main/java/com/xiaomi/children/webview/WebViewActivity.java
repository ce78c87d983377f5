/*
 * Hosts web pages opened through the router for any http URL, adding fragment support, orientation
 * handling and a JavaScript bridge. onCreate first applies the orientation asked for in the page
 * URL's query, then sets up the fragment delegate, builds the business JS model and registers it
 * with AlduinRegistry under the key handleAlduinCall makes for the mitu module; the Alduin
 * JavaScript interface resolves module names through that same method. Most fragment methods
 * forward to one SupportActivityDelegate, whose create, post-create, destroy and touch hooks
 * follow the activity's. Network events from LiveEventBus reach onNetworkChanged, which calls
 * onNetworkReconnected when a connection comes back.
 */
package com.xiaomi.children.webview;

import android.content.Context;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseutil.StringUtils;
import com.lanmera.xwebview.ActivityJsCallback;
import com.lanmera.xwebview.UrlLoader;
import com.lanmera.xwebview.WeakActivityWebCallback;
import com.lanmera.xwebview.WebViewHelper;
import com.lanmera.xwebview.XgameWebView;
import com.lanmera.xwebview.alduin.AlduinRegistry;
import com.lanmera.xwebview.alduin.JavascriptBridge;
import com.lanmera.xwebview.alduin.ModuleSignResolver;
import com.xiaomi.businesslib.miwebview.core.CommonWebViewActivity;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.children.R;
import com.xiaomi.children.webview.bussinessjs.BusinessJsModel;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.library.thread.OrientationUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

@router.link.annotation.Route(scheme = "http", host = "*", path = "/*")
public class WebViewActivity extends CommonWebViewActivity
        implements ISupportActivity,
        NetworkStatusMonitor.NetworkChangeListener {
  public static final String MITU_MODULE = "mitu";

  /**
   * Built in onCreate; it must exist before handleAlduinCall is asked for the mitu module, since
   * that method reads its sign.
   */
  private BusinessJsModel<ActivityJsCallback, UrlLoader> businessJsModel;

  /**
   * Receives the fragment operations and lifecycle hooks forwarded below.
   */
  final SupportActivityDelegate fragmentDelegate = new SupportActivityDelegate(this);

  private View viewStub2;

  /**
   * Compares the configuration's orientation with the URL value and calls setRequestedOrientation
   * only when they differ; for example a value of 1 while the configuration reports portrait, also
   * 1, makes no request.
   */
  private void applyRequestedOrientation() {
    int orientation = readOrientationParam();
    if (getResources().getConfiguration().orientation != orientation) {
      setRequestedOrientation(orientation);
    }
  }

  // Reads the "orientation" query parameter of the page URL; only 0 and 1 are accepted.
  private int readOrientationParam() {
    try {
      String orientationStr =
          Uri.parse(getIntent().getStringExtra("com.lanmera.xrouter.activity.web_url"))
              .getQueryParameter("orientation");
      // A missing or empty parameter gives 0, as does any exception, such as orientation=abc
      // failing in parseInt; orientation=2 is out of range and also gives 0.
      if (TextUtils.isEmpty(orientationStr)) {
        return 0;
      }

      int orientation = Integer.parseInt(orientationStr);
      return (orientation == 0 || orientation == 1) ? orientation : 0;
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  /**
   * In portrait the view_stub view is shown; otherwise it is hidden and the navigation bar and
   * full-screen settings are applied. The null checks cover a layout without that view.
   */
  private void updateViewForOrientation() {
    if (isPortrait()) {
      if (viewStub2 != null) {
        viewStub2.setVisibility(View.VISIBLE);
      }
    } else {
      if (viewStub2 != null) {
        viewStub2.setVisibility(View.GONE);
      }
      hideSystemUi();
    }
  }

  private void hideSystemUi() {
    OrientationUtils.hideNavigationBar(getWindow());
    OrientationUtils.applyFullScreen(getWindow());
  }

  private boolean isPortrait() {
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * For mitu the result is the name, a dollar sign and the model's sign; other names go to the
   * base class. onCreate registers the model under this same string and the Alduin bridge resolves
   * names through here, so the two keys match.
   */
  @Override
  protected String handleAlduinCall(String moduleName) {
    if (MITU_MODULE.equals(moduleName)) {
      return moduleName + "$" + businessJsModel.getModuleSign();
    }
    return super.handleAlduinCall(moduleName);
  }

  /**
   * Takes the web view from the inflated layout instead of creating one; initWebView throws if it
   * is absent.
   */
  @Override
  protected XgameWebView createWebView() {
    return findViewById(R.id.web_view);
  }

  public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
    return SupportHelper.findFragment(getSupportFragmentManager(), fragmentClass);
  }

  public ISupportFragment topFragment() {
    return SupportHelper.getTopFragment(getSupportFragmentManager());
  }

  public void loadMultipleRootFragment(
      int containerId, int showPosition, ISupportFragment... toFragments) {
    fragmentDelegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
  }

  public void loadRootFragment(int containerId, @NonNull ISupportFragment toFragment) {
    fragmentDelegate.loadRootFragment(containerId, toFragment);
  }

  /**
   * Does nothing here; subclasses can override it to react when the network comes back.
   */
  protected void onNetworkReconnected() {}

  @Override
  protected void initWebView() {
    stateLayout = findViewById(R.id.sf_state);
    // Retry reloads the URL from the launching intent and makes the web view visible again.
    stateLayout.setOnReloadClickListener(
        new StatefulFrameLayout.OnReloadClickListener() {
          @Override
          public void onStateChanged(StatefulFrameLayout.State state) {}

          @Override
          public void onReloadClick() {
            String url = getIntent().getStringExtra("com.lanmera.xrouter.activity.web_url");
            loadUrl(url, false);
            findViewById(R.id.web_view).setVisibility(View.VISIBLE);
          }
        });
    webView = createWebView();
    if (webView == null) {
      throw new IllegalStateException("WebView is null");
    }
    WeakActivityWebCallback webCallback = new WeakActivityWebCallback<>(this);
    webView.setupWithListener(isFullscreenAllowed(), webCallback);

    String objName = WebViewHelper.jsObjectName;
    jsBridge = createJsBridge();
    // The app bridge is added only when the helper's object name has text and createJsBridge
    // returned one; the Alduin bridge below is always added.
    if (!StringUtils.isEmptyOrNullText(objName) && jsBridge != null) {
      webView.addJavascriptInterface(jsBridge, objName);
    }
    webView.addJavascriptInterface(
        new JavascriptBridge(
            new ModuleSignResolver() {
              @Override
              public String resolveModuleSign(String moduleSign) {
                return WebViewActivity.this.handleAlduinCall(moduleSign);
              }
            }),
        "Alduin");
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_web_view;
  }

  public void loadRootFragmentWithAnim(
      int containerId,
      ISupportFragment toFragment,
      boolean addToBackStack,
      boolean allowAnimation) {
    fragmentDelegate.loadRootFragment(
        containerId, toFragment, addToBackStack, allowAnimation);
  }

  public void popFragment() {
    fragmentDelegate.pop();
  }

  public void popTo(Class<?> fragmentClass, boolean includeTargetFragment) {
    fragmentDelegate.popTo(fragmentClass, includeTargetFragment);
  }

  public void popToWithAfter(
      Class<?> fragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
    fragmentDelegate.popTo(
        fragmentClass, includeTargetFragment, afterPopTransactionRunnable);
  }

  public void popToWithDelay(
      Class<?> fragmentClass,
      boolean includeTargetFragment,
      Runnable afterPopTransactionRunnable,
      int popAnim) {
    fragmentDelegate.popTo(
        fragmentClass, includeTargetFragment, afterPopTransactionRunnable, popAnim);
  }

  @Override
  public void postBackPressed() {
    finish();
  }

  public void startFragment(ISupportFragment toFragment, boolean addToBackStack) {
    fragmentDelegate.replaceFragment(toFragment, addToBackStack);
  }

  @Override
  public void post(Runnable runnable) {
    fragmentDelegate.post(runnable);
  }

  public void setFragmentBackground(@DrawableRes int backgroundRes) {
    fragmentDelegate.setDefaultFragmentBackground(backgroundRes);
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  public void startChildFragment(ISupportFragment toFragment) {
    fragmentDelegate.showHideFragment(toFragment);
  }

  /**
   * Back handling goes to the delegate; onBackPressed is final, so subclasses cannot override the
   * plain back path.
   */
  @Override
  public void onBackPressedSupport() {
    fragmentDelegate.onBackPressedSupport();
  }

  @Override
  public final void onBackPressed() {
    super.onBackPressed();
  }

  public void startWithSibling(ISupportFragment fromFragment, ISupportFragment toFragment) {
    fragmentDelegate.showHideFragment(fromFragment, toFragment);
  }

  @Override
  public FragmentAnimator onCreateFragmentAnimator() {
    return fragmentDelegate.onCreateFragmentAnimator();
  }

  public void showHideFragment(ISupportFragment showFragment) {
    fragmentDelegate.start(showFragment);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    applyRequestedOrientation();
    super.onCreate(savedInstanceState);
    fragmentDelegate.onCreate(savedInstanceState);
    // Uses the base class's callbackHandler, releasable and jsInvoker, after super.onCreate has
    // run.
    businessJsModel = new BusinessJsModel<>(callbackHandler, releasable, this);
    businessJsModel.setJsInvoker(jsInvoker);
    // Registers the model under the key from handleAlduinCall, mitu, a dollar sign and the sign,
    // which needs businessJsModel set just above.
    AlduinRegistry.registerModule(handleAlduinCall(MITU_MODULE), businessJsModel);
    // The observer is bound to this activity as lifecycle owner and passes each event's current,
    // previous and previously connected states on.
    LiveEventBus.get(NetworkStatusMonitor.NetConnectEvent.class).observe(this, e ->
        onNetworkChanged(e.cur, e.pre, e.preConnect));
    viewStub2 = findViewById(R.id.view_stub);
    // Applies the portrait or landscape view state once at creation.
    updateViewForOrientation();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The delegate sees each touch first; when it returns true the normal dispatch is skipped.
    return fragmentDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onDestroy() {
    // The delegate is torn down before the activity's own destroy.
    fragmentDelegate.onDestroy();
    super.onDestroy();
  }

  public void startFragmentForResult(ISupportFragment toFragment, int requestCode) {
    fragmentDelegate.startForResult(toFragment, requestCode);
  }

  @Override
  public SupportActivityDelegate getSupportDelegate() {
    return fragmentDelegate;
  }

  /**
   * Same call as startFragmentForResult; both go to the delegate's startForResult.
   */
  public void startChildFragmentForResult(ISupportFragment toFragment, int requestCode) {
    fragmentDelegate.startForResult(toFragment, requestCode);
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    fragmentDelegate.onPostCreate(savedInstanceState);
  }

  /**
   * Starts the given fragment through the delegate's startWithPop, popping the current one.
   */
  public void popChildFragment(ISupportFragment fragment) {
    fragmentDelegate.startWithPop(fragment);
  }

  public void startChildFragmentAfterPop(
      ISupportFragment toFragment, Class<?> popToFragment, boolean includeTargetFragment) {
    fragmentDelegate.startWithPopTo(toFragment, popToFragment, includeTargetFragment);
  }

  @Override
  public ExtraTransaction extraTransaction() {
    return fragmentDelegate.extraTransaction();
  }

  @Override
  public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
    fragmentDelegate.setFragmentAnimator(fragmentAnimator);
  }

  @Override
  public FragmentAnimator getFragmentAnimator() {
    return fragmentDelegate.getFragmentAnimator();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Focus returning in landscape re-hides the navigation bar each time.
    if (hasFocus && !isPortrait()) {
      OrientationUtils.hideNavigationBar(getWindow());
    }
  }

  @Override
  public void onNetworkChanged(
      NetworkStatusMonitor.NetworkState currentNetState,
      NetworkStatusMonitor.NetworkState previousNetState,
      NetworkStatusMonitor.NetworkState preConnectedNetState) {
    // A null current state is ignored.
    if (currentNetState == null) {
      return;
    }
    // Reconnection means the current state is CONNECTED and the last connected-state entry exists
    // and is not CONNECTED; for example DISCONNECTED before and CONNECTED now calls
    // onNetworkReconnected, while a null earlier entry does not.
    if (currentNetState.state == NetworkInfo.State.CONNECTED && preConnectedNetState != null) {
      if (preConnectedNetState.state != NetworkInfo.State.CONNECTED) {
        onNetworkReconnected();
      }
    }
  }
}
