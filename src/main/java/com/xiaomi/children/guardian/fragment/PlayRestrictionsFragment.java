/*
 * Lets a signed-in guardian adjust two playtime limits, a daily total and a per-session cap, in
 * ten-minute steps between 0 and 120 minutes, and save them. Limits arrive in milliseconds from
 * ParentCenterManager's cached PlayLimitInfo and from PlayLimitInfo events on LiveEventBus.
 * applyPlayLimit converts them to minutes and redraws the two counters. The click handler edits
 * the minutes, keeping the per-session cap no higher than a non-zero daily total. saveSettings
 * converts back to milliseconds and sends changed values through GuardianViewModel, and
 * reportSettings turns the dirty flags into tracking clicks.
 */
package com.xiaomi.children.guardian.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.xiaomi.businesslib.beans.PlayLimitInfo;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.children.R;
import com.xiaomi.children.account.LoginDialogs;
import com.xiaomi.children.app.SignAppFragment;
import com.xiaomi.children.guardian.GuardianActivity;
import com.xiaomi.children.guardian.ParentCenterManager;
import com.xiaomi.children.guardian.model.GuardianViewModel;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;

/**
 * <pre>
 *     desc   : 游玩限制相关设置
 * </pre>
 */
public class PlayRestrictionsFragment extends SignAppFragment {
    private Unbinder unbinder;

    @BindView(R.id.img_day_subtract_btn)
    ImageView mBtnDaySubtract;
    @BindView(R.id.img_day_plus_btn)
    ImageView mBtnDayPlus;
    @BindView(R.id.img_once_subtract_btn)
    ImageView mBtnOnceSubtract;
    @BindView(R.id.img_once_plus_btn)
    ImageView mBtnOncePlus;

    @BindView(R.id.tv_time_day_0)
    TextView mTvDayTime0;
    @BindView(R.id.tv_time_day_1)
    TextView mTvDayTime1;
    @BindView(R.id.tv_time_day_2)
    TextView mTvDayTime2;
    @BindView(R.id.tv_time_once_0)
    TextView mTvOnceTime0;
    @BindView(R.id.tv_time_once_1)
    TextView mTvOnceTime1;
    @BindView(R.id.tv_time_once_2)
    TextView mTvOnceTime2;

    @BindView(R.id.tv_commit_btn)
    TextView mBtnCommit;
    @BindView(R.id.cl_play_restrictions)
    ConstraintLayout mClPlayRestrictions;

    /**
     * Working values edited by the buttons, kept in whole minutes; applyPlayLimit fills them from
     * milliseconds and saveSettings converts them back.
     */
    private long dayLimitMinutes;//单位是分钟
    private long episodeLimitMinutes;//单位是分钟

    /**
     * Last limits applied from the manager or the event bus; saveSettings compares against it so
     * an unchanged form sends no request.
     */
    private PlayLimitInfo playLimitInfo;

    /**
     * These three flags build up between calls to reportSettings, which reads them and then clears
     * all three.
     */
    private boolean dayDirty; // 统计时记录是否执行了按天设置
    private boolean episodeDirty; // 统计时记录是否执行了按次设置
    private boolean saveRequested; // 统计时记录是否执行了保存操作

    /**
     * A value of 0 is drawn as the third TextView of the row instead of a number, as
     * refreshDayViews and refreshEpisodeViews show.
     */
    private static final int DAY_LIMIT_MIN_MINUTES = 0; // 按天限制
    private static final int DAY_LIMIT_MAX_MINUTES = 120;
    private static final int DAY_LIMIT_UNIT_MINUTES = 10; // 每次增减的分钟数

    private static final int EPISODE_LIMIT_MIN_MINUTES = 0; // 按次
    private static final int EPISODE_LIMIT_MAX_MINUTES = 120; // 最大120分钟
    private static final int EPISODE_LIMIT_UNIT_MINUTES = 10; // 每次增减的分钟数

    @Override
    public void onPageCreated(@Nullable Bundle savedInstanceState) {
        super.onPageCreated(savedInstanceState);

        // Fills the counters from the manager's cached limits; applyPlayLimit ignores a null
        // result, so the counters stay as they were.
        applyPlayLimit(ParentCenterManager.getInstance().getPlayLimitInfo());

        // signedIn comes from SignAppFragment; when it is false the activity shows the sign-in
        // hint instead of the settings.
        if (signedIn) {
            getGuardianActivity().hideSignInView();
        } else {
            getGuardianActivity().showSignInHint(getString(R.string.guardian_play_restrictions_no_signin));
        }
    }

    @Override
    protected void onSignedIn(UserInfo user) {
        // Reloads the cached limits on sign-in and reveals the container that onViewCreated hid.
        applyPlayLimit(ParentCenterManager.getInstance().getPlayLimitInfo());
        mClPlayRestrictions.setVisibility(View.VISIBLE);
        getGuardianActivity().hideSignInView();
    }

    @Override
    protected void onSignedOut() {
        // Hides the settings so a signed-out user only sees the activity's sign-in hint.
        mClPlayRestrictions.setVisibility(View.GONE);
        getGuardianActivity().showSignInHint(getString(R.string.guardian_play_restrictions_no_signin));
    }

    public static PlayRestrictionsFragment newInstance() {
        return new PlayRestrictionsFragment();
    }

    @OnClick({R.id.img_day_plus_btn, R.id.img_day_subtract_btn,
            R.id.img_once_plus_btn, R.id.img_once_subtract_btn,
            R.id.tv_commit_btn})
    public void OnViewClicked(View view) {
        // Each branch changes one counter at most, then redraws only that row, even when the tap
        // is refused and a toast is shown.
        switch (view.getId()) {
            // Day plus: with day 0 and per-session 30, day jumps to 30 and does not add a step;
            // with day 50 it becomes 60; at 120 or more it is refused.
            case R.id.img_day_plus_btn:
                // 按天为0且按次不为0时，按天等于按次
                if (dayLimitMinutes == DAY_LIMIT_MIN_MINUTES && episodeLimitMinutes > EPISODE_LIMIT_MIN_MINUTES) {
                    dayLimitMinutes = episodeLimitMinutes;
                } else if (dayLimitMinutes < DAY_LIMIT_MAX_MINUTES) {
                    dayLimitMinutes += DAY_LIMIT_UNIT_MINUTES;
                } else {
                    ToastUtils.showToast("不能再增加了哦~");
                }
                refreshDayViews();
                break;

            // Day minus stops at the per-session value: day 40 and per-session 30 gives 30, and a
            // second tap is refused because 30 is not greater than 30; with per-session 0 it steps
            // down to 0.
            case R.id.img_day_subtract_btn:
                if (dayLimitMinutes > DAY_LIMIT_MIN_MINUTES) {
                    // 减少到和按次相同后就不能再减少
                    if (episodeLimitMinutes == EPISODE_LIMIT_MIN_MINUTES || dayLimitMinutes > episodeLimitMinutes) {
                        dayLimitMinutes -= DAY_LIMIT_UNIT_MINUTES;
                    } else {
                        ToastUtils.showToast("不能再减少了哦~");
                    }
                } else {
                    ToastUtils.showToast("不能再减少了哦~");
                }
                refreshDayViews();
                break;

            // Per-session plus is capped at 120 and, while the daily total is non-zero, at that
            // total: day 30 with per-session 20 gives 30, and the next tap is refused.
            case R.id.img_once_plus_btn:
                // 按次超过最大限制后不能再增加
                if (episodeLimitMinutes < EPISODE_LIMIT_MAX_MINUTES) {
                    // 按次不能超过按天设置值
                    if (dayLimitMinutes == DAY_LIMIT_MIN_MINUTES || episodeLimitMinutes < dayLimitMinutes) {
                        episodeLimitMinutes += EPISODE_LIMIT_UNIT_MINUTES;
                    } else {
                        ToastUtils.showToast("不能再增加了哦~");
                    }
                } else {
                    ToastUtils.showToast("不能再增加了哦~");
                }
                refreshEpisodeViews();
                break;

            // Per-session minus only checks the floor of 0, because a lower per-session value
            // never breaks the rule against the daily total.
            case R.id.img_once_subtract_btn:
                if (episodeLimitMinutes > EPISODE_LIMIT_MIN_MINUTES) {
                    episodeLimitMinutes -= EPISODE_LIMIT_UNIT_MINUTES;
                } else {
                    ToastUtils.showToast("不能再减少了哦~");
                }
                refreshEpisodeViews();
                break;

            case R.id.tv_commit_btn:
                saveSettings();
                break;
        }
    }

    private void saveSettings() {
        // Set before the sign-in check, so a tap that only opens the login dialog still counts as
        // a save for reporting.
        saveRequested = true;

        if (!signedIn) {
            LoginDialogs.showLoginDialog(getContext(), R.string.signin_set_play_limit, null)
                    .show();
            return;
        }

        // Minutes to milliseconds for the server model: 30 minutes becomes 30 × 60 × 1000 =
        // 1,800,000 ms.
        final long dayLimit = dayLimitMinutes * 60L * 1000L;
        final long episodeLimit = episodeLimitMinutes * 60L * 1000L;

        // 有变化才进行修改
        if (playLimitInfo == null || dayLimit != playLimitInfo.dayTimeLimit || episodeLimit != playLimitInfo.episodeTimeLimit) {
            // Reached only when nothing was loaded yet or a value differs from the loaded one;
            // otherwise the tap shows no toast.
            PlayLimitInfo info = new PlayLimitInfo();
            info.dayTimeLimit = dayLimit;
            info.episodeTimeLimit = episodeLimit;

            try {
                // The ViewModel is scoped to this fragment, and the returned LiveData is observed
                // with the fragment as owner, so the toast only appears while the fragment is
                // active.
                GuardianViewModel viewModel = ViewModelProviders.of(this).get(GuardianViewModel.class);
                viewModel.updatePlayLimit(info)
                        .observe(this, resource -> {
                            if (resource.isSuccess()) {
                                ToastUtils.showToast(R.string.save_success);
                            } else if (resource.isError()) {
                                ToastUtils.showToast(R.string.save_fail);
                            }
                        });
            } catch (Exception e) {
                // A failure while getting the ViewModel or starting the request shows the same
                // failure toast as an error result.
                e.printStackTrace();
                ToastUtils.showToast(R.string.save_fail);
            }
        }
    }

    /**
     * Redraws both rows; the side effect of setting both dirty flags is undone by applyPlayLimit.
     */
    private void refreshViews() {
        refreshDayViews();
        refreshEpisodeViews();
    }
    private void refreshDayViews() {
        // This flag is set on every refresh, including refused taps, not only on accepted
        // changes. applyPlayLimit keeps the flag as it was after a load.
        dayDirty = true;
        // Zero hides the number and its companion view and shows the alternate view; any other
        // value writes the minutes into the first view.
        if (dayLimitMinutes == 0) {
            mTvDayTime0.setVisibility(View.GONE);
            mTvDayTime1.setVisibility(View.GONE);
            mTvDayTime2.setVisibility(View.VISIBLE);
        } else {
            mTvDayTime0.setVisibility(View.VISIBLE);
            mTvDayTime0.setText(String.valueOf(dayLimitMinutes));
            mTvDayTime1.setVisibility(View.VISIBLE);
            mTvDayTime2.setVisibility(View.GONE);
        }
    }

    /**
     * Same display rule as refreshDayViews, for the per-session row; this also marks the
     * per-session setting as touched.
     */
    private void refreshEpisodeViews() {
        episodeDirty = true;
        if (episodeLimitMinutes == 0) {
            mTvOnceTime0.setVisibility(View.GONE);
            mTvOnceTime1.setVisibility(View.GONE);
            mTvOnceTime2.setVisibility(View.VISIBLE);
        } else {
            mTvOnceTime0.setVisibility(View.VISIBLE);
            mTvOnceTime0.setText(String.valueOf(episodeLimitMinutes));
            mTvOnceTime1.setVisibility(View.VISIBLE);
            mTvOnceTime2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Unbinds before super so the view fields are cleared while the view is torn down; calling
        // it a second time without a new bind makes the binding throw.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        // Tied to the view lifecycle, so new limits posted on the bus redraw the counters only
        // while this view exists.
        LiveEventBus.get(PlayLimitInfo.class)
                .observe(getViewLifecycleOwner(), info -> applyPlayLimit(info));

        // Starts hidden; onSignedIn is the only place in this class that makes it visible.
        mClPlayRestrictions.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_restrictions;
    }

    private void applyPlayLimit(PlayLimitInfo info) {
        // A null payload leaves both the counters and the baseline for change detection untouched.
        if (info == null) {
            return;
        }
        playLimitInfo = info;
        // Integer division drops partial minutes: 90,000 ms gives 1 minute, and 5,400,000 ms gives
        // 90.
        this.dayLimitMinutes = info.dayTimeLimit / 60 / 1000;
        this.episodeLimitMinutes = info.episodeTimeLimit / 60 / 1000;
        // Redrawing sets both dirty flags, so they are saved and restored to keep loaded data from
        // being reported as a guardian's change.
        boolean wasDayDirty = dayDirty;
        boolean wasEpisodeDirty = episodeDirty;
        refreshViews();
        dayDirty = wasDayDirty;
        episodeDirty = wasEpisodeDirty;
    }

    /**
     * Sends one click event with a fixed tip and type "btn"; only the element name changes between
     * calls.
     */
    private void reportClick(String elementName) {
        TrackController.INSTANCE.trackClick(new TrackEventBuilder()
                .setTip("115.14.3.1.3007")
                .setElementName(elementName)
                .setElementType("btn")
                .getParams());
    }

    /**
     * The host activity must be a GuardianActivity, or the cast throws ClassCastException.
     */
    private GuardianActivity getGuardianActivity() {
        return (GuardianActivity) activity;
    }

    /**
     * A save outranks the individual edits: when saveRequested is set only the save click is sent,
     * otherwise one click for each touched row.
     */
    public void reportSettings() {
        if (saveRequested) {
            reportClick("保存设置");
        } else {
            if (dayDirty) reportClick("按天设置");
            if (episodeDirty) reportClick("按次设置");
        }
        // Clearing all three flags makes the next report cover only actions taken after this one.
        dayDirty = episodeDirty = saveRequested = false;
    }
}
