/*
 * Shows a dialog at the bottom of the screen with up to five wheels, a title, and cancel and
 * confirm buttons, handing the selected item of each shown wheel to a listener. onCreate inflates
 * the layout and initViews builds all five wheels and wires the buttons, so setTitle,
 * setCancelButton, setConfirmButton and setItems throw until the dialog has been created. Text
 * size and vertical spacing are read only inside initViews, so they must be set before that.
 * setItems keeps each array and hides the wheel for a null or empty array. Each button click
 * passes the listener the item at each shown wheel's selected index, or null for a hidden wheel.
 */
package com.xiaomi.businesslib.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.businesslib.R;
import com.xiaomi.businesslib.view.wheel.base.WheelItemView;
import com.xiaomi.businesslib.view.wheel.base.WheelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * WheelPicker dialog for user pick date / time / city etc.
 * 用于滚轮选择，时间，地区等信息
 * 最多支持五个轮子，不使用的轮子setItems()方法中传入null即可
 */
public class WheelPickerDialog<T0 extends WheelItem, T1 extends WheelItem,
        T2 extends WheelItem, T3 extends WheelItem, T4 extends WheelItem>
        extends Dialog {

    // title bar
    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Shown as a toast when confirm is pressed while a shown wheel is still scrolling; null or
     * empty shows nothing.
     */
    private CharSequence scrollingMessage = "Scrolling, wait a minute.";

    /**
     * confirm / cancel button listener
     */
    private PickerListener<T0, T1, T2, T3, T4> cancelListener = null;
    /**
     * A null listener makes its button just dismiss the dialog.
     */
    private PickerListener<T0, T1, T2, T3, T4> confirmListener = null;

    // preset initialization
    private float textSize;
    private int itemVerticalSpace;

    // wheel items
    private T0[] firstItems;
    private T1[] secondItems;
    private T2[] thirdItems;
    private T3[] fourthItems;
    private T4[] fifthItems;

    // wheels
    private WheelItemView firstWheel;
    private WheelItemView secondWheel;
    private WheelItemView thirdWheel;
    private WheelItemView fourthWheel;
    private WheelItemView fifthWheel;

    /**
     * Set by initViews; checkInitialized relies on it.
     */
    private boolean initialized = false;

    public WheelPickerDialog(@NonNull Context context) {
        this(context, R.style.WheelDialog);
    }

    private WheelPickerDialog(@NonNull Context context, int themeId) {
        super(context, themeId);
    }

    /**
     * 内容显示区域两边添加padding
     */
    private void applyOffsets(final int totalOffsetX) {
        List<WheelItemView> list = new ArrayList<>();
        collectShown(list, firstWheel);
        collectShown(list, secondWheel);
        collectShown(list, thirdWheel);
        collectShown(list, fourthWheel);
        collectShown(list, fifthWheel);

        for (int i = 0; i < list.size(); i++) {
            list.get(i).setTotalOffsetX(0);
        }
        if (list.size() > 2) {
            list.get(0).setTotalOffsetX(totalOffsetX);
            list.get(list.size() - 1).setTotalOffsetX(-totalOffsetX);
        }
    }

    //为显示的滚轮控件就添加数据
    private void bindWheel(WheelItemView wheel, WheelItem[] items) {
        // A hidden wheel drops out of applyOffsets, the scrolling check and selectIndex, and the
        // click handlers pass null for it; its setItems is not called.
        boolean invalid = items == null || items.length == 0;
        wheel.setVisibility(invalid ? View.GONE : View.VISIBLE);
        if (invalid) {
            return;
        }
        wheel.setItems(items);
    }

    private void collectShown(List<WheelItemView> list, WheelItemView wheel) {
        if (wheel.isShown()) {
            list.add(wheel);
        }
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("View wasn't initialized, call show() first.");
        }
    }

    /**
     * Hidden wheels ignore the index, so any value can be passed for unused wheels.
     */
    private void selectIndex(WheelItemView wheel, int index) {
        if (wheel.isShown()) {
            wheel.setSelectedIndex(index);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Wheels, title and buttons exist only after this runs, and it is called once from
        // onCreate.
        initialized = true;
        LinearLayout pickerLayout = (LinearLayout) findViewById(R.id.wheel_id_picker_container);

        //获取滚轮控件，然后按照权重比例添加到布局
        firstWheel = new WheelItemView(pickerLayout.getContext());
        // Each wheel gets zero width and weight 1, so the shown wheels share the container width
        // equally and GONE wheels take no share.
        pickerLayout.addView(firstWheel, new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        secondWheel = new WheelItemView(pickerLayout.getContext());
        pickerLayout.addView(secondWheel, new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        thirdWheel = new WheelItemView(pickerLayout.getContext());
        pickerLayout.addView(thirdWheel, new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        fourthWheel = new WheelItemView(pickerLayout.getContext());
        pickerLayout.addView(fourthWheel, new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        fifthWheel = new WheelItemView(pickerLayout.getContext());
        pickerLayout.addView(fifthWheel, new LinearLayout.LayoutParams
                (0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

        // Zero or negative values leave the wheels' own defaults.
        if (textSize > 0) {
            firstWheel.setTextSize(textSize);
            secondWheel.setTextSize(textSize);
            thirdWheel.setTextSize(textSize);
            fourthWheel.setTextSize(textSize);
            fifthWheel.setTextSize(textSize);
        }

        if (itemVerticalSpace > 0) {
            firstWheel.setItemVerticalSpace(itemVerticalSpace);
            secondWheel.setItemVerticalSpace(itemVerticalSpace);
            thirdWheel.setItemVerticalSpace(itemVerticalSpace);
            fourthWheel.setItemVerticalSpace(itemVerticalSpace);
            fifthWheel.setItemVerticalSpace(itemVerticalSpace);
        }

        titleView = (TextView) findViewById(R.id.wheel_id_title_bar_title);
        cancelView = (TextView) findViewById(R.id.wheel_id_title_bar_cancel);
        confirmView = (TextView) findViewById(R.id.wheel_id_title_bar_ok);

        // listeners
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener == null) {
                    dismiss();
                    return;
                }

                // The cancel listener is called through onConfirm too, and unlike confirm it runs
                // even while a wheel is scrolling; its return value decides dismissal the same
                // way.
                boolean keepOpen = cancelListener.onConfirm(v,
                        firstWheel.isShown() ? firstItems[firstWheel.getSelectedIndex()] : null,
                        secondWheel.isShown() ? secondItems[secondWheel.getSelectedIndex()] : null,
                        thirdWheel.isShown() ? thirdItems[thirdWheel.getSelectedIndex()] : null,
                        fourthWheel.isShown() ? fourthItems[fourthWheel.getSelectedIndex()] : null,
                        fifthWheel.isShown() ? fifthItems[fifthWheel.getSelectedIndex()] : null);

                if (!keepOpen) {
                    dismiss();
                }
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener == null) {
                    dismiss();
                    return;
                }

                // While any shown wheel is still moving, the click does nothing but show the
                // toast, so the listener never receives a selection that may still change.
                if (hasScrollingWheel()) {
                    if (!TextUtils.isEmpty(scrollingMessage)) {
                        Toast.makeText(v.getContext(), scrollingMessage, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // Each shown wheel's selected index is looked up in the array it was bound with;
                // hidden wheels give null.
                boolean keepOpen = confirmListener.onConfirm(v,
                        firstWheel.isShown() ? firstItems[firstWheel.getSelectedIndex()] : null,
                        secondWheel.isShown() ? secondItems[secondWheel.getSelectedIndex()] : null,
                        thirdWheel.isShown() ? thirdItems[thirdWheel.getSelectedIndex()] : null,
                        fourthWheel.isShown() ? fourthItems[fourthWheel.getSelectedIndex()] : null,
                        fifthWheel.isShown() ? fifthItems[fifthWheel.getSelectedIndex()] : null);

                if (!keepOpen) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Only shown wheels count; a hidden wheel never blocks confirm.
     */
    private boolean hasScrollingWheel() {
        return isScrolling(firstWheel) || isScrolling(secondWheel)
                || isScrolling(thirdWheel)
                || isScrolling(fourthWheel)
                || isScrolling(fifthWheel);
    }

    private boolean isScrolling(WheelItemView wheel) {
        return wheel.isShown() && wheel.isScrolling();
    }

    /**
     * The wheels must already exist, so this belongs after the dialog is created and its items are
     * set.
     */
    public void setSelectedIndexes(int first, int second, int third, int fourth, int fifth) {
        selectIndex(firstWheel, first);
        selectIndex(secondWheel, second);
        selectIndex(thirdWheel, third);
        selectIndex(fourthWheel, fourth);
        selectIndex(fifthWheel, fifth);
    }

    /**
     * Set text size to each wheel item
     * 设置选择器列表文字大小
     *
     * @param textSize text size
     */
    public void setItemTextSize(float textSize) {
        this.textSize = textSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set no title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // display at bottom
        if (getWindow() != null) {
            // The dialog sits at the bottom edge, and clearing the window background and making
            // the decor transparent leaves only the layout's own background visible.
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setBackgroundDrawable(null);
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }

        // The content is set after the no-title request, as Android requires, and initViews must
        // follow it because it finds views in this layout.
        setContentView(R.layout.wheel_dialog_base);
        initViews();
    }

    /**
     * 设置标题按钮
     *
     * @param text 标题文字
     */
    @Override
    public void setTitle(CharSequence text) {
        checkInitialized();
        titleView.setText(text);
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // The window spans the full width and wraps the wheel content's height.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 设置取消按钮
     */
    public void setCancelButton(CharSequence text, PickerListener<T0, T1, T2, T3, T4> cancelListener) {
        checkInitialized();
        cancelView.setText(text);
        this.cancelListener = cancelListener;
    }

    /**
     * 设置确认按钮
     */
    public void setConfirmButton(CharSequence text, PickerListener<T0, T1, T2, T3, T4> confirmListener) {
        checkInitialized();
        confirmView.setText(text);
        this.confirmListener = confirmListener;
    }

    public void setScrollingMessage(CharSequence scrollingMessage) {
        // Null or empty turns off the toast while a wheel is scrolling.
        this.scrollingMessage = scrollingMessage;
    }

    /**
     * 设置列表垂直间距
     *
     * @param space space between the items
     */
    public void setItemVerticalSpace(int space) {
        // Like the text size, read once in initViews and applied only when positive.
        itemVerticalSpace = space;
    }

    /**
     * set items to picker dialog
     * 不需要的滚轮传入null即可
     */
    public void setItems(T0[] m0, T1[] m1, T2[] m2, T3[] m3, T4[] m4) {
        // -1 selects the dimension resource default for the edge offset.
        setItemsWithOffset(m0, m1, m2, m3, m4, -1);
    }

    /**
     * set items to picker dialog with total offset
     *
     * @param m0          第一个滚轮的数据
     * @param m1          第二个滚轮的数据
     * @param m2          第三个滚轮的数据
     * @param m3          第四个滚轮的数据
     * @param m4          第五个滚轮的数据
     * @param totalOffset 第一个与最后一个 wheel TotalOffset 值，-1 时使用默认值
     */
    public void setItemsWithOffset(T0[] m0, T1[] m1, T2[] m2, T3[] m3, T4[] m4, int totalOffset) {
        checkInitialized();

        // check offset
        if (totalOffset == -1) {
            totalOffset = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.wheel_picker_total_offset_x);
        }

        // backup
        firstItems = m0;
        secondItems = m1;
        thirdItems = m2;
        fourthItems = m3;
        fifthItems = m4;

        // initial the wheels
        bindWheel(firstWheel, m0);
        bindWheel(secondWheel, m1);
        bindWheel(thirdWheel, m2);
        bindWheel(fourthWheel, m3);
        bindWheel(fifthWheel, m4);

        applyOffsets(totalOffset);
    }

    /**
     * picker button click listener
     */
    public interface PickerListener<D0, D1, D2, D3, D4> {

        /**
         * on confirm button or cancel button click
         *
         * @return 返回false时关闭对话框，返回true时保持对话框打开
         */
        boolean onConfirm(View v, @Nullable D0 d0, @Nullable D1 d1, @Nullable D2 d2,
                          @Nullable D3 d3, @Nullable D4 d4);

    }
}
