/*
 * Shows a full-screen sleep-timer picker over the player. attachTo builds the view, binds the
 * PlayerHost, adds it to the activity's decor view and slides it in. The constructor inflates the
 * layout, binds the views, lists six options with the current AudioTimeModel type checked, and
 * wires up clicks. Picking an option checks only that row, posts an AudioTimeEvent with START
 * status and the chosen type, and reports a tracking action. Both of these need a bound host.
 * Tapping anywhere except the content panel slides the view out and then removes it from the decor
 * view.
 */
package com.xiaomi.children.video.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mi.playerlib.util.ActivityUtils;
import com.lanmera.baseutil.activity.ActivityChecker;
import com.xiaomi.businesslib.ui.ItemActionListener;
import com.xiaomi.children.R;
import com.xiaomi.children.video.HostBinder;
import com.xiaomi.children.video.PlayerHost;
import com.xiaomi.children.video.VideoTrackHelper;
import com.xiaomi.children.video.bean.AudioTimeBean;
import com.xiaomi.children.video.event.AudioTimeEvent;
import com.xiaomi.children.video.model.AudioTimeModel;

import java.util.ArrayList;
import java.util.List;

public class AudioTimeView extends FrameLayout implements ItemActionListener, HostBinder {

    @BindView(R.id.iv_audio_time_back)
    ImageView mIvAudioTimeBack;
    @BindView(R.id.tv_video_setting_title)
    TextView  mTvVideoSettingTitle;
    @BindView(R.id.rv_audio_time)
    RecyclerView   mRvAudioTime;
    @BindView(R.id.cl_setting_content)
    ConstraintLayout mClSettingContent;
    /**
     * Set by bindHost and null until then; without it, picking an item still updates the checks
     * but posts no event and reports nothing.
     */
    PlayerHost host;

    public AudioTimeView(@NonNull Context context) {
        this(context, null);
    }

    public AudioTimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioTimeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_audio_time, this, true);
        // Must follow inflate so that the bound fields exist before onPrimaryAction and
        // onSecondaryAction use them.
        ButterKnife.bind(this);

        // Runs before bindHost, so list setup and click wiring cannot depend on the host.
        onPrimaryAction();
        onSecondaryAction();
        onRefresh2();
    }

    private AudioTimeBean createTimeItem(String title, boolean isCheck, int timeType) {
        AudioTimeBean bean = new AudioTimeBean();
        bean.title = title;
        bean.checked = isCheck;
        bean.timeType = timeType;
        return bean;
    }

    public static AudioTimeView attachTo(PlayerHost host) {
        // The activity comes from the host's context, and the decor view is cast to ViewGroup to
        // add the overlay at full size.
        Activity activity = ActivityUtils.getActivity(host.getContext());
        AudioTimeView audioTimeView = new AudioTimeView(host.getContext());
        audioTimeView.bindHost(host);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(audioTimeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The host is bound before the view is attached, so a tap during the slide-in can already
        // post events.
        audioTimeView.showWithAnimation();
        return audioTimeView;
    }

    @Override
    public void onPrimaryAction() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvAudioTime.setLayoutManager(layoutManager);
        List<AudioTimeBean> audioTimeBeanList = new ArrayList<>();
        // Read once when the list is built; the checks do not follow later changes made elsewhere
        // while the view is open.
        int timeType = AudioTimeModel.getTimeType();
        // Each row is checked only if its type equals the current one; if the current type matches
        // none of them, no row is checked.
        audioTimeBeanList.add(createTimeItem("不开启", timeType == AudioTimeModel.TYPE_OFF, AudioTimeModel.TYPE_OFF));
        audioTimeBeanList.add(createTimeItem("播完本集后", timeType == AudioTimeModel.TYPE_ONE_EPISODE, AudioTimeModel.TYPE_ONE_EPISODE));
        audioTimeBeanList.add(createTimeItem("播完3集后", timeType == AudioTimeModel.TYPE_THREE_EPISODES, AudioTimeModel.TYPE_THREE_EPISODES));

        audioTimeBeanList.add(createTimeItem("1小时后", timeType == AudioTimeModel.TYPE_60_MIN, AudioTimeModel.TYPE_60_MIN));
        audioTimeBeanList.add(createTimeItem("30分钟后", timeType == AudioTimeModel.TYPE_30_MIN, AudioTimeModel.TYPE_30_MIN));
        audioTimeBeanList.add(createTimeItem("15分钟后", timeType == AudioTimeModel.TYPE_15_MIN, AudioTimeModel.TYPE_15_MIN));
        AudioTimeAdapter audioTimeAdapter = new AudioTimeAdapter(R.layout.item_audio_time, audioTimeBeanList);
        mRvAudioTime.setAdapter(audioTimeAdapter);
    }

    private void postTimeType(int timeType) {
        // Needs a bound host even though the event itself carries no host data.
        if (host != null) {
            AudioTimeEvent audioTimeEvent = new AudioTimeEvent();
            audioTimeEvent.timeType = timeType;
            audioTimeEvent.status = AudioTimeEvent.START;
            LiveEventBus.get(AudioTimeEvent.class).post(audioTimeEvent);
        }
    }

    @Override
    public void onSecondaryAction() {
        // The root and the back icon dismiss the view; the content panel also gets this listener
        // so its taps are absorbed instead of passing through to the root.
        setOnClickListener(this::onClick);
        mClSettingContent.setOnClickListener(this::onClick);
        mIvAudioTimeBack.setOnClickListener(this::onClick);
        mRvAudioTime.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<AudioTimeBean> audioTimeBeans = adapter.getData();
                // Single selection: exactly the tapped row ends up checked.
                for (int i = 0; i < audioTimeBeans.size(); i++) {
                    if (i == position) {
                        audioTimeBeans.get(i).checked = true;
                    } else {
                        audioTimeBeans.get(i).checked = false;
                    }
                }
                // Refreshes all rows because both the old and the new checked row change.
                adapter.notifyDataSetChanged();
                AudioTimeBean audioTimeBean = audioTimeBeans.get(position);
                // Selecting does not close the view; the user still closes it with the back icon
                // or by tapping outside.
                postTimeType(audioTimeBean.timeType);

                if (host != null) {
                    // The option's title is reported as the tracking value, together with the
                    // host's player.
                    VideoTrackHelper.reportPlayerMediaActionDefault("定时设置", "定时", audioTimeBean.title, -1, host.getPlayer());
                }
            }
        });
    }

    /**
     * Left empty; it runs once from the constructor.
     */
    @Override
    public void onRefresh2() {

    }

    @Override
    public void bindHost(PlayerHost host) {
        this.host = host;
    }

    /**
     * Slides out, then removes itself from the decor view. Removal is skipped if the activity is
     * no longer alive. The activity is resolved from the context here.
     */
    public void hideWithAnimation() {
        // clearAnimation drops a running slide-in before the slide-out replaces it.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
        clearAnimation();
        setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Activity activity = ActivityUtils.getActivity(getContext());
                if (!ActivityChecker.isAlive(activity)) {
                    return;
                }
                FrameLayout decorView = (FrameLayout) activity.getWindow()
                        .getDecorView();
                // The view stays attached and clickable during the slide-out, and is removed only
                // when the animation ends.
                decorView.removeView(AudioTimeView.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void showWithAnimation() {
        // The end listener does nothing, so showing has no follow-up step.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
        clearAnimation();
        setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Inner class, bound to the view that creates it; it renders each bean as a title and a check
     * box.
     */
    class AudioTimeAdapter extends BaseQuickAdapter<AudioTimeBean, BaseViewHolder> {

        public AudioTimeAdapter(int layoutResId, @Nullable List<AudioTimeBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, AudioTimeBean item) {
            helper.setText(R.id.tv_audio_time_title, item.title);
            helper.setChecked(R.id.cb_audio_time, item.checked);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the content panel are ignored; every other registered view dismisses the
        // overlay.
        if (v.getId() != R.id.cl_setting_content) {
            hideWithAnimation();
        }
    }
}
