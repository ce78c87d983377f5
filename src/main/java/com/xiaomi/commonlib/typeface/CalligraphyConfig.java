/*
 * Holds font settings for the typeface package. These cover a default font asset path, the
 * attribute id used to read a per-view font path from XML, flags for SDK support, custom styles
 * and custom view fonts, and a map from text widget classes to theme style attributes. Builder
 * gathers the settings, and build() copies them into a config whose style map merges the built-in
 * defaults with any custom entries. One shared config lives in a static field: getInstance lazily
 * creates a default one, and setInstance replaces it. Code that reads the config once, such as a
 * context wrapper's constructor, keeps whatever config was current at that moment.
 */
package com.xiaomi.commonlib.typeface;

import android.os.Build;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.xiaomi.commonlib.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CalligraphyConfig {

    private static final Map<Class<? extends TextView>, Integer> DEFAULT_STYLES = new HashMap<>();

    static {
        // Default theme style attribute for each built-in text widget
        DEFAULT_STYLES.put(TextView.class, android.R.attr.textViewStyle);
        DEFAULT_STYLES.put(Button.class, android.R.attr.buttonStyle);
        DEFAULT_STYLES.put(EditText.class, android.R.attr.editTextStyle);
        DEFAULT_STYLES.put(AutoCompleteTextView.class, android.R.attr.autoCompleteTextViewStyle);
        // MultiAutoCompleteTextView shares the auto-complete style attribute with
        // AutoCompleteTextView.
        DEFAULT_STYLES.put(MultiAutoCompleteTextView.class, android.R.attr.autoCompleteTextViewStyle);
        DEFAULT_STYLES.put(CheckBox.class, android.R.attr.checkboxStyle);
        DEFAULT_STYLES.put(RadioButton.class, android.R.attr.radioButtonStyle);
        DEFAULT_STYLES.put(ToggleButton.class, android.R.attr.buttonStyleToggle);

        // The AppCompat widget entries are added only when AppCompatSupport.isAppCompatPresent()
        // returns true.
        if (AppCompatSupport.isAppCompatPresent()) {
            addAppCompatStyles();
        }
    }

    private final boolean sdkSupported;

    private final boolean customStyleEnabled;

    private final boolean hasFontPath;

    private final boolean customViewFontEnabled;

    private final Set<Class<?>> customViewClasses;

    private final String fontPath;

    private final int fontAttrId;

    private final Map<Class<? extends TextView>, Integer> customStyles;

    protected CalligraphyConfig(Builder builder) {
        this.hasFontPath = builder.hasFontPath;
        this.fontPath = builder.fontPath;
        this.fontAttrId = builder.fontAttrId;
        this.sdkSupported = builder.sdkSupported;
        this.customStyleEnabled = builder.customStyleEnabled;
        this.customViewFontEnabled = builder.customViewFontEnabled;

        // Defaults go in first and custom entries are added after them, so a custom entry wins for
        // the same class. For example, addCustomStyle(Button.class, x) replaces buttonStyle with
        // x.
        Map<Class<? extends TextView>, Integer> map = new HashMap<>(DEFAULT_STYLES);
        map.putAll(builder.customStyles);
        // Callers of getCustomStyles cannot change the map; put throws
        // UnsupportedOperationException.
        customStyles = Collections.unmodifiableMap(map);
        // The result is an unmodifiable view of the builder's set, not a copy, so classes added to
        // the same builder after build() also appear here.
        customViewClasses = Collections.unmodifiableSet(builder.customViewClasses);
    }

    /**
     * Runs only from the static initializer, after the plain widget entries are in place.
     * AppCompatCheckedTextView gets an entry here, although plain CheckedTextView has none.
     */
    private static void addAppCompatStyles() {
        DEFAULT_STYLES.put(AppCompatTextView.class, android.R.attr.textViewStyle);
        DEFAULT_STYLES.put(AppCompatButton.class, android.R.attr.buttonStyle);
        DEFAULT_STYLES.put(AppCompatEditText.class, android.R.attr.editTextStyle);
        DEFAULT_STYLES.put(AppCompatAutoCompleteTextView.class,
                android.R.attr.autoCompleteTextViewStyle);
        DEFAULT_STYLES.put(AppCompatMultiAutoCompleteTextView.class,
                android.R.attr.autoCompleteTextViewStyle);
        DEFAULT_STYLES.put(AppCompatCheckBox.class, android.R.attr.checkboxStyle);
        DEFAULT_STYLES.put(AppCompatRadioButton.class, android.R.attr.radioButtonStyle);
        DEFAULT_STYLES.put(AppCompatCheckedTextView.class, android.R.attr.checkedTextViewStyle);
    }

    private static CalligraphyConfig instance;

    /**
     * Builds a config with all Builder defaults on the first call, then returns that same object
     * until setInstance swaps it.
     */
    public static CalligraphyConfig getInstance() {
        if (instance == null) {
            instance = new CalligraphyConfig(new Builder());
        }
        return instance;
    }

    /**
     * @param config Customized {@link CalligraphyConfig} instance.
     */
    public static void setInstance(CalligraphyConfig config) {
        // Passing null makes the next getInstance call build a fresh default config.
        instance = config;
    }

    public int getFontAttrId() {
        return fontAttrId;
    }

    Map<Class<? extends TextView>, Integer> getCustomStyles() {
        return customStyles;
    }

    public String getFontPath() {
        return fontPath;
    }

    public boolean isCustomStyleEnabled() {
        return customStyleEnabled;
    }

    public boolean isCustomView(View view) {
        Class<?> customViewClass = view.getClass();
        // Matches only the exact runtime class, because Class equality is identity. A subclass of
        // a registered class is not treated as a custom view, and a null view throws
        // NullPointerException.
        return customViewClasses.contains(customViewClass);
    }

    public boolean isCustomViewFontEnabled() {
        return customViewFontEnabled;
    }

    boolean hasFontPath() {
        return hasFontPath;
    }

    public boolean isSdkSupported() {
        return sdkSupported;
    }

    public static class Builder {

        public final static int UNSET_ATTR = -1;
        /**
         * Defaults to true on API level 11 (HONEYCOMB) and above.
         */
        private boolean sdkSupported = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

        private boolean customStyleEnabled = true;

        private boolean customViewFontEnabled = false;

        private Set<Class<?>> customViewClasses;

        /**
         * Defaults to the library's fontPath attribute, which is what CalligraphyContextWrapper
         * reads when it is built without an explicit id.
         */
        private int fontAttrId = R.attr.fontPath;

        private boolean hasFontPath = false;

        private String fontPath = null;

        private Map<Class<? extends TextView>, Integer> customStyles;

        public Builder() {
            customStyles = new HashMap<>();
            customViewClasses = new HashSet<>();
        }

        public Builder addCustomStyle(Class<? extends TextView> tClass, int attrId) {
            // A null class or a zero attribute id is silently ignored. A second call for the same
            // class replaces the earlier id.
            if (tClass != null && attrId != 0) {
                customStyles.put(tClass, attrId);
            }
            return this;
        }

        /**
         * Registers a custom view class whose font should be set, and enables custom view fonts.
         */
        public Builder addCustomView(Class<?> customView) {
            // Every call turns custom view fonts on, and the Builder has no method that turns them
            // back off.
            customViewFontEnabled = true;
            customViewClasses.add(customView);
            return this;
        }

        public CalligraphyConfig build() {
            // Recomputed here from fontPath, so the flag matches the final path even if
            // setFontPath was never called. A null or empty path gives false.
            hasFontPath = !TextUtils.isEmpty(fontPath);
            return new CalligraphyConfig(this);
        }

        public Builder disableCustomStyle() {
            customStyleEnabled = false;
            return this;
        }

        public Builder disableSdkSupport() {
            sdkSupported = false;
            return this;
        }

        /**
         * Sets the default font asset path.
         *
         * @param fontPath font asset file path. eg. "fonts/Roboto.ttf"
         * @return {@link Builder}
         */
        public Builder setFontPath(String fontPath) {
            hasFontPath = !TextUtils.isEmpty(fontPath);
            this.fontPath = fontPath;
            return this;
        }

        /**
         * @param resId Attr resource id used to parse font asset file path in XML.
         * @return {@link Builder}
         */
        public Builder setFontAttrId(int resId) {
            fontAttrId = resId;
            return this;
        }
    }
}
