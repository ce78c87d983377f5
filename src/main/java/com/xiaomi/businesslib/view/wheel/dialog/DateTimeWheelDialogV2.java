/*
 * Builds its whole view in code: a vertical LinearLayout holding a title, a 1 px divider, a
 * DatePicker and a confirm label. The setters restyle the title and confirm label or feed the
 * picker, and the confirm tap, once set, reads the picker back into a Date at local midnight. The
 * dialog closes unless the callback asks to keep it open, so a caller can reject a date and let
 * the user pick again.
 */
package com.xiaomi.businesslib.view.wheel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a date (year, month and day) within a range, with a title and a confirm
 * button; the picker wheels are the platform's date spinners.
 */
public class DateTimeWheelDialogV2 extends Dialog {

    /**
     * selectedDate is the picked day at 00:00:00.000 in the device's default time zone.
     */
    public interface OnClickCallBack {
        /**
         * @return true to keep the dialog open
         */
        boolean callBack(View view, @NonNull Date selectedDate);
    }

    private final TextView titleView;
    private final View dividerView;
    private final DatePicker datePicker;
    private final TextView confirmView;
    /**
     * Kept as a field so setCornerRadius can reshape the white background after construction.
     */
    private final GradientDrawable background = new GradientDrawable();
    private int pickerMode;

    public DateTimeWheelDialogV2(@NonNull Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        background.setColor(0xFFFFFFFF);
        root.setBackground(background);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        // 12 dp in pixels; on a density of 2.0 this is 24 px, and the cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dividerView = new View(context);
        // The divider height is a literal 1 pixel, not dp, so it stays thin on every density.
        root.addView(dividerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        root.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        confirmView = new TextView(context);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setPadding(padding, padding, padding, padding);
        // The platform OK label stays until setOnConfirmListener gets a non-empty text.
        confirmView.setText(android.R.string.ok);
        root.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * 3: year, month and day (the wheels this dialog has).
     */
    public void setPickerMode(int pickerMode) {
        this.pickerMode = pickerMode;
    }

    public void setTextColor(int color) {
        titleView.setTextColor(color);
        confirmView.setTextColor(color);
    }

    public void setTextSize(float px) {
        // The size is taken in raw pixels, so it does not follow the user's font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setDividerColor(int color) {
        dividerView.setBackgroundColor(color);
    }

    public void setCornerRadius(int px) {
        background.setCornerRadius(px);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The text goes to this dialog's own title view; Dialog's window title is not set, since
        // super is not called.
        titleView.setText(title);
    }

    /**
     * The dates outside [min, max] cannot be picked.
     */
    public void setDateRange(Date min, Date max, boolean keepSelection) {
        // Both dates are read with getTime, so neither may be null.
        datePicker.setMinDate(min.getTime());
        datePicker.setMaxDate(max.getTime());
    }

    public void setSelectedDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH and DatePicker both count months from 0, so the month passes through
        // unchanged: March is 2 in both.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * text: the confirm button's label (empty keeps the default).
     */
    public void setOnConfirmListener(String text, OnClickCallBack callBack) {
        // Null or empty text keeps the current label.
        if (text != null && !text.isEmpty()) {
            confirmView.setText(text);
        }
        // Each call replaces the previous listener, and callBack must not be null, since it is
        // called on every tap.
        confirmView.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            // set leaves the milliseconds that getInstance took from the current time, so the next
            // line zeroes them; without it two taps on the same day would give different Date
            // values.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // true keeps the dialog open; false dismisses it.
            if (!callBack.callBack(v, calendar.getTime())) {
                dismiss();
            }
        });
    }
}
