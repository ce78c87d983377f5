package com.xiaomi.businesslib.app;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lanmera.baseapp.base.BaseActivity;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.commonlib.b.CalligraphyContextWrapper;
import com.xiaomi.commonlib.http.ApiResult;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;
import com.xiaomi.library.thread.OrientationUtils;
import com.xiaomi.library.thread.ScreenAdapter;

import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.b_2;
import me.yokeyword.fragmentation.d_2;
import me.yokeyword.fragmentation.e_2;
import me.yokeyword.fragmentation.f_2;
import me.yokeyword.fragmentation.i;

/**
 * 头部有标题、内容区域有预定义加载、错误状态的帧布局，为app默认Activity
 */
public class AppActivity extends BaseActivity implements 
        d_2,
        StatefulFrameLayout.OnReloadClickListener,
        NetworkStatusMonitor.NetworkChangeListener
{

    private TitleBar titleBar;
    private FrameLayout contentLayout;
    protected Context context;
    private StatefulFrameLayout statefulLayout;
    final f_2 fragmentDelegate = new f_2(this);
    private static final String API_PARAM = "api";
    protected String apiValue;

    private void initBaseViews() {
        setViewBackgroundColor(getResources().getColor(R.color.mainPageBg));
        // The title bar starts hidden; setTitle and showTitleBar make it visible.
        titleBar.setVisibility(View.GONE);
        statefulLayout.setOnReloadClickListener(this);
    }

    public <T extends e_2> T findFragment(Class<T> fragmentClass) {
        return i.b(getSupportFragmentManager(), fragmentClass);
    }

    public e_2 findTopFragment() {
        return i.j(getSupportFragmentManager());
    }

    public void loadMultipleRootFragments(int containerId, int showPosition, e_2... toFragments) {
        fragmentDelegate.k(containerId, showPosition, toFragments);
    }

    public void loadRootFragment(int containerId, @NonNull e_2 toFragment) {
        fragmentDelegate.l(containerId, toFragment);
    }

    public void loadRootFragmentOptions(int containerId, e_2 toFragment, boolean addToBack, boolean allowRegisterSharedAnim) {
        fragmentDelegate.m(containerId, toFragment, addToBack, allowRegisterSharedAnim);
    }

    /**
     * A data URI's query parameter takes precedence over the extra of the same name. If neither is
     * present, apiValue stays null. A found value is percent-decoded, e.g. "a%20b" becomes "a b".
     */
    protected void parseApiParam(Intent intent) {
        if (intent.getData() != null) {
            apiValue = intent.getData().getQueryParameter(API_PARAM);
        } else {
            apiValue = intent.getStringExtra(API_PARAM);
        }
        if (apiValue == null) {
            return;
        }
        apiValue = Uri.decode(apiValue);
    }

    public void popAllFragments() {
        fragmentDelegate.u();
    }

    /**
     * Empty hook, called only on a change to connected.
     */
    protected void onNetworkReconnected() {
    }

    @Override
    public void c() {
        fragmentDelegate.p();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        fragmentDelegate.v(targetFragmentClass, includeTargetFragment);
    }

    public void popToWithCallback(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        fragmentDelegate.w(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    public void popToWithCallbackDelay(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnimDuration) {
        fragmentDelegate.x(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, popAnimDuration);
    }

    public void replaceFragment(e_2 toFragment, boolean addToBackStack) {
        fragmentDelegate.z(toFragment, addToBackStack);
    }
  
    public void setFragmentBackground(@DrawableRes int backgroundRes) {
        fragmentDelegate.A(backgroundRes);
    }

    public void showErrorState(String errorMsg, String errorDetail, boolean retry) {
        this.statefulLayout.showError(errorMsg, errorDetail, retry);
    }

    public void showTitleBar(String title) {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(title);
    }

    @Override
    public void a(Runnable action) {
        fragmentDelegate.y(action);
    }

    public void setTitle(String title) {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(title);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void setTitleBarVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    public void hideFragment(e_2 showFragment) {
        fragmentDelegate.D(showFragment);
    }

    @Override
    public FragmentAnimator d() {
        return fragmentDelegate.r();
    }

    public void showHideFragment(e_2 showFragment, e_2 hideFragment) {
        fragmentDelegate.E(showFragment, hideFragment);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the delegate returns true, the event is consumed and never reaches the view
        // hierarchy.
        return fragmentDelegate.d(ev) || super.dispatchTouchEvent(ev);
    }

    public void popChildFragment(e_2 fromFragment) {
        fragmentDelegate.F(fromFragment);
    }

    @Override
    public f_2 f() {
        return fragmentDelegate;
    }

    @Override
    public void onStateChanged(StatefulFrameLayout.State toState) {
        // The layout is made visible first, so a state change also reveals it if it was hidden.
        statefulLayout.setVisibility(View.VISIBLE);
        statefulLayout.setState(toState);
    }

    public void startForResult(e_2 targetFragment, int requestCode) {
        fragmentDelegate.G(targetFragment, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void startWithPop(e_2 targetFragment, int requestCode) {
        fragmentDelegate.H(targetFragment, requestCode);
    }

    public void popFragment(e_2 toFragment) {
        fragmentDelegate.I(toFragment);
    }

    public void popToChildFragment(e_2 toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        fragmentDelegate.J(toFragment, targetFragmentClass, includeTargetFragment);
    }

    @Override
    public b_2 j() {
        return fragmentDelegate.e();
    }

    @Override
    public void l(FragmentAnimator fragmentAnimator) {
        fragmentDelegate.B(fragmentAnimator);
    }

    @Override
    public FragmentAnimator m() {
        return fragmentDelegate.g();
    }

    /**
     * 该方法代替了系统的onBack方法
     */
    @Override
    public final void onBackPressed() {
        // Final, so subclasses cannot bypass the delegate; back presses always go to
        // fragmentDelegate.
        fragmentDelegate.o();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The api parameter is read before super.onCreate. A parsing failure is only printed, and
        // creation goes on.
        if (getIntent() != null) {
            try {
                parseApiParam(getIntent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (isNetworkMonitorEnabled()) {
            // Applied before the base layout is inflated below, so those views use the adapted
            // density.
            ScreenAdapter.adaptActivityDensity(AppEnvironment.getApplication(), this);
        }
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate, so code running earlier sees null.
        context = this;
        fragmentDelegate.q(savedInstanceState);
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_base_app, null);
        contentLayout = ((FrameLayout) contentView.findViewById(R.id.fl_content_base));
        titleBar = ((TitleBar) contentView.findViewById(R.id.tb_base));
        statefulLayout = ((StatefulFrameLayout) contentView.findViewById(R.id.stateLayout));
        // Calls the superclass directly because this class's setContentView adds into
        // contentLayout, which would try to put the root layout inside its own child.
        super.setContentView(contentView);
        // Must come after the findViewById calls above, since it uses titleBar and statefulLayout.
        initBaseViews();

        if (isStatusBarEnabled()) {
            OrientationUtils.initStatusBar(this);
        }

        if (isNavigationBarEnabled()) {
            OrientationUtils.hideNavigationBar(getWindow());
        }

        // Observed with this activity as lifecycle owner; null events are skipped.
        LiveEventBus.get(NetworkStatusMonitor.NetConnectEvent.class).observe(this, (event) -> {
            if (event != null) {
                onNetworkChanged(event.cur, event.pre, event.preConnect);
            }
        });
    }

    @Override
    protected void onDestroy() {
        fragmentDelegate.s();
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        fragmentDelegate.t(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so the density holds again on returning to this activity.
        if (isNetworkMonitorEnabled()) {
            ScreenAdapter.adaptActivityDensity(AppEnvironment.getApplication(), this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isStatusBarEnabled()) {
            OrientationUtils.refreshStatusBar(getWindow());
        }
    }

    /**
     * Empty by default; subclasses override it to handle reloads.
     */
    @Override
    public void onReloadClick() {
    }

    @Override
    public void setContentView(int layoutResID) {
        // Subclass layouts go into the content area under the title bar, not the window root. Any
        // setContentView call before AppActivity.onCreate has run throws, because contentLayout is
        // still null.
        contentLayout.addView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    /**
     * 当网络状态发生变化时回调
     * @param cur     当前网络状态
     * @param pre     前一个网络状态
     * @param preConnect 上一个连接的网络状态
     */
    @Override
    public void onNetworkChanged(NetworkStatusMonitor.NetworkState cur, NetworkStatusMonitor.NetworkState pre,
                  NetworkStatusMonitor.NetworkState preConnect) {
        // Only a change from not connected to connected counts as a reconnect. If either state is
        // null, nothing happens.
        if (null != cur && null != pre) {
            if (cur.state == NetworkInfo.State.CONNECTED
                  && pre.state != NetworkInfo.State.CONNECTED) {
                onNetworkReconnected();
            }
        }
    }

    @Override
    public void setContentView(View contentView) {
        contentLayout.addView(contentView);
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        contentLayout.addView(contentView, params);
    }

    /**
     * 隐藏导航栏开关
     */
    protected boolean isNavigationBarEnabled() {
        // Returning false leaves the navigation bar shown.
        return true;
    }

    /**
     * 隐藏状态栏开关
     */
    protected boolean isStatusBarEnabled() {
        // Returning false skips the status bar setup in onCreate and its refresh on focus change.
        return true;
    }

    /**
     * Gates the density adaptation in onCreate and onResume; defaults to true.
     */
    protected boolean isNetworkMonitorEnabled() {
        return true;
    }

    /**
     * 用于响应器等待Response的状态改变
     */
    public abstract class ResponseObserver<T> implements Observer<ApiResult<T>> {
        /**
         * A non-static inner class, so it can only be created from an AppActivity and it drives
         * that activity's statefulLayout.
         */
        @Override
        public void onChanged(@Nullable ApiResult<T> response) {
            // Failure is checked before loading, so a result reporting both shows FAILED. On
            // success the layout state is left unchanged.
            if (response.isFailed()) {
                statefulLayout.setState(StatefulFrameLayout.State.FAILED);
            } else if (response.isLoading()) {
                statefulLayout.setState(StatefulFrameLayout.State.LOADING);
            } else {
                onSuccess(response.data);
            }
        }

        protected abstract void onSuccess(T data);
    }

}
