/*
 * A web view screen on top of XgameWebViewActivity that adds two JS modules, a loading, failed and
 * success state layer, and per-URL header restoring. onCreate creates the base and common modules
 * and registers them with AlduinRegistry once the base activity has run its onCreate. onDestroy
 * unregisters them under names rebuilt by handleAlduinCall. Page callbacks drive stateLayout: a
 * page start shows LOADING, a finish shows SUCCESS, and a load error or missing network shows
 * FAILED.
 */
package com.xiaomi.businesslib.miwebview.core;

import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.res.ResourcesCompat;
import android.view.View;

import com.lanmera.baseutil.DeviceInfo;
import com.lanmera.baseutil.StringUtils;
import com.lanmera.baseutil.device.ToastUtils;
import com.lanmera.xwebview.ActivityJsCallback;
import com.lanmera.xwebview.XgameWebViewActivity;
import com.lanmera.xwebview.WebViewUrlLoader;
import com.lanmera.xwebview.alduin.AlduinRegistry;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.app.AppConfig;
import com.xiaomi.businesslib.common.LoadingDialog;
import com.xiaomi.businesslib.miwebview.jsinterface.BaseJsModule;
import com.xiaomi.businesslib.miwebview.jsinterface.CommonJsModule;
import com.xiaomi.businesslib.miwebview.jsinterface.XgameJsInvoker;
import com.xiaomi.businesslib.url.UrlUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.ScreenAdapter;

import java.util.HashMap;
import java.util.Map;

public class CommonWebViewActivity extends XgameWebViewActivity {

	public static boolean sFirstLaunch;

	private static final String TAG = CommonWebViewActivity.class.getSimpleName();

	private boolean reloadOnResume2 = true;

	/**
	 * Maps each URL to the header value that was current when the URL first finished loading.
	 */
	private Map<String, Integer> loadedIndexes = new HashMap(4);
	/**
	 * Last value passed to setHeaderVisibility, starting at 0.
	 */
	private int currentIndex = 0;

	protected StatefulFrameLayout stateLayout;
	protected LoadingDialog loadingDialog;

	/**
	 * JS接口类及Alduin参数
	 * */
	protected XgameJsInvoker jsInvoker;
	protected CommonJsModule commonModule;
	protected BaseJsModule baseModule;

	/** 1. 预处理JS调用参数
	 * 2. 初始化JS接口类与Alduin参数
	 * 3. 注册Alduin参数与接口类
	 * */
	private void initJsModules() {
		// Keeps any callback handler or URL loader the base class already holds and creates
		// defaults only for those still null; the default loader wraps webView.
		if (callbackHandler == null) {
			callbackHandler = new ActivityJsCallback(this);
		}
		if (releasable == null) {
			releasable = new WebViewUrlLoader(webView);
		}

		// Each module is assigned before handleAlduinCall builds its registry name, because that
		// name embeds the module's sign. Both modules share one XgameJsInvoker over the same
		// loader.
		jsInvoker = new XgameJsInvoker(releasable);
		baseModule = new BaseJsModule();
		baseModule.setJsInvoker(jsInvoker);
		AlduinRegistry.registerModule(handleAlduinCall("base"), baseModule);

		commonModule = new CommonJsModule(callbackHandler, releasable);
		commonModule.setJsInvoker(jsInvoker);
		AlduinRegistry.registerModule(handleAlduinCall("common"), commonModule);

		AlduinRegistry.dumpModules();

	}

	@Override
	protected String handleAlduinCall(String srcCallName) {
		// Registry names take the form name$sign, for example "base$" followed by
		// baseModule.getModuleSign(); any other name goes to the base class.
		if ("base".equals(srcCallName)) {
			return srcCallName + "$" + baseModule.getModuleSign();
		}
		if ("common".equals(srcCallName)) {
			return srcCallName + "$" + commonModule.getModuleSign();
		}
		return super.handleAlduinCall(srcCallName);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_common_web_view;
	}

	@Override
	protected View findRootView() {
		return findViewById(R.id.rl_root_view);
	}

	@Override
	protected void onContentAttached(View contentLayout) {
		Logger2.debug(TAG, "initContent");
		stateLayout = findViewById(R.id.sf_state);
	}

	@Override
	public void loadUrl(String url, boolean show) {
		// Every URL goes through UrlUtils.passThrough before the base loader sees it, whoever asks
		// for the load.
		super.loadUrl(UrlUtils.passThrough(url), show);
	}

	@Override
	protected boolean shouldOverrideUrl(String url) {
		if (StringUtils.isEmpty(url)) {}
		return false;
	}

	@Override
	protected void onLoadError(int error) {
		if (stateLayout != null) {
			stateLayout.setState(StatefulFrameLayout.State.FAILED);
			Logger2.debug(TAG, "onLoadError1");
		}
	}

	@Override
	public void onProgressChanged(int progress) {
		super.onProgressChanged(progress);
	}

	@Override
	protected void onPageStarted(String url) {
		super.onPageStarted(url);
		if (stateLayout != null) {
			Logger2.debug(TAG, "onLoadStart1");
			stateLayout.setState(StatefulFrameLayout.State.LOADING);
		}
	}

	@Override
	protected void onPageFinished(String url) {
		super.onPageFinished(url);
		// The first finish of a URL records currentIndex, and later finishes restore it. Example:
		// page A first finishes while currentIndex is 0, so A maps to 0; after the header is set
		// to 8 elsewhere, reloading A calls setHeaderVisibility(0).
		Integer lastIndex = loadedIndexes.get(url);
		if (lastIndex == null) {
			loadedIndexes.put(url, currentIndex);
		} else {
			setHeaderVisibility(lastIndex.intValue());
		}
		if (stateLayout != null) {
			Logger2.debug(TAG, "onLoadSuccess1");
			stateLayout.setState(StatefulFrameLayout.State.SUCCESS);
		}
	}

	@Override
	public AssetManager getAssets() {
		return this.getResources().getAssets();
	}

	@Override
	protected void onNetworkUnavailable() {
		if (webView != null) {
			webView.setVisibility(View.GONE);
		}
		if (stateLayout != null) {
			Logger2.debug(TAG, "onNoNetwork1");
			stateLayout.setState(StatefulFrameLayout.State.FAILED);
		}
		ToastUtils.showToast(R.string.net_error_text);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Density is adapted before super.onCreate and the modules are set up after it, so the
		// base class runs with the adjusted density and initJsModules sees the fields the base
		// left.
		if (shouldApplyTheme()) {
			ScreenAdapter.adaptActivityDensity(AppConfig.getApplication(), this);
		}

		super.onCreate(savedInstanceState);

		initJsModules();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters under the same name$sign keys used at registration, reading the modules
		// after super.onDestroy.
		AlduinRegistry.unregisterModule(handleAlduinCall("base"));
		AlduinRegistry.unregisterModule(handleAlduinCall("common"));
	}

	@Override
	protected boolean isFullscreenAllowed() {
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Copies a cleared reloadOnResume into reloadOnResume2 on restart; nothing here sets it
		// back to true.
		if (!reloadOnResume) {
			reloadOnResume2 = false;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on every resume under the same shouldApplyTheme gate as onCreate; a subclass
		// returning false skips both.
		if (shouldApplyTheme()) {
			ScreenAdapter.adaptActivityDensity(AppConfig.getApplication(), this);
		}
	}

	@Override
	protected int getNavigationBarColor() {
		// Below API 24, on devices the DeviceInfo check matches, the bar is black; otherwise it is
		// white.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && DeviceInfo.isHuaweiOrHonor()) {
			return ResourcesCompat.getColor(getResources(), R.color.color_black, null);
		}
		return ResourcesCompat.getColor(getResources(), R.color.color_white, null);
	}

	protected boolean shouldApplyTheme() { return true; }

	@Override
	public void setHeaderVisibility(int visibility) {
		super.setHeaderVisibility(visibility);
		// Recorded so onPageFinished can store the header value per URL.
		currentIndex = visibility;
	}

	@Override
	protected int headerHeight() {
		return 17;
	}

	@Override
	protected void handleBackPressed() {
		// While the common module exists, back is always handed to the page.
		if (commonModule != null) {
			commonModule.delegateBackPress();
			return;
		}

		super.handleBackPressed();
	}
}
