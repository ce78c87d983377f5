/*
 * Hosts MineFragment in the flContent container as the screen behind the "/mine" route, with a
 * back icon that finishes the activity. onCreate works out which tab to open from the intent. A
 * toView of "playlist", "collect" or "history" maps to the matching MineFragment tab. Anything
 * else falls back to the "tab_index" extra, which defaults to TAB_NONE. The intent's API string
 * and auto-receive flag go to the fragment along with that tab.
 */
package com.xiaomi.children.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.children.R;
import com.xiaomi.children.kidszone.KidsZoneInitializer;
import com.xiaomi.children.mine.view.MediaTabFragment;
import com.xiaomi.children.mine.view.MineFragment;

import router.api.annotation.Route;

@Route(path = "/mine")
public class MineActivity extends AppActivity {

    private static final String TO_VIEW_KEY = "toView";
    private static final String HISTORY_KEY = "history";
    private static final String COLLECT_KEY = "collect";
    private static final String PLAYLIST_KEY = "playlist";

    @BindView(R.id.iv_back)
    PressZoomImageView mIvTitleBack;
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initViews();
        // Bound after setContentView so the back icon exists; mIvTitleBack is still null while
        // initViews runs.
        ButterKnife.bind(this);
        // Resets the static tab index on MediaTabFragment to 0 each time this activity is created.
        MediaTabFragment.savedTabIndex=0;
        // The kids zone set-up runs only when the page was opened with ref "kids_zone".
        if (!TextUtils.isEmpty(mRef) && mRef.equals("kids_zone")){
            KidsZoneInitializer.init(this);
            KidsZoneInitializer.closeTransitionActivity();
        }
        int tabIndex = 0;
        String api = getIntent().getStringExtra("Api");
        boolean autoReceive = getIntent().getBooleanExtra("intent_active_auto_receive", false);
        int index = getIntent().getIntExtra("tab_index", MineFragment.TAB_NONE);
        String toView = getIntent().getStringExtra(TO_VIEW_KEY);
        // Example: toView "collect" with tab_index 2 opens TAB_FAVORITES, while an unknown toView
        // or no toView opens tab 2.
        if (!TextUtils.isEmpty(toView)){
            switch (toView){
                case PLAYLIST_KEY:tabIndex = MineFragment.TAB_PLAYLIST;
                    break;
                case COLLECT_KEY:tabIndex = MineFragment.TAB_FAVORITES;
                    break;
                case HISTORY_KEY:tabIndex = MineFragment.TAB_HISTORY;
                    break;
                default:tabIndex = index;
                    break;
            }
        }else {
            tabIndex = index;
        }

        // After recreation the restored page is kept rather than loaded as a second root.
        if (findFragment(MineFragment.class) == null) {
            loadRootFragment(R.id.flContent, MineFragment.newInstance(null, api, tabIndex, autoReceive));
        }
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
