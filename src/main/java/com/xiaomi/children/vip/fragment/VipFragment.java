/*
 * Shows a VIP tab as a feed page whose first header card holds the signed-in user's avatar, name,
 * id, VIP status line and a join or renew button. The card is inflated once per view and sized to
 * a fraction of the screen width. After that, account state drives it: refreshLoginState either
 * shows the logged-out card, or fills in user info and requests VIP data through PayViewModel.
 * bindVipData then turns that data into the button text, background, logo and status line.
 * Membership and account events from LiveEventBus, logout callbacks and the fragment going
 * invisible all lead into these same refresh paths, while exposure, click and page-view stats go
 * out through TrackEventBuilder.
 */
package com.xiaomi.children.vip.fragment;

import com.xiaomi.children.vip.viewmodel.VipPageInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.allen.library.SuperButton;
import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.pay.bean.SignStatus;
import com.mi.pay.bean.response.VipData;
import com.mi.pay.viewmodel.PayViewModel;
import com.lanmera.baseutil.ScreenUtils;
import com.xiaomi.businesslib.utils.ExposureTracker;
import com.xiaomi.businesslib.view.roundwidget.RoundLinearLayout;
import com.xiaomi.children.R;
import com.xiaomi.children.app.router.Router;
import com.xiaomi.children.home.ChildStreamFragment;
import com.xiaomi.children.home.NavigationBarTab;
import com.xiaomi.children.vip.event.JoinMemberShipEvent;
import com.xiaomi.commonlib.http.Resource;
import com.xiaomi.feature.account.Account;
import com.xiaomi.feature.account.data.AccountEvent;
import com.xiaomi.feature.account.data.UserInfo;
import com.xiaomi.library.thread.DateUtils;
import com.xiaomi.library.thread.Logger2;
import com.xiaomi.library.thread.RefStore;
import com.xiaomi.statistic.TrackController;
import com.xiaomi.statistic.param.TrackEventBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

public class VipFragment extends ChildStreamFragment implements View.OnClickListener {
    private RoundLinearLayout memberInfoLayout;
    private CircleImageView avatarView;
    private ImageView logoView;
    /**
     * Created lazily on the first non-null bindVipData call for the current header, and reset to
     * null whenever the header is inflated again, so each header view gets its own tracker.
     */
    private ExposureTracker exposureTracker;
    private TextView loginTipView;
    private TextView memberNameView;
    private TextView vipStatusView;
    private TextView memberIdView;
    private SuperButton joinButton;
    private PayViewModel payViewModel;
    /**
     * Holds the LiveData of the latest VIP request so loadVipData can detach its observer before
     * it starts a new request.
     */
    private LiveData<Resource<VipData>> vipLiveData;
    private View memberInfoView;
    private NavigationBarTab.Entity navigationTab;
    /**
     * Runs when the header scrolls into view and reports the current button label, or a fixed
     * login label when no account is signed in.
     */
    private ExposureTracker.ViewVisibleListener loginStatListener = new ExposureTracker.ViewVisibleListener() {
        @Override
        public void onVisible() {
            String buttonDesc = Account.INSTANCE.isLogin() ? joinButton.getText().toString() : "登录";
            new TrackEventBuilder()
                .setTip("115.5.1.1.2784")
                .setElementName(buttonDesc)
                .setType("btn")
                .trackExpose();
        }
    };

    @Override
    protected String getExposureId() {
        return "115.5.0.1.2964";
    }

    private void initMemberInfoHeader() {
        // Inflating with recyclerView as the parent but not attaching gives the root layout params
        // from the RecyclerView, which adjustHeaderWidth then edits; with a null parent,
        // getLayoutParams could return null.
        memberInfoView = getLayoutInflater().inflate(R.layout.view_vip_member_info, recyclerView, false);
        // Cleared here so that bindVipData builds a new tracker for this freshly inflated header
        // instead of keeping one that watches an old view.
        exposureTracker = null;
        memberInfoLayout = memberInfoView.findViewById(R.id.ll_vip_member_info_root);
        avatarView = memberInfoView.findViewById(R.id.vip_iv_member_avatar);
        logoView = memberInfoView.findViewById(R.id.vip_iv_logo);
        loginTipView = memberInfoView.findViewById(R.id.vip_tv_login_tip);
        memberNameView = memberInfoView.findViewById(R.id.vip_tv_member_name);
        vipStatusView = memberInfoView.findViewById(R.id.vip_tv_status);
        memberIdView = memberInfoView.findViewById(R.id.vip_tv_member_id);
        joinButton = memberInfoView.findViewById(R.id.vip_btn_join);

        adjustHeaderWidth();
        adapter.addHeaderView(memberInfoView, -1, 0);

        joinButton.setOnClickListener(this);
    }

    private void observeEvents() {
        // Both subscriptions use the fragment as lifecycle owner. A join event reloads VIP data
        // only when it reports VIP; other join events are ignored.
        LiveEventBus.get(JoinMemberShipEvent.class).observe(this, event -> {
            if (event != null && event.isVip()) {
                loadVipData();
            }
        });
        LiveEventBus.get(AccountEvent.UserInfo.class).observe(this, userInfo -> {
            if (userInfo == null) {
                return;
            }
            // Only status 402 redraws the name, id and avatar; any other status leaves the header
            // unchanged.
            if (userInfo.getStatus() == 402) {
                showUserInfo();
            }
        });
    }

    /**
     * Maps one VIP response onto the header. A child VIP gets the renew label, the logo and the
     * VIP background; anyone else gets the join label, the join tip, no logo and the normal
     * background. A null response changes nothing and does not create the exposure tracker.
     */
    private void bindVipData(VipData data) {
        if (data == null) {
            return;
        }
        VipData.VipStatus vipStatus = data.vipStatus;
        if (vipStatus != null && vipStatus.hasChildVip) {
            joinButton.setText(getString(R.string.vip_renew_now));
            logoView.setVisibility(View.VISIBLE);
            memberInfoLayout.setBackgroundResource(R.drawable.bg_vip_tab_vip);
            SignStatus signStatus = data.signStatus;
            // With a successful sign status, the renewal tip shows childVipDueTime minus 1440 * 60
            // = 86400. Otherwise the plain due date is shown.
            if (signStatus != null && signStatus.success()) {
                // one day before the due time
                vipStatusView.setText(getString(R.string.vip_renewval_tip, DateUtils.formatTimestamp(vipStatus.childVipDueTime - 1440 * 60)));
            } else {
                vipStatusView.setText(getString(R.string.vip_child_duetime, DateUtils.formatTimestamp(vipStatus.childVipDueTime)));
            }
        } else {
            joinButton.setText(getString(R.string.vip_join_now));
            vipStatusView.setText(getString(R.string.vip_join_tip));
            logoView.setVisibility(View.GONE);
            memberInfoLayout.setBackgroundResource(R.drawable.bg_vip_tab_normal);
        }
        // The tracker is attached only after a non-null bind, so the button label it reports has
        // already been set from VIP data; later binds reuse it.
        if (exposureTracker == null) {
            exposureTracker = new ExposureTracker();
            exposureTracker.observeViewScroll(recyclerView, memberInfoView);
            exposureTracker.setVisibleListener(loginStatListener);
        }
    }

    /**
     * Shared by loadData and onUserInfoLoaded. When signed in, it sets the orange button text,
     * fills in user info, then starts a VIP request whose result arrives later through
     * bindVipData.
     */
    private void refreshLoginState() {
        if (Account.INSTANCE.isLogin()) {
            loginTipView.setVisibility(View.GONE);
            joinButton.setTextColor(getResources().getColor(R.color.color_FF9B16));
            showUserInfo();
            loadVipData();
        } else {
            showLoggedOutState();
        }
    }

    /**
     * Each call starts a fresh getProductInfo request; the PayViewModel is obtained from
     * ViewModelProviders once and then reused.
     */
    private void loadVipData() {
        if (payViewModel == null) {
            payViewModel = ViewModelProviders.of(this).get(PayViewModel.class);
        }
        // Removing the previous observers stops an older request from also calling bindVipData
        // after it has been replaced.
        if (vipLiveData != null) {
            vipLiveData.removeObservers(this);
        }
        vipLiveData = payViewModel.getProductInfo("com.gitv.xiaomiertong.vip");
        vipLiveData.observe(this, new Observer<Resource<VipData>>() {
            @Override
            public void onChanged(@Nullable Resource<VipData> response) {
                // Loading and error results are dropped, so the header keeps whatever it last
                // showed until a successful result arrives.
                if (!response.isLoading() && !response.isError()) {
                    bindVipData(response.data);
                }
            }
        });
    }

    /**
     * Resets every header element that showUserInfo and bindVipData change: hides the logo, name,
     * id and status, and shows the login tip, the blue sign-in button and the default avatar.
     */
    private void showLoggedOutState() {
        memberInfoLayout.setBackgroundResource(R.drawable.bg_vip_tab_normal);
        loginTipView.setVisibility(View.VISIBLE);
        logoView.setVisibility(View.GONE);
        memberNameView.setVisibility(View.GONE);
        memberIdView.setVisibility(View.GONE);
        vipStatusView.setVisibility(View.GONE);
        joinButton.setText(R.string.signin);
        joinButton.setTextColor(getResources().getColor(R.color.color_0C80FF));
        avatarView.setImageResource(R.drawable.ic_user_default);
    }

    /**
     * The entity is stored under params and the feed URL under feed_api; parseArguments reads
     * feed_api back into feedUrl.
     */
    public static VipFragment newInstance(NavigationBarTab.Entity entity, String feedApi) {
        VipFragment fragment = new VipFragment();
        Bundle args = new Bundle();
        args.putParcelable("params", entity);
        args.putString("feed_api", feedApi);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean shouldShowTitle() {
        return false;
    }

    @Override
    protected boolean shouldNotifySignedIn() {
        return false;
    }

    protected boolean shouldShowBack() {
        return true;
    }

    @Override
    protected void onLoadStart() {
        // Starts at position 1 and spans getDataSize() - 1 items, leaving position 0 untouched on
        // refresh.
        adapter.notifyItemRangeChanged(1, adapter.getDataSize() - 1);
    }

    @Override
    protected String getPageId() {
        return "115.5.2.1.2785";
    }

    @Override
    protected String getStatId() {
        return "115.5.2.1.2979";
    }

    @Override
    protected void reportPageView() {
        // A null or empty feedTag becomes "", so the position never contains "null". For example,
        // feedTag "abc" gives "115.5|abc.0.1.2755", and no tag gives "115.5|.0.1.2755".
        String feedKey = TextUtils.isEmpty(this.feedTag) ? "" : this.feedTag;
        String eventName = String.format(Locale.US, "115.5|%s.0.1.2755", feedKey);

        // Two stats are sent: a view event keyed by the feed position, then a page_view event
        // carrying the child VIP and card states held by VipPageInfo.
        TrackController.INSTANCE.trackView(new TrackEventBuilder()
                .setTip(eventName)
                .getParams());
        new TrackEventBuilder().setBelongPage("VIP").setVip(VipPageInfo.getInstance().getChildVipState()).setFreecard(VipPageInfo.getInstance().getMituVipState()).trackEvent("page_view");
    }

    /**
     * Lets the base class handle the new user info first, then redraws the header for the current
     * login state.
     */
    @Override
    protected void onUserInfoLoaded(UserInfo userInfo) {
        super.onUserInfoLoaded(userInfo);
        refreshLoginState();
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // Only the header is reset here; no VIP request is made while logged out.
        showLoggedOutState();
    }

    @Override
    protected void loadData() {
        super.loadData();
        refreshLoginState();
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        // Sets feedUrl from the feed_api argument after the base class has parsed its own
        // arguments.
        feedUrl = arguments.getString("feed_api");
    }

    private void adjustHeaderWidth() {
        Logger2.debug("VipFrament", "width ->" + ScreenUtils.getScreenWidth());
        ViewGroup.LayoutParams params = memberInfoView.getLayoutParams();
        // Pads get 19/50 (38%) of the screen width and other devices 8/25 (32%), using integer
        // math: a 1080 px screen gives 1080 * 8 / 25 = 345, and a 2000 px pad gives 2000 * 19 / 50
        // = 760.
        if (RefStore.isPad(getContext())) {
            params.width = ScreenUtils.getScreenWidth() * 19 / 50;
        } else {
            params.width = ScreenUtils.getScreenWidth() * 8 / 25;
        }
        memberInfoView.setLayoutParams(params);
    }

    private void onJoinClicked() {
        // Signed-out users are sent to login and signed-in users to the /vip route.
        if (!Account.INSTANCE.isLogin()) {
            Account.INSTANCE.login();
        } else {
            Router.getInstance().build("/vip")
                .navigate();
        }
        // The click is reported in both cases with the button's text at click time, for example
        // the sign-in label when logged out.
        reportJoinClick(joinButton.getText().toString());
    }

    private void reportJoinClick(String buttonDesc) {
        new TrackEventBuilder()
            .setTip("115.5.1.1.2978")
            .setType("btn")
            .setElementName(buttonDesc)
            .trackClick();
    }

    private void showUserInfo() {
        // Without user info the method returns before touching any view, so the header keeps its
        // previous content.
        if (Account.INSTANCE.getUserInfo() == null) {
            return;
        }

        joinButton.setTextColor(getResources().getColor(R.color.color_FF9B16));
        memberNameView.setVisibility(View.VISIBLE);
        memberIdView.setVisibility(View.VISIBLE);
        vipStatusView.setVisibility(View.VISIBLE);
        // Glide shows the default head while the avatar loads and also if it fails to load.
        Glide.with(getContext())
            .load(Account.INSTANCE.getUserInfo().getAvatarAddress())
            .placeholder(R.drawable.ic_default_head)
            .error(R.drawable.ic_default_head)
            .into(avatarView);
        memberNameView.setText(Account.INSTANCE.getUserInfo().getUserName());
        memberIdView.setText(Account.INSTANCE.getUserInfo().getUserId());
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (Account.INSTANCE.isLogin()) {
            loadVipData();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the join button is registered with this listener, in initMemberInfoHeader.
        if (viewId == R.id.vip_btn_join) {
            onJoinClicked();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header uses the inherited recyclerView and adapter, so it is built after
        // super.onViewCreated. Events are observed after the header views exist because their
        // handlers write to those views.
        initMemberInfoHeader();
        observeEvents();

        LottieAnimationView backToStartView = view.findViewById(R.id.back_to_start_view);

        setBackToTopView(backToStartView);
    }
}
