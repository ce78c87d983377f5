/*
 * Shows an activity page with a summary card, a week award line, a date range, a rule text and a
 * horizontal list of task cards whose awards can be claimed. loadActive fetches the activity
 * through ActiveModel, and renderActive fills the header views and the adapter. receiveTask claims
 * one task's award and moves its taskStatus to 100 while loading, to 2 on success or back to 1 on
 * error; each change is redrawn by ActiveViewHolder. A stored award starts a GIF whose end
 * callback calls showAwardDialog, which waits until every task in pendingTasks has an award and
 * then shows one combined dialog and reloads. onViewCreated sets the model, then runs initView
 * before initListener and initData, because loading and clicks need the model and adapter.
 */
package com.xiaomi.children.mine.view;

import com.xiaomi.children.vip.viewmodel.VipPageInfo;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.app.AppFragment;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.businesslib.dialog.CustomAlertDialog;
import com.xiaomi.businesslib.utils.LinearLayoutManagerWrapper;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.businesslib.view.imageView.NetImageView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.AbsViewHolder;
import com.xiaomi.businesslib.view.refresh.adapter.multi.HorizontalMultiItemQuickAdapter;
import com.xiaomi.businesslib.view.refresh.adapter.multi.ItemBinder;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.mine.AwardFirstSuccessDialog;
import com.xiaomi.children.mine.AwardSuccessDialog;
import com.xiaomi.children.mine.bean.ActiveAwardBean;
import com.xiaomi.children.mine.bean.ActiveBean;
import com.xiaomi.children.mine.event.ActivityLoadEvent;
import com.xiaomi.children.mine.model.ActiveModel;
import com.xiaomi.children.account.LoginDialogs;
import com.xiaomi.children.vip.bean.VipStatus;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.library.thread.DateUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.utils.SpanUtils;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActiveFragment extends AppFragment implements FragmentHost {
    private static final String TAG = "ActiveFragment";
    @BindView(R.id.iv_active_btn)
    ImageView mIvActiveBtn;
    @BindView(R.id.tv_bg_title)
    TextView mTvBgTitle;
    @BindView(R.id.ll_active_card_logoff)
    LinearLayout mLlActiveCardLogoff;
    @BindView(R.id.tv_logoff_title)
    TextView mTvLogoffTitle;
    @BindView(R.id.tv_logoff_content)
    TextView mTvLogoffContent;
    @BindView(R.id.ll_active_card_login)
    LinearLayout mLlActiveCardLogin;
    @BindView(R.id.tv_login_title)
    TextView mTvLoginTitle;
    @BindView(R.id.tv_card_save_num)
    TextView mTvCardSaveNum;
    @BindView(R.id.tv_card_save_money)
    TextView mTvCardSaveMoney;
    @BindView(R.id.tv_week_date)
    TextView mTvWeekDate;
    @BindView(R.id.tv_week_award)
    TextView mTvWeekAward;
    @BindView(R.id.ll_active_list)
    LinearLayout mLlActiveList;
    @BindView(R.id.rv_active)
    RecyclerView mRvActive;
    @BindView(R.id.sv_active_desc)
    ScrollView mSvActiveDesc;
    @BindView(R.id.tv_active_desc_content)
    TextView mTvActiveDescContent;
    @BindView(R.id.view_desc_gradient)
    View mViewDescGradient;
    @BindView(R.id.fl_active_header)
    FrameLayout mFlActiveHeader;
    @BindView(R.id.fl_active_content)
    FrameLayout mFlActiveContent;

    /**
     * Set in onCreateView and released in onDestroyView, so the bound view fields are only usable
     * between those two calls.
     */
    Unbinder unbinder;
    /**
     * Obtained in onViewCreated; loadActive and receiveTask both observe requests from it, so it
     * must be set before either runs.
     */
    ActiveModel model;

    /**
     * Last successfully loaded activity; renderActive and receiveReadyTasks read the task list
     * from this field, and closing the rule panel uses it to pick which summary card to show
     * again.
     */
    ActiveBean activeBean;
    private HorizontalMultiItemQuickAdapter adapter;

    /**
     * Allows at most one login dialog at a time: showLoginDialog only builds one while this is
     * null, and confirm, cancel and the cancel listener all clear it.
     */
    private Dialog dialog;

    /**
     * Latest ActivityLoadEvent from the bus; onSupportVisible uses it once for a quiet refresh and
     * then clears it.
     */
    private ActivityLoadEvent loadEvent;

    /**
     * Read from the fragment arguments in onCreate; when true, the first load also claims every
     * ready task.
     */
    private boolean autoReceive = false;

    /**
     * Tasks whose claim has been sent and has not failed; showAwardDialog waits until all of them
     * carry an awardBean before showing a combined result, then clears the list.
     */
    List<ActiveBean.TaskDetailVosBean> pendingTasks = new ArrayList<>(4);

    /**
     * A single instance handed to every view holder, so the award it holds is whichever card bound
     * last; the combined dialog reads pendingTasks instead.
     */
    private AwardGifCallback awardCallback = new AwardCallback(this);

    /**
     * Claims every task whose taskStatus is 1, asking the user to log in first when needed; a null
     * bean or an empty list does nothing. Each claim is its own request, so three ready tasks give
     * three requests and three entries in pendingTasks.
     */
    private void receiveReadyTasks(ActiveBean activeBean) {
        if (activeBean == null) {
            return;
        }

        if (!Account.INSTANCE.isLogin()) {
            showLoginDialog();
            return;
        }

        List<ActiveBean.TaskDetailVosBean> list = this.activeBean.getList();
        if (list == null || list.size() == 0) {
            return;
        }

        for (int i = 0; i < list.size(); ++i) {
            ActiveBean.TaskDetailVosBean bean = list.get(i);
            if (bean.taskStatus == 1) {
                receiveTask(bean);
            }
        }
    }

    /**
     * Observes one fetch; showState decides whether loading, failure and success appear through
     * the stateful layout, so quiet refreshes keep the page content in place while the data
     * updates.
     */
    private void loadActive(boolean showState, boolean autoReceive) {
        this.model.fetchActivity().observe(this, response -> {
            if (response.isError()) {
                if (showState) {
                    showState(StatefulFrameLayout.State.FAILED);
                }
            } else if (response.isSuccess()) {
                if (showState) {
                    showState(StatefulFrameLayout.State.SUCCESS);
                }
                ActiveBean activeBean = response.data;
                // Stored before renderActive and receiveReadyTasks run, because both read the task
                // list from this field rather than from their argument.
                this.activeBean = activeBean;
                renderActive(activeBean, showState);
                if (autoReceive) {
                    receiveReadyTasks(activeBean);
                }
            } else if (response.isLoading()) {
                if (showState) {
                    showState(StatefulFrameLayout.State.LOADING);
                }
            }
        });
    }

    /**
     * Passes autoReceive through the fragment arguments so it survives recreation; onCreate reads
     * it back under the same key.
     */
    public static ActiveFragment newInstance(boolean autoReceive) {
        ActiveFragment fragment = new ActiveFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent_active_auto_receive", autoReceive);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 领取任务奖励
     *
     * @param bean ActiveBean.TaskDetailVosBean
     */
    private void receiveTask(ActiveBean.TaskDetailVosBean bean) {
        // Added before the request is sent, so showAwardDialog counts this task while its award is
        // still missing.
        pendingTasks.add(bean);
        model.receiveActiveAward(bean.taskId).observe(this, response -> {
            if (response.isError()) {
                // On failure the task leaves the pending set and returns to the claimable status
                // 1, so its button can be pressed again and the other pending awards can still
                // complete the dialog.
                pendingTasks.remove(bean);
                bean.taskStatus = 1;
                adapter.notifyDataSetChanged();
                new CustomAlertDialog.Builder(getContext())
                        .setTitle(getString(R.string.active_award_failed_title))
                        .setMessage(getString(R.string.active_award_failed_msg))
                        .setCancelText(getString(R.string.cancel))
                        .setConfirmText(getString(R.string.try_again_2))
                        .create()
                        .show();
            } else if (response.isSuccess()) {
                ActiveAwardBean awardBean = response.data;
                // Without an award or a loaded activity nothing changes, and the task keeps its
                // current status.
                if (awardBean == null || activeBean == null) {
                    return;
                }
                // Storing the award makes bindData start the award GIF, whose end leads to
                // showAwardDialog.
                bean.awardBean = awardBean;
                bean.taskStatus = 2;
                adapter.notifyDataSetChanged();
                trackAward(awardBean, bean);
            } else if (response.isLoading()) {
                // 100 is a status used only on this screen: bindData shows it as a spinner over an
                // empty button.
                bean.taskStatus = 100;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showLoginDialog() {
        if (dialog == null) {
            // The login dialog signs in on confirm.
            dialog = LoginDialogs.showLoginDialog(getContext(), null, new CustomAlertDialog.ButtonCallback() {
                @Override
                public void onConfirm() {
                    dialog = null;
                }

                @Override
                public void cancel() {
                    dialog = null;
                }
            });
            // The lambda parameter shadows the field, which is why the qualified
            // ActiveFragment.this is needed to clear the field when the dialog is cancelled.
            dialog.setOnCancelListener(dialog -> {
                ActiveFragment.this.dialog = null;
            });
            dialog.show();
        }
    }

    /**
     * Sends a freecard_info event with the task title and the award's received, left and history
     * day counts; tasks with an empty title are not tracked.
     */
    private void trackAward(ActiveAwardBean awardBean, ActiveBean.TaskDetailVosBean bean) {
        if (awardBean == null || bean == null) {
            return;
        }
        String cardName = bean.taskTitle;
        int receiveDays = awardBean.receiveDays;
        int leftDays = awardBean.leftDays;
        int historyDays = awardBean.historyDays;

        if (!TextUtils.isEmpty(cardName)) {
            new TrackEventBuilder()
                    .putString("card_name", cardName)
                    .putString("card_days", String.valueOf(receiveDays))
                    .putString("left_days", String.valueOf(leftDays))
                    .putString("history_days", String.valueOf(historyDays))
                    .setVip(VipPageInfo.getInstance().getChildVipState())
                    .trackEvent("freecard_info");
        }
    }

    /**
     * Records a page view with both VIP states read from VipPageInfo.
     */
    private void trackPageView() {
        new TrackEventBuilder()
                .setBelongPage("活动")
                .setVip(VipPageInfo.getInstance().getChildVipState())
                .setFreecard(VipPageInfo.getInstance().getMituVipState())
                .trackEvent("page_view");
    }

    /**
     * Shows the logged-out card when there is no login or when vipDays and saveFee are both 0; for
     * example, a logged-in user with 0 days and 0 fee still sees the logged-out texts.
     */
    private void renderActive(ActiveBean activeBean, boolean update) {
        if (activeBean == null) {
            return;
        }
        List<ActiveBean.TaskDetailVosBean> list = this.activeBean.getList();
        adapter.setNewData(list);

        if (!Account.INSTANCE.isLogin() || (activeBean.vipDays == 0 && activeBean.saveFee == 0)) {
            mLlActiveCardLogoff.setVisibility(View.VISIBLE);
            mLlActiveCardLogin.setVisibility(View.INVISIBLE);
            mTvLogoffTitle.setText(activeBean.getCommonSummary());
            mTvLogoffContent.setText(activeBean.getUnLoginSummary());
        } else {
            mLlActiveCardLogoff.setVisibility(View.INVISIBLE);
            mLlActiveCardLogin.setVisibility(View.VISIBLE);
            mTvLoginTitle.setText(activeBean.getCommonSummary());
            mTvCardSaveNum.setText(String.valueOf(activeBean.vipDays));
            mTvCardSaveMoney.setText(getContext().getString(R.string.active_week_money, activeBean.saveFee));
        }

        // The week award line has three cases: logged out uses weekActivityTitle or a default
        // text, logged in with week info highlights weekDrawDays inside a formatted string, and
        // logged in without week info uses the default text.
        if (!Account.INSTANCE.isLogin()) {
            mTvWeekAward.setText(activeBean.weekBaseInfoVo != null ? activeBean.weekBaseInfoVo.weekActivityTitle : getContext().getString(R.string.active_week_award));
        } else if (activeBean.weekBaseInfoVo != null) {
            String msg = getContext().getString(R.string.active_week_receive_card_num, activeBean.weekBaseInfoVo.weekDrawDays);
            SpanUtils.setHighlightText(mTvWeekAward, msg, String.valueOf(activeBean.weekBaseInfoVo.weekDrawDays), getResources().getColor(R.color.color_FFCB80));
        } else {
            mTvWeekAward.setText(R.string.active_week_award);
        }

        // Date reads the start and end times as epoch milliseconds, and the pattern shows only
        // month and day.
        String startDateStr = DateUtils.format2(new Date(activeBean.getStartTime()), "MM月dd日");
        String endDateStr = DateUtils.format2(new Date(activeBean.getEndTime()), "MM月dd日");
        mTvWeekDate.setText(getContext().getString(R.string.active_week_time, startDateStr, endDateStr));

        mTvBgTitle.setText(activeBean.activityName);
        mTvActiveDescContent.setText(activeBean.getActivityRule());
    }

    /**
     * Reports the login state, then reloads quietly with auto claiming once the report succeeds or
     * fails, so a user who has just signed in gets ready tasks claimed; loading emissions are
     * ignored.
     */
    private void reloadAfterSignIn() {
        ActiveModel viewModel = ViewModelProviders.of(this).get(ActiveModel.class);
        LiveData<Resource<Object>> liveData = viewModel.uploadLoginState2();
        liveData.observe(this, new Observer<Resource<Object>>() {
            @Override
            public void onChanged(@Nullable Resource<Object> objectApiResponse) {
                if (objectApiResponse.isSuccess() || objectApiResponse.isError()) {
                    // 签到结束之后，登陆状态可能改变，需要重新判断顶部样式以及活动数据
                    loadActive(false, true);
                }
            }
        });
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_active;
    }

    @Override
    public void initView() {
        // The rule panel and its gradient start hidden; onViewClicked toggles them.
        mSvActiveDesc.setVisibility(View.INVISIBLE);
        mViewDescGradient.setVisibility(View.INVISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvActive.setLayoutManager(layoutManager);

        // An existing adapter is kept across view recreation, but a binder is registered on each
        // call.
        if (adapter == null) {
            adapter = new HorizontalMultiItemQuickAdapter();
        }
        adapter.registerBinder(new ItemBinder<ActiveBean.TaskDetailVosBean, com.xiaomi.children.mine.view.ActiveFragment.ActiveViewHolder>(R.layout.item_active) {
            @Override
            protected ActiveViewHolder createViewHolder(View itemView) {
                ActiveViewHolder viewHolderLogin = new ActiveViewHolder(itemView);
                // Every holder gets the same fragment-wide callback, so a finished award GIF on
                // any card reaches showAwardDialog.
                viewHolderLogin.setCallback(awardCallback);
                return viewHolderLogin;
            }

            @Override
            protected void convert(ActiveViewHolder helper, ActiveBean.TaskDetailVosBean item) {
                helper.bindData(item);
            }
        });
        mRvActive.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        setOnReloadClickListener(new StatefulFrameLayout.OnReloadClickListener() {
            @Override
            public void onReloadClick() {
                // Retrying from the failed state shows the loading states again and claims ready
                // tasks.
                loadActive(true, true);
            }

            @Override
            public void onStateChanged(StatefulFrameLayout.State state) {

            }
        });

        // Tied to the view lifecycle, so sign-in events stop arriving once the view is destroyed;
        // only status 0 triggers the reload.
        LiveEventBus.get(AccountEvent.SignIn.class).observe(getViewLifecycleOwner(), in -> {
            if (in == null) {
                return;
            }
            if (in.getStatus() == 0) {
                reloadAfterSignIn();
            }
        });

        // Only stores the event; acting on it waits until the fragment becomes visible.
        LiveEventBus.get(ActivityLoadEvent.class).observe(this, event -> {
            this.loadEvent = event;
        });

        mRvActive.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tag is the task stored by ActiveViewHolder.bindData. When logged in, status
                // 1 claims the award and status 0 opens the task's intent, while other statuses do
                // nothing; logged-out users get the login dialog.
                if (view.getId() == R.id.btn_receive) {
                    ActiveBean.TaskDetailVosBean bean = (ActiveBean.TaskDetailVosBean) view.getTag();
                    if (Account.INSTANCE.isLogin()) {
                        if (bean.taskStatus == 1) {
                            receiveTask(bean);
                        } else if (bean.taskStatus == 0) {
                            if (!TextUtils.isEmpty(bean.intent)) {
                                // Intents starting with mitu are routed as given. Intents starting
                                // with / also pass their id query value, so an intent ending in
                                // ?id=42 adds extra_asset_id 42. Other intents are ignored.
                                if (bean.intent.startsWith("mitu")) {
                                    Router.getInstance().build(bean.intent).navigate();
                                } else if (bean.intent.startsWith("/")) {
                                    String id = Uri.parse(bean.intent).getQueryParameter("id");
                                    Router.getInstance().build(bean.intent).withString("extra_asset_id", id).navigate();
                                }
                            }
                        }
                    } else {
                        showLoginDialog();
                    }
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        Logger2.info(TAG, "onSupportVisible");

        // A pending refresh event reloads quietly without auto claiming and is cleared, so it runs
        // once.
        if (loadEvent != null && loadEvent.isRefresh) {
            loadActive(false, false);
            loadEvent = null;
        }
        // Tracked on every visibility, whether or not a refresh ran.
        trackPageView();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sums the awards of all pending tasks into one ActiveAwardBean. If any pending task has no
     * award yet, or none are pending, nothing is shown and the list is kept. For example, two
     * pending tasks awarding 3 and 7 days give one dialog for 10 days.
     */
    public void showAwardDialog(ActiveAwardBean headAward) {
        // 当前已经领取的卡片全部领取完毕，才显示领取成功界面
        boolean ready = pendingTasks.size() > 0;
        ActiveAwardBean activeAwardBean = new ActiveAwardBean();

        for (int i = 0; i < pendingTasks.size(); ++i) {
            ActiveBean.TaskDetailVosBean vosBean = pendingTasks.get(i);
            ActiveAwardBean awardBean = vosBean.awardBean;
            Logger2.info(TAG, "taskStatus " + vosBean.taskStatus);
            if (awardBean == null) {
                Logger2.info(TAG, "未领取成功 " + vosBean.taskTitle);
                ready = false;
                break;
            } else {
                Logger2.info(TAG, "receiveDays " + awardBean.receiveDays);
                activeAwardBean.receiveDays += awardBean.receiveDays;
                // If any award is a first draw, the combined result uses the first-draw dialog
                // with the background URL of the last such award in the list.
                if (awardBean.actDrawForFirst) {
                    activeAwardBean.actDrawForFirst = true;
                    activeAwardBean.firstBackgroundUrl = awardBean.firstBackgroundUrl;
                }
            }
        }
        if (ready) {
            pendingTasks.clear();

            // Any received days set hasMituVip on the cached VipStatus, if one is cached.
            if (activeAwardBean.receiveDays > 0) {
                VipStatus status = VipPageInfo.getInstance().getVipStatus();
                if (status != null) {
                    status.hasMituVip = true;
                }
            }

            if (activeAwardBean.actDrawForFirst) {
                AwardFirstSuccessDialog dialog = new AwardFirstSuccessDialog(getContext());
                dialog.setAward(activeAwardBean);
                dialog.setCancelable(false);
                dialog.show();
            } else {
                AwardSuccessDialog dialog = new AwardSuccessDialog(getContext());
                dialog.setCancelable(false);
                dialog.setAwardNum(activeAwardBean.receiveDays);
                dialog.show();
            }

            // Reloads quietly so the task states and header show the claimed awards.
            loadActive(false, false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            autoReceive = bundle.getBoolean("intent_active_auto_receive", false);
        }
        Logger2.info(TAG, "mIsAutoReceive = " + autoReceive);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger2.info(TAG, "onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the annotated view fields; they stay valid until onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The button's tag records whether the rule panel is open: empty or null means closed, and "1"
     * means open. Opening hides both summary cards; closing shows the card that fits the login
     * state and the last loaded activity.
     */
    @OnClick({R.id.iv_active_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_active_btn:
                if (TextUtils.isEmpty((String) mIvActiveBtn.getTag())) {
                    mIvActiveBtn.setTag("1");
                    mIvActiveBtn.setImageDrawable(getContext().getDrawable(R.drawable.ic_active_close));
                    mLlActiveCardLogoff.setVisibility(View.INVISIBLE);
                    mLlActiveCardLogin.setVisibility(View.INVISIBLE);
                    mSvActiveDesc.setVisibility(View.VISIBLE);
                    mViewDescGradient.setVisibility(View.VISIBLE);
                } else {
                    mIvActiveBtn.setTag("");
                    mSvActiveDesc.setVisibility(View.INVISIBLE);
                    mViewDescGradient.setVisibility(View.INVISIBLE);
                    mIvActiveBtn.setImageDrawable(getContext().getDrawable(R.drawable.ic_active_rule));
                    // On close, the visible card follows the same rule as renderActive.
                    if (Account.INSTANCE.isLogin() && (activeBean == null || activeBean.vipDays != 0 || activeBean.saveFee != 0)) {
                        mLlActiveCardLogin.setVisibility(View.VISIBLE);
                        mLlActiveCardLogoff.setVisibility(View.INVISIBLE);
                    } else {
                        mLlActiveCardLogin.setVisibility(View.INVISIBLE);
                        mLlActiveCardLogoff.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The model is set before initView, initListener and initData, since the load in initData
        // observes a request from it.
        this.model = ViewModelProviders.of(this).get(ActiveModel.class);
        this.initView();
        this.initListener();
        initData();
    }

    @Override
    public void initData() {
        // The first load shows the loading and error states and claims ready tasks only when
        // autoReceive came in the arguments.
        loadActive(true, autoReceive);
    }

    /**
     * Renders one task card; the receive button carries its task as a tag, and its clicks go to
     * the fragment's item child click listener.
     */
    public static class ActiveViewHolder extends AbsViewHolder<ActiveBean.TaskDetailVosBean> {
        NetImageView logo;
        Context context;
        TextView title;
        TextView award;
        SuperButton receiveButton;
        ProgressBar loading;
        AwardGifCallback callback;

        public ActiveViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            award = itemView.findViewById(R.id.tv_award);
            logo = itemView.findViewById(R.id.iv_logo);
            receiveButton = itemView.findViewById(R.id.btn_receive);
            loading = itemView.findViewById(R.id.pb_loading);
            loading.setVisibility(View.INVISIBLE);
            context = itemView.getContext();

            addOnClickListener(R.id.btn_receive);
        }

        @Override
        public void bindData(ActiveBean.TaskDetailVosBean item) {
            super.bindData(item);
            Logger2.info(TAG, "bindData");

            // Used only for the logged-out look, where the first card alone gets the claimable
            // style.
            int position = getAdapterPosition();

            title.setText(item.taskTitle);
            award.setText(item.taskContent);

            receiveButton.setTag(item);
            if (Account.INSTANCE.isLogin()) {
                // Status 0 shows the task's own button title, 1 the claim style, 2 the claimed
                // style, and 100 blanks the text behind a spinner; other values keep the card's
                // previous look.
                switch (item.taskStatus) {
                    case 0:
                        loading.setVisibility(View.INVISIBLE);
                        receiveButton.setText(item.taskButtonTitle);
                        receiveButton.setShapeSolidColor(context.getResources().getColor(R.color.color_1cff6767));
                        receiveButton.setTextColor(context.getResources().getColor(R.color.color_ff6767));
                        logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_active_0));
                        break;
                    case 1:
                        loading.setVisibility(View.INVISIBLE);
                        receiveButton.setText(R.string.active_btn_receive);
                        receiveButton.setShapeSolidColor(context.getResources().getColor(R.color.color_ff6767));
                        receiveButton.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                        logo.loadResource(R.drawable.ic_active_2, false);
                        break;
                    case 2:
                        loading.setVisibility(View.INVISIBLE);
                        receiveButton.setText(R.string.active_btn_received);
                        receiveButton.setShapeSolidColor(context.getResources().getColor(R.color.color_1cff6767));
                        receiveButton.setTextColor(context.getResources().getColor(R.color.color_ff6767));
                        logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_active_3));
                        break;
                    case 100:
                        receiveButton.setText("");
                        loading.setVisibility(View.VISIBLE);
                        break;
                }

                // A task that holds an award starts the award GIF with the shared callback, after
                // storing the award in it; the GIF's end triggers the combined award dialog.
                if (item.awardBean != null) {
                    Logger2.info(TAG, "bindData receiveDays = " + item.awardBean.receiveDays);
                    callback.setAwardBean(item.awardBean);
                    logo.loadGifResourceWithCallback(R.drawable.ic_active_1, false, 1, callback);
                }

                receiveButton.setUseShape();
            } else {
                if (position == 0) {
                    receiveButton.setText(R.string.active_btn_receive);
                    logo.loadResource(R.drawable.ic_active_2, false);
                    receiveButton.setShapeSolidColor(context.getResources().getColor(R.color.color_ff6767));
                    receiveButton.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                } else {
                    logo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_active_0));
                    receiveButton.setText(R.string.active_btn_not_receive);
                    receiveButton.setShapeSolidColor(context.getResources().getColor(R.color.color_1cff6767));
                    receiveButton.setTextColor(context.getResources().getColor(R.color.color_ff6767));
                }
                receiveButton.setUseShape();
            }
        }

        public void setCallback(AwardGifCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Listener for the award GIF that holds the award of the card bound most recently; as an inner
     * class it needs an enclosing ActiveFragment, and its animation hooks are empty for subclasses
     * to override.
     */
    public abstract class AwardGifCallback implements NetImageView.GifAnimationListener {
        ActiveAwardBean awardBean;

        @Override
        public void onAnimationEnd2(GifDrawable drawable) {

        }

        @Override
        public void onAnimationStart(GifDrawable drawable) {

        }

        public void setAwardBean(ActiveAwardBean awardBean) {
            this.awardBean = awardBean;
        }

        public ActiveAwardBean getAwardBean() {
            return awardBean;
        }
    }
}
