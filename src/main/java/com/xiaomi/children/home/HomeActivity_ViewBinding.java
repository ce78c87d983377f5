/*
 * Binds HomeActivity's views to its fields with ButterKnife's Utils. Each id under the source view
 * is looked up and cast to the field's type. Five of the views also get a
 * DebouncingOnClickListener that forwards to target.onViewClicked. unbind nulls every bound field,
 * detaches those listeners and may succeed only once.
 */
package com.xiaomi.children.home;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiaomi.businesslib.view.animationview.PressZoomImageView;
import com.xiaomi.businesslib.view.imageView.NetCircleImageView;
import com.xiaomi.children.R;

public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; a null value marks the bindings as already cleared.
     */
    private HomeActivity target;
    /**
     * These five clickable views are kept so that unbind can detach their listeners after the
     * activity's fields are cleared.
     */
    private View imgUserView;
    private View tvUserNameView;
    private View tvUserVipTypeView;
    private View ivSettingView;
    private View ivSearchView;

    @UiThread
    public HomeActivity_ViewBinding(HomeActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }


    @Override
    @CallSuper
    public void unbind() {
        // A local copy keeps the activity reachable for clearing its fields after this.target is
        // nulled.
        HomeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mImgUser = null;
            target.mTvUserName = null;
            target.mTvUserNameDefault = null;
            target.mTvUserVipType = null;
            target.ivSetting = null;
            target.ivSearch = null;
            target.hsvBar = null;
            target.navigationBar = null;
            target.mImgGift = null;
            target.mImgVipType = null;
            // Detaching each listener drops the anonymous class's reference to the activity.
            imgUserView.setOnClickListener(null);
            imgUserView = null;
            tvUserNameView.setOnClickListener(null);
            tvUserNameView = null;
            tvUserVipTypeView.setOnClickListener(null);
            tvUserVipTypeView = null;
            ivSettingView.setOnClickListener(null);
            ivSettingView = null;
            ivSearchView.setOnClickListener(null);
            ivSearchView = null;
        }
    }

    @UiThread
    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        // findRequiredView throws when the id is missing from the layout, and the description
        // string is used in that error. castView throws when the view is not of the given class.
        View view = Utils.findRequiredView(source, R.id.img_user, "field 'mImgUser' and method 'onViewClicked'");
        target.mImgUser = Utils.castView(view, R.id.img_user, "field 'mImgUser'", NetCircleImageView.class);
        this.imgUserView = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous one has
        // been handled, so fast double taps call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_user_name, "field 'mTvUserName' and method 'onViewClicked'");
        target.mTvUserName = Utils.castView(view, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
        this.tvUserNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The default user-name view is bound without a click handler.
        target.mTvUserNameDefault = Utils.findRequiredViewAsType(source, R.id.tv_user_name_default, "field 'mTvUserNameDefault'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_user_vip_type, "field 'mTvUserVipType' and method 'onViewClicked'");
        target.mTvUserVipType = Utils.castView(view, R.id.tv_user_vip_type, "field 'mTvUserVipType'", TextView.class);
        this.tvUserVipTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSetting, "field 'ivSetting' and method 'onViewClicked'");
        target.ivSetting = Utils.castView(view, R.id.ivSetting, "field 'ivSetting'", PressZoomImageView.class);
        this.ivSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivSearch, "field 'ivSearch' and method 'onViewClicked'");
        target.ivSearch = Utils.castView(view, R.id.ivSearch, "field 'ivSearch'", PressZoomImageView.class);
        this.ivSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The last four fields are bound by id and type only and get no listeners.
        target.hsvBar = Utils.findRequiredViewAsType(source, R.id.hsvBar, "field 'hsvBar'", HorizontalScrollView.class);
        target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
        target.mImgGift = Utils.findRequiredViewAsType(source, R.id.img_gift, "field 'mImgGift'", ImageView.class);
        target.mImgVipType = Utils.findRequiredViewAsType(source, R.id.img_vip_type, "field 'mImgVipType'", ImageView.class);
    }
}
