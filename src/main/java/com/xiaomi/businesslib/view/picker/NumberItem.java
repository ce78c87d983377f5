/*
 * A wheel item holding an int value and a mode, whose text is the value as a string with a leading
 * zero added below ten.
 */
package com.xiaomi.businesslib.view.picker;

import com.xiaomi.businesslib.view.wheel.base.WheelItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * used for numeric items
 */
public class NumberItem implements WheelItem {
    @ModeDef
    private int mode;
    private int value;

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;

    /**
     * Leaves mode and value at 0, so the text is "00".
     */
    public NumberItem() {
    }

    public NumberItem(int value) {
        this(0, value);
    }

    public NumberItem(int mode, int value) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public String getText() {
        // Values below 10 get a leading "0", so 7 shows as "07"; the string is then fed to the
        // format from resolveFormat.
        return String.format(Locale.CHINA, resolveFormat(), (value < 10 ? "0" : "") + value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Modes 0 to 4 all return "%s", which passes the padded value through unchanged; any other
     * mode returns an empty format, so getText returns "".
     */
    private String resolveFormat() {
        switch (mode) {
            case MODE_0:
            case MODE_1:
            case MODE_2:
            case MODE_3:
            case MODE_4:
                return "%s";
            default:
                return "";
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ModeDef {
    }
}
