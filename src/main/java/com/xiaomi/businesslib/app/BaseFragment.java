/*
 * A base Fragment that puts each subclass's content inside a shared frame, which also holds a
 * hidden title bar and a state overlay, and hands navigation and lifecycle work to a Fragmentation
 * SupportFragmentDelegate. onCreateView inflates the frame, then adds the subclass layout from
 * getContentLayoutRes and the optional getExtraView into the content container. DataObserver turns
 * Resource updates into onStateChanged calls, which show the overlay and apply getEmptyText for
 * EMPTY. On lazy init the fragment subscribes to network events through LiveEventBus, tied to its
 * own lifecycle, and onNetworkChanged calls onNetworkConnected only when the network moves into
 * CONNECTED. Each lifecycle override calls both super and the delegate: super runs first while the
 * fragment is set up, and the delegate runs first while it is torn down.
 */
package com.xiaomi.businesslib.app;

import android.app.Activity;
import androidx.lifecycle.Observer;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.TitleBar;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.commonlib.monitor.NetworkStatusMonitor;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class BaseFragment extends Fragment implements ISupportFragment, StatefulFrameLayout.OnReloadClickListener, NetworkStatusMonitor.NetworkChangeListener {

    /**
     * Holds the Fragmentation state. Every ISupportFragment method and lifecycle override here
     * forwards to it, so a subclass that overrides a lifecycle method must call super to keep the
     * delegate in step.
     */
    final SupportFragmentDelegate fragmentDelegate = new SupportFragmentDelegate(this);
    /**
     * Assigned at the end of onCreateView and null before then.
     */
    protected View rootView;
    /**
     * This field and the two below are looked up in onCreateView. Title, subtitle, empty-text and
     * state methods dereference them, so they must only be called after the view exists.
     */
    private TitleBar titleBar;
    private StatefulFrameLayout stateLayout;
    private FrameLayout contentLayout;

    /**
     * Assigned in onAttach by casting the delegate's activity, so a host that is not an
     * AppCompatActivity throws ClassCastException there.
     */
    protected AppCompatActivity activity;

    public BaseFragment() {
        // Required empty public constructor
    }

    @Deprecated
    @Override
    public void enqueueAction(Runnable runnable) {
        fragmentDelegate.enqueueAction(runnable);
    }

    @Override
    public void post(Runnable runnable) {
        fragmentDelegate.post(runnable);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_base_app, container, false);
        contentLayout = view.findViewById(R.id.fl_content_base);
        titleBar = view.findViewById(R.id.tb_base);
        // The title bar stays hidden until showTitle is called, which is the only place that makes
        // it visible.
        titleBar.setVisibility(View.GONE);
        stateLayout = view.findViewById(R.id.stateLayout);
        // A result of 0 means the subclass has no layout resource, so nothing is inflated into the
        // content container.
        if (getContentLayoutRes() != 0) {
            View contentView = inflater.inflate(getContentLayoutRes(), container, false);
            contentLayout.addView(contentView);
        }
        // The extra view is added after the content layout, so inside the FrameLayout it is drawn
        // on top of that layout.
        if (getExtraView() != null) {
            contentLayout.addView(getExtraView());
        }
        rootView = view;
        return view;
    }

    /**
     * Override this to return the layout resource placed in the content container. The default of
     * 0 skips inflation.
     */
    protected int getContentLayoutRes() {
        return 0;
    }

    /**
     * Override this to supply a view built in code. The default null adds nothing.
     */
    protected View getExtraView() {
        return null;
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        fragmentDelegate.onLazyInitView(savedInstanceState);
        // Because the subscription is made in onLazyInitView, network events published before lazy
        // init are not observed. Passing this as the lifecycle owner ties the observer's lifetime
        // to the fragment.
        LiveEventBus.get(NetworkStatusMonitor.NetConnectEvent.class).observe(this, event -> {
            // Null events are ignored, so onNetworkChanged always receives real state objects from
            // an event.
            if (event != null) {
                onNetworkChanged(event.cur, event.pre, event.preConnect);
            }
        });
    }

    @Override
    public void onStateChanged(StatefulFrameLayout.State state) {
        // The overlay is made visible for every state, including SUCCESS, and nothing in this
        // class hides it again.
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setState(state);
        // Only the EMPTY state applies custom text. A null or empty result from getEmptyText
        // leaves the layout's existing empty text unchanged.
        if (state == StatefulFrameLayout.State.EMPTY) {
            String emptyText = getEmptyText();
            if (!TextUtils.isEmpty(emptyText)) {
                setEmptyText2(emptyText);
            }
        }

    }

    /**
     * Subclasses return the text to show in the EMPTY state. The default null keeps the layout's
     * own text.
     */
    protected String getEmptyText() {
        return null;
    }

    public void showTitle(String title) {
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(title);
    }

    protected void setSubTitleText(String subTitle) {
        titleBar.setSubTitle(subTitle);
    }

    protected void setTitleColor(int color) {
        titleBar.setTitleColor(color);
    }

    protected void setSubTitleColor(int color) {
        titleBar.setSubTitleColor(color);
    }

    public void setEmptyText2(String text) {
        stateLayout.setEmptyText(text);
    }

    /**
     * The state layout calls back only the listener passed here. This class's own onReloadClick is
     * not registered automatically.
     */
    protected void setOnReloadListener(StatefulFrameLayout.OnReloadClickListener reloadListener) {
        stateLayout.setOnReloadClickListener(reloadListener);
    }

    /**
     * The default does nothing. It runs only if this fragment is passed to setOnReloadListener.
     */
    @Override
    public void onReloadClick() {

    }

    /**
     * Inner class so it can drive this fragment's overlay. It maps a Resource to FAILED,
     * LOADING, EMPTY or SUCCESS. The result must not be null, because it is dereferenced at once.
     */
    public abstract class DataObserver<T> implements Observer<Resource<T>> {

        /**
         * Error is checked before loading, so a Resource flagged as both is shown as FAILED. For
         * example, a successful Resource whose list is empty and for which isEmptyData returns
         * true gives EMPTY, and onDataLoaded is not called. onDataLoaded runs only after the
         * overlay has switched to SUCCESS.
         */
        @Override
        public void onChanged(@Nullable Resource<T> t) {
            if (t.isError()) {
                onStateChanged(StatefulFrameLayout.State.FAILED);
            } else if (t.isLoading()) {
                onStateChanged(StatefulFrameLayout.State.LOADING);
            } else {
                if (isEmptyData(t.data)) {
                    onStateChanged(StatefulFrameLayout.State.EMPTY);
                } else {
                    onStateChanged(StatefulFrameLayout.State.SUCCESS);
                    onDataLoaded(t.data);
                }
            }
        }


        /**
         * Decides between EMPTY and SUCCESS for a non-error, non-loading Resource, and receives
         * t.data as it is, which may be null.
         */
        protected abstract boolean isEmptyData(T data);

        protected abstract void onDataLoaded(T data);
    }


    /**
     * ---------------------------------扩展方法----------------------------------------------
     */
    public void startFragment(ISupportFragment targetFragment) {
        fragmentDelegate.start(targetFragment);
    }

    /**
     * 以指定的启动模式启动目标Fragment
     */
    public void startFragment(ISupportFragment targetFragment, int launchMode) {
        fragmentDelegate.start(targetFragment, launchMode);
    }

    public void startWithPop(ISupportFragment targetFragment) {
        fragmentDelegate.startWithPop(targetFragment);
    }

    public void startWithPopTo(ISupportFragment targetFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        fragmentDelegate.startWithPopTo(targetFragment, targetFragmentClass, includeTargetFragment);
    }

    public void startForResult(ISupportFragment targetFragment, int requestCode) {
        fragmentDelegate.startForResult(targetFragment, requestCode);
    }

    /**
     * 设置Fragment的回传结果
     *
     * @param resultCode 回传状态
     * @param bundle     回传数据
     */
    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        fragmentDelegate.setFragmentResult(resultCode, bundle);
    }

    /**
     * 加载根Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        fragmentDelegate.loadRootFragment(containerId, toFragment);
    }

    /**
     * 加载根Fragment
     *
     * @param containerId    容器id
     * @param toFragment     目标Fragment
     * @param addToBackStack 是否添加到回退栈
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        fragmentDelegate.loadRootFragment(containerId, toFragment, addToBackStack, allowAnim);
    }

    public void startMultiple(int containerId, int showPosition, ISupportFragment... toFragmentArray) {
        fragmentDelegate.loadMultipleRootFragment(containerId, showPosition, toFragmentArray);
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        fragmentDelegate.replaceFragment(toFragment, addToBackStack);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        fragmentDelegate.showHideFragment(showFragment);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        fragmentDelegate.showHideFragment(showFragment, hideFragment);
    }

    public ISupportFragment getPreFragment() {
        return SupportHelper.getPreFragment(this);
    }

    /**
     * @return 当前Fragment的子栈顶Fragment对象
     */
    public ISupportFragment getTopChildFragment() {
        // Searches the child fragment manager, so it returns the top of this fragment's own nested
        // stack. getTopFragment searches the sibling stack instead.
        return SupportHelper.getTopFragment(getChildFragmentManager());
    }

    /**
     * @return 当前同级栈顶的Fragment对象
     */
    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getFragmentManager());
    }

    /**
     * 查找同级栈的Fragment
     *
     * @param toFragmentClass 需要查找的同级栈的Fragment的class
     */
    public <T extends ISupportFragment> T findFragment(Class<T> toFragmentClass) {
        return SupportHelper.findFragment(getFragmentManager(), toFragmentClass);
    }

    /**
     * 查找子栈的Fragment
     *
     * @param toFragmentClass 需要查找的子栈的Fragment的class
     */
    public <T extends ISupportFragment> T findChildFragment(Class<T> toFragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), toFragmentClass);
    }

    public void popToThen(Class<?> toFragmentClass, boolean includeSelf, final Runnable runnable) {
        fragmentDelegate.popTo(toFragmentClass, includeSelf, runnable);
    }

    public void popToThenDelayed(Class<?> toFragmentClass, boolean includeSelf, final Runnable runnable, int popAnim) {
        // Same as popToThen, but also passes popAnim on to the delegate.
        fragmentDelegate.popTo(toFragmentClass, includeSelf, runnable, popAnim);
    }

    public void popChildToThen(Class<?> toFragmentClass, boolean includeSelf, final Runnable runnable) {
        fragmentDelegate.popChildTo(toFragmentClass, includeSelf, runnable);
    }

    public void popChildToThenDelayed(Class<?> toFragmentClass, boolean includeSelf, final Runnable runnable, int popAnim) {
        // Same as popChildToThen, but also passes popAnim on to the delegate.
        fragmentDelegate.popChildTo(toFragmentClass, includeSelf, runnable, popAnim);
    }

    /**
     * 出栈到目标Fragment
     *
     * @param targetFragmentClass   目标Fragment
     * @param includeTargetFragment 是否包含该Fragment
     */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        fragmentDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    /**
     * pop back to the special Fragment using child FragmentManager.
     */
    public void popChildTo(Class<?> toFragmentClass, boolean includeSelf) {
        fragmentDelegate.popChildTo(toFragmentClass, includeSelf);
    }

    /**
     * pop this Fragment.
     */
    public void pop() {
        fragmentDelegate.pop();
    }

    /**
     * @see #pop()
     */
    public void popChild() {
        fragmentDelegate.popChild();
    }

    /**
     * 获取设置的全局动画
     */
    @Override
    public FragmentAnimator getFragmentAnimator() {
        return fragmentDelegate.getFragmentAnimator();
    }

    /**
     * 设置Fragment内的全局动画
     */
    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        fragmentDelegate.setFragmentAnimator(fragmentAnimator);
    }

    /**
     * 构建Fragment转场动画
     *
     * @return FragmentAnimator对象
     */
    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return fragmentDelegate.onCreateFragmentAnimator();
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return fragmentDelegate.extraTransaction();
    }

    /**
     * 当Fragment入栈动画结束时执行
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        fragmentDelegate.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onNewBundle(Bundle args) {
        fragmentDelegate.onNewBundle(args);
    }

    @Override
    public void putNewBundle(Bundle newBundle) {
        fragmentDelegate.putNewBundle(newBundle);
    }

    @Override
    public boolean onBackPressedSupport() {
        return fragmentDelegate.onBackPressedSupport();
    }

    @Override
    public void onSupportVisible() {
        fragmentDelegate.onSupportVisible();
    }

    /**
     * 当该Fragment不可见时回调
     */
    @Override
    public void onSupportInvisible() {
        fragmentDelegate.onSupportInvisible();
    }

    /**
     * Declared final so subclasses cannot change how visibility is reported; it always comes from
     * the delegate.
     */
    @Override
    public final boolean isSupportVisible() {
        return fragmentDelegate.isSupportVisible();
    }

    /**
     * 获得应用FragmentDelegate
     */
    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return fragmentDelegate;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fragmentDelegate.onAttach(activity);
        // Read after the delegate's onAttach so the delegate already holds the activity it
        // returns.
        this.activity = (AppCompatActivity) fragmentDelegate.getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentDelegate.onCreate(savedInstanceState);
        // Arguments are read after the delegate's onCreate. Any exception from onArgumentsLoaded
        // is printed and swallowed, so creation goes on and any fields the subclass had not yet
        // set keep their defaults.
        Bundle args = getArguments();
        if (args != null) {
            try {
                onArgumentsLoaded(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A hook that runs only when getArguments() is not null.
     */
    protected void onArgumentsLoaded(Bundle args) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentDelegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentDelegate.onPause();
    }

    @Override
    public void onDestroyView() {
        // The delegate is torn down before super, the reverse of the set-up order.
        fragmentDelegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        fragmentDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // super saves first, then the delegate adds its own state to the same bundle.
        super.onSaveInstanceState(outState);
        fragmentDelegate.onSaveInstanceState(outState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The animation comes entirely from the delegate; super.onCreateAnimation is not
        // consulted.
        return fragmentDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        fragmentDelegate.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentDelegate.onHiddenChanged(hidden);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        fragmentDelegate.hideSoftInput();
    }

    /**
     * 显示软键盘
     */
    protected void showSoftInput(final View view) {
        fragmentDelegate.showSoftInput(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fragmentDelegate.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onNetworkChanged(NetworkStatusMonitor.NetworkState current, NetworkStatusMonitor.NetworkState previous, NetworkStatusMonitor.NetworkState previousConnected) {
        // onNetworkConnected fires only when current is CONNECTED and previous is non-null and not
        // CONNECTED. For example, DISCONNECTED to CONNECTED fires it, while CONNECTED to
        // CONNECTED, or a null previous state, does nothing.
        if (current != null && current.state == NetworkInfo.State.CONNECTED) {
            if (previous != null && previous.state != NetworkInfo.State.CONNECTED) {
                onNetworkConnected();
            }
        }
    }

    /**
     * A hook for subclasses to reload after connectivity returns. The default does nothing.
     */
    protected void onNetworkConnected() {

    }
}
