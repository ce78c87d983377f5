/*
 * Single navigation tab inflated from a layout, with an icon view and a title. It shows an
 * entity's normal icon and text. When selected it switches to the selected icon at the larger
 * size, and plays the icon animation only once its position has been set. The entity is parcelable
 * so tab data can be passed in Android parcels.
 */
package com.xiaomi.children.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.businesslib.view.animationview.RotationImageView;
import com.xiaomi.children.R;

@SuppressLint("ViewConstructor")
public class NavigationBarTab extends LinearLayout {
    private Entity entity;
    private RotationImageView imageView;
    private TextView titleView;
    /**
     * -1 until the owning bar assigns the child index through setTabPosition.
     */
    private int tabPosition = -1;
    /**
     * Stays false until setTabPosition finishes, so the selection made inside setTabPosition plays
     * no animation.
     */
    private boolean initialized = false;
    /**
     * Read from resources in field initializers during construction: the unselected icon size,
     * with the selected size below.
     */
    private int smallSize = getResources().getDimensionPixelSize(R.dimen.dpx_33);
    private int largeSize = getResources().getDimensionPixelSize(R.dimen.dpx_40);

    public NavigationBarTab(Context context) {
        this(context, null);
    }

    public NavigationBarTab(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Changes the icon's existing layout params and sets them again, so the icon view lays out at
     * the new size.
     */
    private void applyIconSize(boolean selected) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (selected) {
            layoutParams.width = layoutParams.height = largeSize;
        } else {
            layoutParams.width = layoutParams.height = smallSize;
        }
        imageView.setLayoutParams(layoutParams);
    }

    public Entity getEntity() {
        return entity;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.text);
        // Covers an entity that was set before the child views were bound; setEntity covers the
        // other order.
        if (entity != null) {
            imageView.setImageUrlWithTranPlaceHolder(entity.getIconNormal());
            titleView.setText(entity.getText());
        }
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
        final RotationImageView imageView = this.imageView;
        // Before inflation finishes, only the entity is stored, and onFinishInflate applies it
        // once the views exist.
        if (imageView == null) return;
        imageView.setImageUrlWithTranPlaceHolder(entity.getIconNormal());
        titleView.setText(entity.getText());
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass call comes first, so the view's selected state updates even when there is
        // no entity or icon yet.
        super.setSelected(selected);
        final Entity entity = this.entity;
        if (entity == null) return;
        final RotationImageView imageView = this.imageView;
        if (imageView == null) return;
        if (selected) {
            imageView.setImageUrlWithTranPlaceHolder(entity.getIconSelected());
            applyIconSize(true);
            //首次设置位置时的选中不播放动画
            if (initialized) {
                imageView.startAnimation();
            }
        } else {
            applyIconSize(false);
            imageView.setImageUrlWithTranPlaceHolder(entity.getIconNormal());
        }
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
        // Tab 0 selects itself before initialized turns true, so the first tab shows its selected
        // icon without animating.
        if (tabPosition == 0) setSelected(true);
        initialized = true;
    }

    /**
     * Parcelable tab data: two icon URLs, the title text, a tag used to find the tab, and an extra
     * string. Fields are written and read in the same order (normal icon, selected icon, text,
     * extra, tag), and the two must stay in step.
     */
    public static class Entity implements Parcelable {
        private String iconNormal;
        private String iconSelected;
        private String text;
        private String tag;
        private String extra;

        public Entity(String iconNormal, String iconSelected, String text, String extra, String tag) {
            this.iconNormal = iconNormal;
            this.iconSelected = iconSelected;
            this.text = text;
            this.extra = extra;
            this.tag = tag;
        }

        public String getIconNormal() {
            return iconNormal;
        }

        public String getIconSelected() {
            return iconSelected;
        }

        public String getText() {
            return text;
        }

        public String getTag() {
            return tag;
        }

        public String getExtra() {
            return extra;
        }

        @NonNull
        @Override
        public String toString() {
            // The title text is printed under the label info.
            return "Entity{" +
                    "info='" + text + '\'' +
                    ", tag='" + tag + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.iconNormal);
            dest.writeString(this.iconSelected);
            dest.writeString(this.text);
            dest.writeString(this.extra);
            dest.writeString(this.tag);
        }

        protected Entity(Parcel in) {
            this.iconNormal = in.readString();
            this.iconSelected = in.readString();
            this.text = in.readString();
            this.extra = in.readString();
            this.tag = in.readString();
        }

        public static final Creator<Entity> CREATOR = new Creator<Entity>() {
            @Override
            public Entity createFromParcel(Parcel source) {
                return new Entity(source);
            }

            @Override
            public Entity[] newArray(int size) {
                return new Entity[size];
            }
        };
    }
}
