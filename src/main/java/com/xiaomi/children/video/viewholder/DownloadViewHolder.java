/*
 * Shows one downloaded media item in a cell: its poster, a count line, a delete marker used in
 * edit mode, a VIP badge and the media name. The constructor looks up the child views once, and
 * bindData fills them from a MediaBean each time the holder is bound.
 */
package com.xiaomi.children.video.viewholder;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.businesslib.beans.MediaBean;
import com.xiaomi.businesslib.view.imageView.NetRadioImageView;
import com.xiaomi.businesslib.view.refresh.adapter.multi.AbsViewHolder;
import com.xiaomi.children.R;

public class DownloadViewHolder extends AbsViewHolder<MediaBean> {
    TextView mediaNameText;
    TextView countText;
    ImageView deleteIcon;
    ImageView vipIcon;
    boolean selected;
    boolean editing;
    View shadowView;
    NetRadioImageView logoImage;

    public DownloadViewHolder(View container) {
        super(container);
        // The poster view is looked up directly on the container and cast, while the other views
        // go through getView.
        logoImage = (NetRadioImageView) container.findViewById(R.id.net_image_logo);
        shadowView = getView(R.id.view_shadow);
        countText = getView(R.id.tv_name);
        deleteIcon = getView(R.id.iv_dele_sel);
        vipIcon = getView(R.id.iv_vip_logo);
        mediaNameText = getView(R.id.tv_media_name);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void bindData(MediaBean item) {
        super.bindData(item);
        logoImage.setImageUrl(item.posterurl);
        logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The item's mediaCount is formatted into the mine_download_num string resource.
        countText.setText(context.getResources().getString(R.string.mine_download_num, item.mediaCount));

        // The delete marker appears only while isEdit is true, and its icon shows whether isSelect
        // is set.
        if (item.isEdit) {
            deleteIcon.setVisibility(View.VISIBLE);
            if (item.isSelect) {
                deleteIcon.setImageResource(R.drawable.ic_delete_select);
            } else {
                deleteIcon.setImageResource(R.drawable.ic_delete_unselect);
            }
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the cell layout does not
            // shift when edit mode is toggled.
            deleteIcon.setVisibility(View.INVISIBLE);
        }
        // The badge is shown only when pay_type equals 1, and any other value hides it.
        if(item.pay_type==1) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.INVISIBLE);
        }

        // Every branch sets visibility explicitly, so nothing from an earlier bind carries over
        // when the holder is bound again.
        if (!TextUtils.isEmpty(item.medianame)) {
            // A null or empty name hides the text. Otherwise surrounding whitespace is trimmed
            // before the name is shown.
            mediaNameText.setText(item.medianame.trim());
            mediaNameText.setVisibility(View.VISIBLE);
        } else {
            mediaNameText.setVisibility(View.INVISIBLE);
        }
    }
}
