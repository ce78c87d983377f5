/*
 * Feed fragment whose first list item is a header showing the account and VIP state. initHeader
 * inflates that header in onViewCreated and adds it to the adapter. loadData and sign-in call
 * updateLoginState, which either shows the logged-out header or refreshes user info and observes
 * VIP data from PayViewModel. bindVipData then fills the header in a member or non-member style.
 * The header fields, the current VIP LiveData and the lazily built exposure tracker are shared
 * state across these calls, so initHeader must run before any of them.
 */
package com.xiaomi.children.coupon.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.pay.bean.response.VipData;
import com.mi.pay.viewmodel.PayViewModel;
import com.xiaomi.businesslib.instance.TrackEvents;
import com.xiaomi.businesslib.utils.ExposureTracker;
import com.xiaomi.businesslib.view.roundwidget.RoundLinearLayout;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.home.ChildStreamFragment;
import com.xiaomi.children.home.NavigationBarTab;
import com.xiaomi.children.vip.event.JoinMemberShipEvent;
import com.xiaomi.commonlib.http.ApiResult;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

public class VipMemberFragment extends ChildStreamFragment implements View.OnClickListener {

    private RoundLinearLayout headerLayout;
    private CircleImageView avatarView;//头像
    private ImageView logoView;//logo
    private TextView loginTipView;//登录提示
    private TextView nameView;//账号
    private TextView statusView;//会员状态
    private TextView idView;//ID
    private SuperButton joinButton;//开通会员

    /**
     * Inflated header, kept so the exposure tracker can watch it scroll through recyclerView.
     */
    private View headerView;
    private PayViewModel payViewModel;
    /**
     * Holds the LiveData from the last observeVipData call, so the next call can detach its
     * observers first.
     */
    private LiveData<ApiResult<VipData>> vipLiveData;
    /**
     * Built in bindVipData on the first bind and reset to null in initHeader, so each new header
     * view gets its own tracker.
     */
    private ExposureTracker exposureTracker;
    private NavigationBarTab.Entity entity2;

    /**
     * Fires when the header becomes visible. It reports "登录" when logged out, and otherwise the
     * join button's current text, which bindVipData sets to either the join or the renew label.
     */
    private ExposureTracker.ViewVisibleListener bannerCallback = new ExposureTracker.ViewVisibleListener() {
        @Override
        public void onVisible() {
            String elementName = "登录";
            if (Account.INSTANCE.isLogin())
                elementName = joinButton.getText().toString();
            new TrackEvents.EventBuilder()
                    .setTip("115.5.1.1.2784")
                    .setElementName(elementName)
                    .setElementType("btn")
                    .trackExpose();
        }
    };

    /**
     * Sends a click event with a fixed tip. Callers pass the same element name that the exposure
     * callback would report.
     */
    private void trackClick(String elementName) {
        new TrackEvents.EventBuilder()
                .setTip("115.5.1.1.2978")
                .setElementType("btn")
                .setElementName(elementName)
                .trackClick();
    }

    /**
     * Does nothing when the account has no user info, leaving the header as it was. Glide uses the
     * same drawable as placeholder and error image.
     */
    private void refreshUserInfo() {
        if (Account.INSTANCE.getUserInfo() == null) return;
        Glide.with(getContext())
                .load(Account.INSTANCE.getUserInfo().getAvatarAddress())
                .placeholder(R.drawable.ic_oktu_1)
                .error(R.drawable.ic_oktu_1)
                .into(avatarView);

        nameView.setText(Account.INSTANCE.getUserInfo().getUserName());
        idView.setText(Account.INSTANCE.getUserInfo().getUserId());
    }


    /**
     * Both subscriptions are bound to this fragment's lifecycle. A join event re-fetches VIP data
     * only when it reports isVip. Account user-info events refresh the header only for status 402.
     */
    private void observeEvents() {
        LiveEventBus.get(JoinMemberShipEvent.class)
                .observe(this, event -> {
                    if (event != null && event.isVip()) {
                        observeVipData();
                    }
                });

        // 用户信息变化时刷新
        LiveEventBus.get(AccountEvent.UserInfo.class)
                .observe(this, event -> {
                    if (event == null) return;
                    if (event.getStatus() == 402) {
                        refreshUserInfo();
                    }
                });
    }

    /**
     * A null vipData leaves the header unchanged. If the VIP status is missing or hasChildVip is
     * false, the non-member styling is applied.
     */
    private void bindVipData(VipData vipData) {
        if (vipData == null)
            return;
        VipData.VipStatus vipStatus = vipData.vipStatus;
        if (vipStatus != null && vipStatus.hasChildVip) {
            joinButton.setText(getString(R.string.vip_renew_now));
            joinButton.setTextColor(getResources().getColor(R.color.color_FF2153));
            headerLayout.setBackground(getResources().getDrawable(R.drawable.ic_header_vip_member));
            logoView.setVisibility(View.VISIBLE);
            // With a successful sign status the auto-renewal date is shown: 24 * 3600 = 86400 is
            // subtracted from childVipDueTime before formatting, so a due time T displays as T -
            // 86400. Otherwise the plain due time is shown.
            if (vipData.signStatus != null && vipData.signStatus.success()) {
                statusView.setText(getString(R.string.vip_auto_renewal_date, DateUtils.formatTimestamp(vipStatus.childVipDueTime - 24 * 3600L)));
            } else {
                statusView.setText(getString(R.string.vip_child_duetime, DateUtils.formatTimestamp(vipStatus.childVipDueTime)));
            }
        } else {
            joinButton.setText(getString(R.string.vip_join_now));
            statusView.setText(getString(R.string.vip_join_tip));
            joinButton.setTextColor(getResources().getColor(R.color.color_0C80FF));
            headerLayout.setBackground(getResources().getDrawable(R.drawable.ic_vip_header_not_member));
            logoView.setVisibility(View.GONE);
        }
        // The tracker is created only once per header. It is set up here rather than in
        // initHeader, after the join button text has been set.
        if (exposureTracker == null) {
            exposureTracker = new ExposureTracker();
            exposureTracker.observeViewScroll(recyclerView, headerView);
            exposureTracker.setVisibleListener(bannerCallback);
        }
    }


    /**
     * 更新用户UI状态
     */
    private void updateLoginState() {
        // Logged-in path hides the logo. bindVipData shows it again only for child-VIP members
        // once data arrives.
        if (Account.INSTANCE.isLogin()) {
            logoView.setVisibility(View.GONE);
            loginTipView.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            idView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.VISIBLE);
            refreshUserInfo();
            observeVipData();
        } else {
            showLoggedOut();
        }
    }

    /**
     * Observers on the previous LiveData are removed first. Without this, repeated calls from
     * onVisible, loadData and join events would each add another observer and bind the header
     * several times.
     */
    private void observeVipData() {
        if (payViewModel == null) {
            payViewModel = ViewModelProviders.of(this).get(PayViewModel.class);
        }

        if (vipLiveData != null) {
            vipLiveData.removeObservers(this);
        }
        vipLiveData = payViewModel.getProductInfo("com.gitv.xiaomiertong.vip");
        vipLiveData.observe(this, new Observer<ApiResult<VipData>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<VipData> result) {
                        // Loading and error results are ignored, so the header keeps its last
                        // bound state until a successful result arrives.
                        if (!result.isLoading() && !result.isError()) {
                            bindVipData(result.data);
                        }
                    }
                });
    }

    /**
     * 显示未登录
     */
    private void showLoggedOut() {
        logoView.setVisibility(View.GONE);
        loginTipView.setVisibility(View.VISIBLE);
        nameView.setVisibility(View.GONE);
        idView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        joinButton.setVisibility(View.GONE);
        avatarView.setImageResource(R.drawable.ic_oktu_0);
        headerLayout.setBackground(getResources().getDrawable(R.drawable.ic_vip_header_not_member));
    }

    /**
     * Inflated with recyclerView as the parent but not attached, so the header gets layout params;
     * the adapter then inserts it as a header view.
     */
    private void initHeader() {
        headerView = getLayoutInflater().inflate(R.layout.view_vip_member_info, recyclerView, false);
        exposureTracker = null;
        headerLayout = (RoundLinearLayout) headerView.findViewById(R.id.vip_cl_member_info_header);
        avatarView = headerView.findViewById(R.id.vip_iv_member_avatar);
        logoView = headerView.findViewById(R.id.vip_iv_logo);
        loginTipView = headerView.findViewById(R.id.vip_tv_login_tip);
        nameView = headerView.findViewById(R.id.vip_tv_member_name);
        statusView = headerView.findViewById(R.id.vip_tv_status);
        idView = headerView.findViewById(R.id.vip_tv_member_id);
        joinButton = headerView.findViewById(R.id.vip_btn_join);
        adapter.addHeaderView(headerView, -1, LinearLayout.HORIZONTAL);
        avatarView.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    /**
     * Clicking the avatar while logged in does nothing; only the logged-out case starts login and
     * is tracked.
     */
    private void onAvatarClick() {
        if (Account.INSTANCE.isLogin()) {
            return;
        }
        Account.INSTANCE.login();
        trackClick("登录");
    }

    /**
     * Stores the tab entity under "params" and the feed URL under "feed_api". onArgumentsLoaded
     * reads "feed_api" back into feedUrl.
     */
    public static VipMemberFragment newInstance(NavigationBarTab.Entity entity, String feedUrl) {
        VipMemberFragment fragment = new VipMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", entity);
        bundle.putString("feed_api", feedUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onSignedIn(UserInfo userInfo) {
        super.onSignedIn(userInfo);
        // Also starts observing VIP data through updateLoginState.
        updateLoginState();
    }

    @Override
    protected void onSignedOut() {
        super.onSignedOut();
        showLoggedOut();
    }

    /**
     * Re-requests VIP data each time the page becomes visible, but only while logged in.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (Account.INSTANCE.isLogin())
            observeVipData();
    }

    @Override
    protected void onLoadStart() {
        // Removes from position 1 onward, so the first item is kept; for example, a data size of 5
        // gives a count of 4 starting at 1.
        adapter.removeItemRange(1, adapter.getDataSize() - 1);
    }

    @Override
    protected void onFeedLoaded() {
        // A null or empty source becomes "", giving a page id with an empty segment before
        // ".0.1.2755".
        String sourceStr = "";
        if (!TextUtils.isEmpty(source)) {
            sourceStr = source;
        }
        // Locale.US keeps the formatted id the same whatever the device locale.
        String pageId = String.format(Locale.US, "115.5|%s.0.1.2755",
                sourceStr);
        TrackEvents.track(new TrackEvents.EventBuilder().setTip(pageId).getEvent());
    }

    @Override
    protected boolean isTitleEnabled() {
        return false;
    }

    @Override
    protected boolean hasMore() {
        // Always reports more data, so paging is never stopped from this fragment.
        return true;
    }

    @Override
    protected String getReportLabel() {
        return "115.5.0.1.2964";
    }

    @Override
    protected String getExposePageId() {
        return "115.5.2.1.2979";
    }

    @Override
    protected String getClickPageId() {
        return "115.5.2.1.2785";
    }

    @Override
    protected boolean needSignIn() {
        // False lets the page load without a signed-in account; the logged-out header covers that
        // case.
        return false;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Runs after the base load so the header reflects the current login state on every load.
        updateLoginState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.vip_iv_member_avatar) {
            onAvatarClick();
        } else if (id == R.id.vip_btn_join) {
            // The click is tracked with the button text after navigation, which is either the join
            // or the renew label.
            Router.getInstance().builder("/vip").build().navigate();
            trackClick(joinButton.getText().toString());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initHeader must run before observeEvents, because the event handlers and later loads
        // write to the header views it assigns.
        initHeader();
        observeEvents();
        setBackToTopView(view.findViewById(R.id.back_to_start_view));
    }

    @Override
    protected void onArgumentsLoaded(Bundle arguments) {
        super.onArgumentsLoaded(arguments);
        this.feedUrl = arguments.getString("feed_api");
    }
}
