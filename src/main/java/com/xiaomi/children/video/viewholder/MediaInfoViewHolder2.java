/*
 * Binds one audio episode row: its number, its title and its VIP mark. The row's look also depends
 * on whether it is selected and on two static flags, list mode and playing mode. Every holder of
 * this class shares those flags, so rows must be rebound before a change to them shows. findViews
 * must run before bindData, because bindData uses the views that findViews caches.
 */
package com.xiaomi.children.video.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allen.library.SuperButton;
import com.xiaomi.businesslib.beans.VideosBean;
import com.xiaomi.businesslib.view.LottieAnimationViewOpt;
import com.xiaomi.businesslib.view.refresh.adapter.multi.BindDataViewHolder;
import com.xiaomi.children.R;
import com.xiaomi.commonlib.font.FontUtils;

public class MediaInfoViewHolder2<D extends VideosBean> extends BindDataViewHolder<VideosBean> {

    private String TAG = "MediaInfoViewHolder2";

    //全局是否为列表展示模式, 默认否
    private static boolean isListMode;
    //是否处于播放状态, 默认未播放
    private static boolean isPlayingMode;

    TextView audioNumberView;
    TextView titleView;
    ImageView vipLogoView;

    LottieAnimationViewOpt playingAnimationView;
    SuperButton lastPositionButton;

    public MediaInfoViewHolder2(View itemView) {
        super(itemView);
    }

    public static boolean isPlayingMode() {
        return isPlayingMode;
    }

    public static boolean isListMode() {
        return isListMode;
    }


    /**
     * This setter is static, so it changes the mode for all rows at once; rows that are already
     * bound keep their look until bindData runs again.
     */
    public static void setPlayingMode(boolean playingMode) {
        isPlayingMode = playingMode;
    }

    public static void setListMode(boolean listMode) {
        isListMode = listMode;
    }

    @Override
    public void findViews() {
        super.findViews();

        audioNumberView = getView(R.id.tv_audio_number);
        titleView = getView(R.id.tv_audio_title);
        vipLogoView = getView(R.id.iv_vip_logo);

        playingAnimationView = getView(R.id.lottie_ani_playing);
        lastPositionButton = getView(R.id.sb_last_position);
    }

    @Override
    public void bindData(VideosBean bean) {
        // Shows the zero-based localCi as a one-based number with at least two digits: localCi 0
        // gives "01", 9 gives "10" and 99 gives "100".
        audioNumberView.setText(String.format("%02d", bean.localCi + 1));
        titleView.setText(bean.getVideoTitle(true));
        vipLogoView.setVisibility(bean.isFree() ? View.GONE : View.VISIBLE);

        // Every branch sets the title style and all three state views, so rebinding this holder to
        // another bean never leaves the previous bean's look behind.
        if (bean.isSelected) {
            //更新选中的UI样式
            if (isListMode()) {
                // For a selected row in list mode, the playing flag only decides whether the
                // last-position button shows; the number, the animation and the title style stay
                // the same as for an unselected row.
                if (isPlayingMode()) {
                    //显示上次播放位置
                    lastPositionButton.setVisibility(View.VISIBLE);
                    playingAnimationView.setVisibility(View.INVISIBLE);
                    audioNumberView.setVisibility(View.VISIBLE);
                    //标题颜色和字体变化
                    titleView.setTextColor(context.getResources().getColor(R.color.color_1A385B));
                    titleView.setTypeface(FontUtils.getTypeface(context.getAssets(), context.getString(R.string.fonts_default)));
                } else {
                    titleView.setTextColor(context.getResources().getColor(R.color.color_1A385B));
                    titleView.setTypeface(FontUtils.getTypeface(context.getAssets(), context.getString(R.string.fonts_default)));
                    //播放动画
                    playingAnimationView.setVisibility(View.INVISIBLE);
                    audioNumberView.setVisibility(View.VISIBLE);
                    lastPositionButton.setVisibility(View.GONE);
                }
            } else {
                //标题颜色和字体变化
                titleView.setTextColor(context.getResources().getColor(R.color.color_FF6767));
                titleView.setTypeface(FontUtils.getTypeface(context.getAssets(), context.getString(R.string.fonts_bold)));
                //播放动画
                playingAnimationView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the number's space in the layout while the
                // animation shows.
                audioNumberView.setVisibility(View.INVISIBLE);
                lastPositionButton.setVisibility(View.GONE);
            }
        } else {
            //标题颜色和字体变化
            titleView.setTextColor(context.getResources().getColor(R.color.color_1A385B));
            titleView.setTypeface(FontUtils.getTypeface(context.getAssets(), context.getString(R.string.fonts_default)));
            //播放动画
            playingAnimationView.setVisibility(View.INVISIBLE);
            audioNumberView.setVisibility(View.VISIBLE);
            lastPositionButton.setVisibility(View.GONE);
        }
    }
}
