/*
 * Runs a content-feed page for one navigation-bar tab, driven by the tab entity carried in its
 * arguments. newInstance packs the entity, the feed API and the asset values into a Bundle, and
 * parseArguments reads the entity back into entry. The getters that pick statistic, page and
 * exposure ids, and the title switch, all branch on entry's tag. When isMonitorEnabled returns
 * true, a refresh is posted ten minutes after page creation. Going to the background cancels it,
 * each return to the foreground restarts the countdown, and onDestroy clears both the listener and
 * any pending refresh.
 */
package com.xiaomi.children.home;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.children.R;
import com.xiaomi.children.cmsfeed.CmsFeedFragment;
import com.xiaomi.commonlib.monitor.ActivityMonitor;
import com.xiaomi.children.vip.viewmodel.VipPageInfo;
import com.xiaomi.statistic.param.TrackEventBuilder;

import java.util.Locale;

public class ChildStreamFragment extends CmsFeedFragment {
    private static final String TAG = "ChildStreamFragment";
    /**
     * 600000 ms is 10 minutes, the time the page must stay in the foreground before refreshData
     * runs.
     */
    private static final int STAY_DELAY_MS = 600000;
    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so the
     * delayed refresh runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * One shared instance is kept so that removeCallbacks in the listener and in onDestroy can
     * match the exact Runnable that was posted. It stays null unless the monitor is enabled.
     */
    private Runnable delayedTask;

    protected NavigationBarTab.Entity entry;
    /**
     * Starts as true and is set to true again before every loadData; this class never sets it to
     * false.
     */
    protected boolean loadPending = true;
    private ActivityMonitor.ActivityListener monitorListener;

    /**
     * The "params" and "feed_api" keys must match the keys read back in parseArguments and by the
     * base class. exposureId and belongPage go through putAssetArgs instead of being stored
     * directly.
     */
    public static ChildStreamFragment newInstance(NavigationBarTab.Entity entity, String feedApi, String belongPage, String exposureId) {
        ChildStreamFragment fragment = new ChildStreamFragment();
        Bundle args = new Bundle();
        args.putParcelable("params", entity);
        args.putString("feed_api", feedApi);
        CmsFeedFragment.putAssetArgs(args, exposureId, belongPage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes through loadData, so a load is marked as pending before the base
        // class reloads.
        loadData();
    }

    @Override
    protected String getStatId() {
        // Returns null when entry is missing or its tag is not one of the seven listed.
        // "mituAPP-VIP" gets a stat id here, but it has no exposure id and no page-view label.
        if (null != entry) {
            switch (entry.getTag()) {
                case "mituAPP-feature":
                    return "115.3.5.1.2970";
                case "mituAPP-VIP":
                    return "115.5.2.1.2979";
                case "mitu-appeg":
                    return "115.7.1.1.2976";
                case "mituAPP-yy":
                    return "115.6.1.1.2975";
                case "mitu-Appmf":
                    return "115.8.1.1.2977";
                case "mitukids_radio":
                    return "115.28.1.1.9363";
                case "AIclass_MITu_kids":
                    return "115.34.0.1.14947";
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    public void onPageCreated(@Nullable Bundle savedInstanceState) {
        super.onPageCreated(savedInstanceState);
        // The first post happens at creation, so the 10-minute count starts here rather than at
        // the first foreground callback.
        if (isMonitorEnabled()) {
            monitorListener = state -> {
                // State 0 (background) cancels the pending refresh. State 1 (foreground) schedules
                // it again, with the same task instance so removeCallbacks can find it.
                if (state == ActivityMonitor.BACKGROUND) {
                    if (delayedTask != null) {
                        handler.removeCallbacks(delayedTask);
                    }
                } else if (state == ActivityMonitor.FOREGROUND) {
                    if (delayedTask == null) {
                        delayedTask = () -> refreshData();
                    }
                    // Removing before posting keeps at most one refresh queued. Each foreground
                    // event restarts the full 10 minutes; for example, leaving at minute 8 and
                    // returning means the refresh fires 10 minutes after the return.
                    handler.removeCallbacks(delayedTask);
                    handler.postDelayed(delayedTask, STAY_DELAY_MS);
                }
            };
            delayedTask = () -> refreshData();
            handler.postDelayed(delayedTask, STAY_DELAY_MS);
            // The listener is registered only after delayedTask is set, so any foreground callback
            // finds that task and replaces it instead of posting a second one.
            ActivityMonitor.getInstance().registerListener(monitorListener);
        }
    }

    @Override
    protected String getPageId() {
        // Uses the same seven tags as getStatId but returns a separate set of ids; null entry or
        // an unknown tag gives null.
        if (null != entry) {
            switch (entry.getTag()) {
                case "mituAPP-feature":
                    return "115.3.5.1.2776";
                case "mituAPP-VIP":
                    return "115.5.2.1.2785";
                case "mitu-appeg":
                    return "115.7.1.1.2778";
                case "mituAPP-yy":
                    return "115.6.1.1.2777";
                case "mitu-Appmf":
                    return "115.8.1.1.2779";
                case "mitukids_radio":
                    return "115.28.1.1.9357";
                case "AIclass_MITu_kids":
                    return "115.34.0.1.14944";
                default:
                    break;
            }
        }
        return null;
    }

    @Override
    protected void onFeedReady() {
        super.onFeedReady();
        // onFeedShown is empty here and runs after the base class has finished onFeedReady, which
        // gives subclasses a hook.
        onFeedShown();
    }

    protected void onFeedShown() {
    }

    @Override
    protected boolean shouldShowTitle() {
        if (null != entry) {
            // Only the "AIclass_MITu_kids" tab hides its title; any other tag, or no entry at all,
            // shows it.
            return !"AIclass_MITu_kids".equals(entry.getTag());
        } else {
            return true;
        }
    }

    @Nullable
    @Override
    protected String getExposureId() {
        // Only six tags have an exposure id; "mituAPP-VIP" and unknown tags fall through to null.
        if (null != entry) {
            switch (entry.getTag()) {
                case "mituAPP-feature":
                    //精选
                    return "115.3.0.1.2962";
                case "mitu-appeg":
                    //儿歌
                    return "115.7.0.1.2966";
                case "mituAPP-yy":
                    //英语
                    return "115.6.0.1.2965";
                case "mitu-Appmf":
                    //免费
                    return "115.8.0.1.2967";
                case "mitukids_radio":
                    return "115.28.0.1.9362";
                case "AIclass_MITu_kids":
                    return "115.34.0.1.14952";
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Reads entry.getTag() without a null check, so entry must already be set by parseArguments. A
     * page_view event is tracked only for the six tags that set a label; any other tag reports
     * nothing.
     */
    @Override
    protected void reportPageView() {
        // A null or empty feedTag is replaced with "" so that the format calls below never receive
        // null.
        String pageTag = TextUtils.isEmpty(feedTag) ? "" : feedTag;
        String belongPage = "";
        String eventID = "";
        switch (entry.getTag()) {
            case "mituAPP-feature":
                eventID = String.format(Locale.US, "115.3|%s.0.1.2753", pageTag);
                belongPage = "精选";
                break;
            case "mitu-appeg":
                eventID = String.format(Locale.US, "115.7|%s.0.1.2757", pageTag);
                belongPage = "儿歌";
                break;
            case "mituAPP-yy":
                eventID = String.format(Locale.US, "115.6|%s.0.1.2756", pageTag);
                belongPage = "英语";
                break;
            case "mitu-Appmf":
                eventID = String.format(Locale.US, "115.8|%s.0.1.2758", pageTag);
                belongPage = "免费";
                break;
            case "mitukids_radio":
                eventID = String.format(Locale.US, "115.28|%s.0.1.9354", pageTag);
                belongPage = "听听";
                break;
            case "AIclass_MITu_kids":
                eventID = String.format(Locale.US, "115.34|%s.0.1.14939", pageTag);
                belongPage = "AI课";
                break;
            default:
                break;
        }
        // An empty belongPage is the signal for an unmatched tag. The event carries the page label
        // plus the child VIP state and the freecard state from VipPageInfo.
        if (!TextUtils.isEmpty(belongPage)) {
            new TrackEventBuilder()
                    .setBelongPage(belongPage).setVip(VipPageInfo.getInstance().getChildVipState())
                    .setFreecard(VipPageInfo.getInstance().getMituVipState())
                    .trackEvent("page_view");
        }
    }

    protected void markNeedLoad() {
        loadPending = true;
    }

    @Override
    protected void loadData() {
        // The flag is set before super.loadData, so it is already true while the base load runs.
        markNeedLoad();
        super.loadData();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);
        // Runs after super.parseArguments. If "params" is absent, entry stays null and the id
        // getters return null.
        entry = args.getParcelable("params");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering uses the same isMonitorEnabled check as registration. Removing the
        // callback stops a queued refresh from running on a destroyed fragment.
        if (isMonitorEnabled()) {
            ActivityMonitor.getInstance().unregisterListener(monitorListener);
        }
        if (delayedTask != null) {
            handler.removeCallbacks(delayedTask);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back-to-top view must exist in fragment_child_stream, the layout returned by
        // getLayoutId.
        setBackToTopView(getView().findViewById(R.id.back_to_start_view));
    }

    @Override
    protected boolean hasStickyHeader() {
        return false;
    }

    @Override
    protected boolean isLazyLoad() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_child_stream;
    }

    @Override
    protected float getScrollRatio() {
        return 9;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvStream;
    }
}
