/*
 * Entry activity for the interactive-class player, reachable through the /aiplayer route.
 * parseIntent reads the media id and related values either from a feed URL or from plain extras. A
 * missing or non-numeric id shows a toast and the activity finishes. The activity hosts an
 * AiPlayerFragment that receives the parsed values as arguments. onCreate sets the layout and
 * calls initView, which reuses a fragment restored after recreation or else adds a new one.
 * Activity results are passed on to that fragment.
 */
package com.xiaomi.children.ai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.xiaomi.businesslib.app.AppActivity;
import com.xiaomi.businesslib.base.FragmentHost;
import com.xiaomi.businesslib.utils.ToastUtils;
import com.xiaomi.businesslib.view.StatefulFrameLayout;
import com.xiaomi.children.R;
import com.xiaomi.library.thread.Logger2;

import router.api.annotation.Route;

@Route(path = "/aiplayer")
public class AiPlayerActivity extends AppActivity implements FragmentHost {
    private static final String TAG = "AiDetailActivity";
    String mediaId;
    long playlistId;
    int pageIndex;
    String ci;
    int mediaType;
    /**
     * 选择产生的入口
     */
    int intentFrom;
    private AiPlayerFragment playerFragment;

    /**
     * Example: " 123 " passes, because it is trimmed before parsing. null, "" and "abc" each show
     * the toast and return false.
     */
    private boolean isValidMediaId(String mediaId) {
        if (TextUtils.isEmpty(mediaId)) {
            ToastUtils.showToast("MediaId无效");
            return false;
        }
        try {
            Long.valueOf(mediaId.trim());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.showToast("MediaId无效");
        return false;
    }

    /**
     * Packs the values stored by parseIntent. initView attaches them to the fragment only when it
     * creates and adds it.
     */
    private Bundle buildArguments() {
        Bundle data = new Bundle();
        data.putString("mediaId", mediaId);
        data.putString("ci", ci);
        data.putLong("playListId", playlistId);
        data.putInt("index", pageIndex);
        data.putInt("mediaType", mediaType);
        data.putInt("intent_from", intentFrom);
        return data;
    }

    @Override
    public void initView() {
        // After recreation the restored fragment is kept, with the arguments it was saved with.
        AiPlayerFragment restored = findFragment(AiPlayerFragment.class);
        if (restored != null) {
            playerFragment = restored;
            return;
        }
        // The existing instance is reused if one is already held and none was restored.
        if (playerFragment == null) {
            playerFragment = new AiPlayerFragment();
        }
        Bundle data = buildArguments();
        playerFragment.setArguments(data);
        addFragment(R.id.cl_content_view, playerFragment);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        String tmpMediaId = null;
        String tmpCi = null;
        long tmpPlaylistId = 0;
        int pageIndex = 0;
        // A feed URL takes precedence. Only its "id" extra is read, and ci, playlist id and index
        // stay at 0 or null. If the URL fails to parse, the id stays null and the check below
        // rejects it.
        if (!TextUtils.isEmpty(mFeedUrl)) {
            Logger2.debug(TAG, "parse mApi");
            try {
                Intent wrapperIntent = Intent.parseUri(mFeedUrl, Intent.URI_ANDROID_APP_SCHEME);
                String mediaId = wrapperIntent.getStringExtra("id");
                tmpMediaId = mediaId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.debug(TAG, "parse intent");
            tmpMediaId = intent.getStringExtra("mediaId");
            tmpCi = intent.getStringExtra("ci");
            tmpPlaylistId = intent.getLongExtra("playListId", 0);
            pageIndex = intent.getIntExtra("index", 0);
        }
        // Read from the outer intent on both paths, with intent_from defaulting to 2 and mediaType
        // to 0.
        int intentFrom = intent.getIntExtra("intent_from", 2);
        int mediaType = intent.getIntExtra("mediaType", 0);
        // When rejected, the activity finishes and none of its fields are set from this intent.
        if (!isValidMediaId(tmpMediaId)) {
            finish();
            return;
        }
        this.mediaId = tmpMediaId.trim();
        this.mediaType = mediaType;
        this.ci = tmpCi;
        this.pageIndex = pageIndex;
        this.playlistId = tmpPlaylistId;
        this.intentFrom = intentFrom;
        Logger2.debug(TAG, "mMediaId " + mediaId);
        Logger2.debug(TAG, "mCi " + ci);
        Logger2.debug(TAG, "mPageIndex " + pageIndex);
        Logger2.debug(TAG, "mPlaylistId " + playlistId);
        Logger2.debug(TAG, "mMediaType " + mediaType);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug(TAG, "onActivityResult");
        // Every result is also handed to the hosted fragment after the base handling, whatever the
        // request code.
        if (playerFragment != null) {
            playerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        setTitleBarVisibility(View.GONE);
        setState(StatefulFrameLayout.State.SUCCESS);
        // initView runs after setContentView, so the R.id.cl_content_view container it adds the
        // fragment to already exists.
        initView();
        initListener();
        initData();
    }

    @Override
    public void initData() {
    }


}
