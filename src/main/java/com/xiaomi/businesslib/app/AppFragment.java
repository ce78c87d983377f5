/*
 * A base fragment that places each page inside a shared layout made of a title bar, a content
 * container and a state overlay. Nearly every lifecycle, navigation and result call goes straight
 * to a Fragmentation SupportFragmentDelegate. Subclasses supply content through getLayoutId,
 * getContentLayoutRes or getContentView, read arguments in parseArguments, and style the overlay
 * through the getEmpty* hooks that showState reads. On its first lazy init the page subscribes to
 * network events and calls onNetworkConnected when the network comes back. LoadDataObserver turns
 * a Resource's status into overlay states.
 */
package com.xiaomi.businesslib.app;

import android.app.Activity;
import android.media.SoundPool;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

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

public class AppFragment extends Fragment implements ISupportFragment, StatefulFrameLayout.OnReloadClickListener,
        NetworkStatusMonitor.NetworkChangeListener {

    private static final int NO_VALUE = 0;
    /**
     * Built in the constructor, so it exists before any lifecycle callback reaches it; every
     * ISupportFragment method is answered by it.
     */
    final SupportFragmentDelegate delegate;
    /**
     * Set in onAttach by casting the delegate's activity, so the host must be an AppCompatActivity
     * or that cast throws.
     */
    protected AppCompatActivity activity;
    /**
     * Holds the inflated base layout, not the subclass content view; assigned only at the end of
     * onCreateView.
     */
    protected View rootView;
    /**
     * These view fields stay null until onCreateView runs, so title, state and content methods
     * must not be called before it.
     */
    private FrameLayout contentLayout;
    /**
     * Optional target for reload clicks; when null, onReloadClick does nothing.
     */
    private StatefulFrameLayout.OnReloadClickListener reloadListener;
    private StatefulFrameLayout stateLayout;
    private TitleBar titleBar;
    private SoundPool soundPool;

    private int pendingValue = NO_VALUE;

    public AppFragment() {
        delegate = new SupportFragmentDelegate(this);
    }

    public void setTitleVisibility(int visibility) {
        titleBar.setVisibility(visibility);
    }

    /**
     * Goes to the delegate's plain start; startChildForResult and startWithResult both go to the
     * same startForResult call.
     */
    public void startChild(ISupportFragment toFragment) {
        delegate.start(toFragment);
    }

    @Override
    public void onSupportInvisible() {
        delegate.onSupportInvisible();
    }

    public void replaceChild(ISupportFragment fragment, ISupportFragment toFragment) {
        // Fragmentation's showHideFragment shows its first argument and hides its second.
        delegate.showHideFragment(fragment, toFragment);
    }

    @Override
    public void onReloadClick() {
        // The overlay calls this because onCreateView registered this fragment as its reload
        // listener; the call is passed on only if a listener was set.
        if (reloadListener != null) {
            reloadListener.onReloadClick();
        }
    }

    protected void bindContentView(View rootView) {
        // Adds after any content already added in onCreateView, so it stacks inside the same
        // FrameLayout.
        contentLayout.addView(rootView);
    }

    public void removeChild(ISupportFragment childFragment) {
        Fragment child = (Fragment) childFragment;
        // Removes through the child's own parent manager; commitAllowingStateLoss does not throw
        // after state is saved, but the removal may not survive a restore. The cast fails for an
        // ISupportFragment that is not a Fragment.
        child.getParentFragmentManager().beginTransaction().remove(child).commitAllowingStateLoss();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Fragmentation calls this on first visibility, which lets subclasses extend onPageCreated
        // instead.
        onPageCreated(savedInstanceState);
    }

    /**
     * Runs when the page first becomes visible (the lazy init of the fragment stack).
     */
    public void onPageCreated(@Nullable Bundle savedInstanceState) {
        // The delegate is notified before the subscription is made; observing with this fragment
        // as owner ties the observer to the fragment's lifecycle.
        delegate.onLazyInitView(savedInstanceState);
        LiveEventBus.get(NetworkStatusMonitor.NetConnectEvent.class).observe(this, event -> {
            // Null events are dropped rather than passed on as null states.
            if (event == null) {
                return;
            }

            onNetworkChanged(event.cur, event.pre, event.preConnect);
        });
    }

    @Override
    public void onNetworkChanged(NetworkStatusMonitor.NetworkState cur, NetworkStatusMonitor.NetworkState pre,
            NetworkStatusMonitor.NetworkState preConnect) {
        // Only a change from not connected to connected counts: pre DISCONNECTED and cur CONNECTED
        // calls onNetworkConnected, while CONNECTED to CONNECTED or a null pre does not.
        // preConnect is not read here.
        if (cur != null && cur.state == NetworkInfo.State.CONNECTED &&
                pre != null && pre.state != NetworkInfo.State.CONNECTED) {
            onNetworkConnected();
        }
    }

    /**
     * Empty hook for subclasses, called from onNetworkChanged.
     */
    protected void onNetworkConnected() {

    }

    /**
     * Empty hook; exceptions it throws are caught and printed in onCreate.
     */
    protected void parseArguments(Bundle bundle) {

    }

    public void startChildForResult(ISupportFragment toFragment, int requestCode) {
        delegate.startForResult(toFragment, requestCode);
    }

    @Override
    public void onSupportVisible() {
        delegate.onSupportVisible();
    }

    public void startWithResult(ISupportFragment toFragment, int requestCode) {
        delegate.startForResult(toFragment, requestCode);
    }

    public void startSibling(ISupportFragment toFragment) {
        delegate.startWithPop(toFragment);
    }

    public void startSiblingPop(ISupportFragment toFragment, Class<?> popToClass,
            boolean includeSelf) {
        // Pops back to popToClass, dropping it too when includeSelf is true, and then starts
        // toFragment.
        delegate.startWithPopTo(toFragment, popToClass, includeSelf);
    }

    @Override
    public void onStateChanged(StatefulFrameLayout.State state) {
        showState(state);
    }

    public void showState(StatefulFrameLayout.State state) {
        // The overlay is made visible for every state, SUCCESS included; what each state shows is
        // left to StatefulFrameLayout.setState.
        stateLayout.setVisibility(View.VISIBLE);
        stateLayout.setState(state);
        if (state == StatefulFrameLayout.State.EMPTY) {
            String emptyText = getEmptyText();
            // Text and image are set only when the hooks return a non-empty string or a nonzero
            // resource, so the layout's own defaults stay otherwise.
            if (!TextUtils.isEmpty(emptyText)) {
                setEmptyText(emptyText);
            }
            int emptyImageRes = getEmptyImageRes();
            if (emptyImageRes != 0) {
                setEmptyImageRes(emptyImageRes);
            }

            // One color hook serves EMPTY, LOADING and FAILED; its null default leaves the
            // backgrounds alone, and a null root view skips coloring.
            Integer backgroundColor = getEmptyBackgroundColor();
            if (backgroundColor != null) {
                View rootView = stateLayout.getEmptyRootView();
                if (rootView != null) {
                    rootView.setBackgroundColor(backgroundColor);
                }
            }
        } else if (state == StatefulFrameLayout.State.LOADING) {
            Integer backgroundColor = getEmptyBackgroundColor();
            if (backgroundColor != null) {
                View rootView = stateLayout.getLoadingRootView();
                if (rootView != null) {
                    rootView.setBackgroundColor(backgroundColor);
                }
            }

        } else if (state == StatefulFrameLayout.State.FAILED) {
            Integer backgroundColor = getEmptyBackgroundColor();
            if (backgroundColor != null) {
                View rootView = stateLayout.getFailedRootView();
                if (rootView != null) {
                    rootView.setBackgroundColor(backgroundColor);
                }
            }
        }
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        delegate.setFragmentResult(resultCode, bundle);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        delegate.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * 获得子 Fragment
     *
     * @param toFragment 目标 Fragment 类
     */
    public <T extends ISupportFragment> T findChildFragment(Class<T> toFragment) {
        // Searches this fragment's child manager, while findFragment searches the manager that
        // holds this fragment.
        return SupportHelper.findFragment(getChildFragmentManager(), toFragment);
    }

    /**
     * 进行栈查找目标 Fragment
     *
     * @param toFragment 目标 Fragment 类
     */
    public <T extends ISupportFragment> T findFragment(Class<T> toFragment) {
        return SupportHelper.findFragment(getFragmentManager(), toFragment);
    }

    public ISupportFragment getPreFragment() {
        return SupportHelper.getPreFragment(this);
    }

    /**
     * 获得栈顶的子Fragment
     */
    public ISupportFragment getTopChildFragment() {
        return SupportHelper.getTopFragment(getChildFragmentManager());
    }

    /**
     * 获得栈顶Fragment
     */
    public ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(getFragmentManager());
    }

    @Override
    public void post(Runnable r) {
        delegate.post(r);
    }

    protected void hideSoftInput() {
        delegate.hideSoftInput();
    }

    /**
     * position picks which of the loaded fragments is shown in containerId.
     */
    public void loadMultipleRootFragment(int containerId, int position, ISupportFragment... fragments) {
        delegate.loadMultipleRootFragment(containerId, position, fragments);
    }

    @Override
    public boolean onBackPressedSupport() {
        return delegate.onBackPressedSupport();
    }

    /**
     * 加载根Fragment
     *
     * @param containerId 容器id
     * @param toFragment  目标Fragment
     */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        delegate.loadRootFragment(containerId, toFragment);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return delegate.onCreateFragmentAnimator();
    }

    /**
     * @param containerId  容器id
     * @param toFragment   目标Fragment
     */
    public void loadFragmentWithAnim(int containerId, ISupportFragment toFragment, boolean addToBackAck,
            boolean withAnim) {
        // Unlike loadRootFragment, the caller chooses whether the load goes on the back stack and
        // whether it animates.
        delegate.loadRootFragment(containerId, toFragment, addToBackAck, withAnim);
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return delegate;
    }

    public void popToRoot() {
        // Calls the delegate's pop, which takes one fragment off the stack holding this fragment.
        delegate.pop();
    }

    public void popToPrevious() {
        // Pops one fragment from this fragment's child stack.
        delegate.popChild();
    }

    public void popAllTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        // popAllTo, popToWithCallback and popToWithDelay work on the child stack; popTo,
        // popToWithAction and popToDelayed work on this fragment's own stack.
        delegate.popChildTo(targetFragmentClass, includeTargetFragment);
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return delegate.extraTransaction();
    }

    public void popToWithCallback(Class<?> targetFragmentClass, boolean includeTargetFragment,
            Runnable afterPopTransactionRunnable) {
        delegate.popChildTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        delegate.setFragmentAnimator(fragmentAnimator);
    }

    public void popToWithDelay(Class<?> targetFragmentClass, boolean includeTargetFragment,
            Runnable action, int delay) {
        // action runs after the pop transaction and delay is handed on to the delegate.
        delegate.popChildTo(targetFragmentClass, includeTargetFragment, action, delay);
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return delegate.getFragmentAnimator();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        delegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    @Override
    public final boolean isSupportVisible() {
        // Final, so visibility always comes from the delegate's tracking.
        return delegate.isSupportVisible();
    }

    public void popToWithAction(Class<?> targetFragmentClass, boolean includeTargetFragment,
            Runnable afterPopTransactionRunnable) {
        delegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate.onAttach(activity);
        // Read after delegate.onAttach so the delegate has already stored the activity.
        this.activity = (AppCompatActivity) delegate.getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // Any exception is printed and swallowed, so creation continues with whatever
                // fields parseArguments set before failing.
                parseArguments(bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return delegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The base layout is inflated for every page; the title bar starts hidden and appears only
        // through setTitle or setTitleVisibility.
        View root = inflater.inflate(R.layout.activity_base_app, container, false);
        contentLayout = root.findViewById(R.id.fl_content_base);
        titleBar = root.findViewById(R.id.tb_base);
        titleBar.setVisibility(View.GONE);
        stateLayout = root.findViewById(R.id.stateLayout);
        stateLayout.setOnReloadClickListener(this);
        // getContentLayoutRes falls back to getLayoutId, and 0 from both means no layout is
        // inflated.
        if (getContentLayoutRes() != 0) {
            View contentView = inflater.inflate(getContentLayoutRes(), container, false);
            contentLayout.addView(contentView);
        }

        // getContentView is called twice, so it must return the same instance each time. If a
        // layout resource and a content view are both given, both are added, with the layout
        // first.
        if (getContentView() != null) {
            contentLayout.addView(getContentView());
        }
        rootView = root;

        return root;
    }

    @Override
    public void onDestroy() {
        // The delegate is told before super tears down, the reverse of onCreate and onResume,
        // where super runs first.
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        delegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        delegate.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        delegate.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void popToDelayed(Class<?> targetFragmentClass, boolean includeTargetFragment,
            Runnable afterPopTransactionRunnable, int delay) {
        delegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable,
                delay);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwarded so the delegate can track visibility for pages driven by user-visible hints.
        delegate.setUserVisibleHint(isVisibleToUser);
    }

    public void setVisibleFragment(ISupportFragment fragment, boolean visible) {
        // Hands fragment and the flag unchanged to the delegate's replaceFragment as its two
        // arguments.
        delegate.replaceFragment(fragment, visible);
    }

    public void setEmptyImageRes(@DrawableRes int res) {
        stateLayout.setEmptyImage(res);
    }

    @Override
    public void putNewBundle(Bundle args) {
        delegate.putNewBundle(args);
    }

    /**
     * 设置空控件的文字
     *
     * @param resid
     */
    public void setEmptyText(String resid) {
        stateLayout.setEmptyText(resid);
    }

    public void setStateText(String emptyText, String reloadTxt, boolean dataNull) {
        // Passes the message, reload label and dataNull flag to the overlay's failure tip.
        stateLayout.showFailureTip(emptyText, reloadTxt, dataNull);
    }

    protected void setOnReloadClickListener(StatefulFrameLayout.OnReloadClickListener reloadListener) {
        // Replaces any earlier listener; null turns reload clicks off.
        this.reloadListener = reloadListener;
    }

    public void setStateClickListener(View.OnClickListener clickListener) {
        // The click listener covers the whole overlay view, not only its reload control.
        stateLayout.setOnClickListener(clickListener);
    }

    protected void setSubTitle(String title) {
        titleBar.setSubTitle(title);
    }

    @Override
    @Deprecated
    public void enqueueAction(Runnable r) {
        // Kept only to satisfy the interface; forwards to the delegate unchanged.
        delegate.enqueueAction(r);
    }

    protected void setSubTitleColor(int color) {
        titleBar.setSubTitleColor(color);
    }

    @Override
    public void onNewBundle(Bundle savedInstanceState) {
        delegate.onNewBundle(savedInstanceState);
    }

    public void setTitle(String title) {
        // Only setTitle shows the bar; the subtitle and color setters leave its visibility as it
        // is.
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(title);
    }

    @Override
    public void onEnterAnimationEnd(Bundle outState) {
        delegate.onEnterAnimationEnd(outState);
    }

    protected void setTitleColor(int color) {
        titleBar.setTitleColor(color);
    }

    @DrawableRes
    protected int getEmptyImageRes() {
        // 0 means no image, so showState keeps the overlay's default.
        return 0;
    }

    protected String getEmptyText() {
        return null;
    }

    protected int getContentLayoutRes() {
        // Subclasses may override either this or getLayoutId; both default to no layout.
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    protected View getContentView() {
        return null;
    }

    @ColorInt
    protected Integer getEmptyBackgroundColor() {
        return null;
    }

    /**
     * 数据加载完成要执行的observer
     */
    public abstract class LoadDataObserver<T> implements Observer<Resource<T>> {

        @Override
        public void onChanged(@Nullable Resource<T> response) {
            // The checks run in order error, loading, empty, then data, so a loading Resource that
            // already carries data shows LOADING and onData is not called. The response is read
            // without a null check, so the observed source must not emit null.
            if (response.isError()) {
                showState(StatefulFrameLayout.State.FAILED);
            } else if (response.isLoading()) {
                showState(StatefulFrameLayout.State.LOADING);
            } else if (isEmptyData(response.data)) {
                showState(StatefulFrameLayout.State.EMPTY);
            } else {
                showState(StatefulFrameLayout.State.SUCCESS);
                onData(response.data);
            }
        }

        /**
         * Decides whether a non-error, non-loading payload shows EMPTY instead of SUCCESS.
         */
        protected abstract boolean isEmptyData(T t);

        /**
         * Called only after showState(SUCCESS), with the same payload that isEmptyData accepted.
         */
        protected abstract void onData(T t);

    }

}
