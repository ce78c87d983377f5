/*
 * A text view that builds its own state background and text colors from XML attributes. Four
 * GradientDrawables (normal, pressed, the unable one used for disabled, and selected) share corner
 * and dash settings but each has its own fill and stroke; they sit in a StateListDrawable, and a
 * matching ColorStateList colors the text. setup runs once from the constructor and creates every
 * drawable that the setters later write into. Each setter stores its value in a field before
 * pushing it to a drawable or rebuilding the colors, so later rebuilds such as updateStrokes reuse
 * the stored values. When round is set, onMeasure resets the corner radius to half the measured
 * height on each pass.
 */
package com.xiaomi.businesslib.view.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.appcompat.widget.AppCompatTextView;

import com.xiaomi.businesslib.R;

public class StateTextView extends AppCompatTextView {
    /**
     * Holds the XML background when that is already a StateListDrawable, otherwise a new one.
     * setup appends its states to it.
     */
    StateListDrawable stateDrawable;
    private GradientDrawable pressedDrawable;
    private GradientDrawable normalDrawable;
    private GradientDrawable unableDrawable;
    private GradientDrawable selectedDrawable;

    /**
     * Rebuilt from the stored text colors each time a text color setter runs.
     */
    ColorStateList textColors;
    private static final int STATE_COUNT = 5;
    /**
     * Holds one state set per index; the indices come from the counter in the constructor.
     */
    private int[][] stateSets;
    private int stateSelected;
    private int statePressed;
    private int stateFocused;
    private int stateEnabled;
    private int stateDisabled;
    /**
     * Starts at 0, so the constructor assigns selected 0, pressed 1, focused 2, enabled 3 and
     * disabled 4. These indices set the order of the color list entries.
     */
    private int stateIndexCounter;

    private int normalTextColor = 0;
    private int pressedTextColor = 0;
    private int unableTextColor = 0;
    private int selectedTextColor = 0;
    private int animationDuration = 0;

    private float radius = 0;
    /**
     * Holds eight values, an x and a y radius per corner in GradientDrawable order: top-left,
     * top-right, bottom-right, bottom-left. It is used only when no single radius is given.
     */
    private float[] cornerRadii;
    private float strokeDashWidth = 0;
    private float strokeDashGap = 0;

    private int normalStrokeWidth = 0;
    private int pressedStrokeWidth = 0;
    private int unableStrokeWidth = 0;
    private int selectedStrokeWidth = 0;

    private int normalStrokeColor = 0;
    private int pressedStrokeColor = 0;
    private int unableStrokeColor = 0;
    private int selectedStrokeColor = 0;

    private int normalBackgroundColor = 0;
    private int pressedBackgroundColor = 0;
    private int unableBackgroundColor = 0;
    private int selectedBackgroundColor = 0;

    private boolean round;

    public StateTextView(Context context) {
        this(context, null);
    }

    public StateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices must be assigned before setup, which fills stateSets by them.
        stateSelected = stateIndexCounter++;
        statePressed = stateIndexCounter++;
        stateFocused = stateIndexCounter++;
        stateEnabled = stateIndexCounter++;
        stateDisabled = stateIndexCounter++;
        // Allocated before setup, which writes the per-corner radii into it.
        this.cornerRadii = new float[8];
        setup(attrs);
    }

    /**
     * Only the enter fade changes here; the exit fade keeps the duration read in setup.
     */
    public void setAnimationDuration(@IntRange(from = 0) int duration) {
        this.animationDuration = duration;
        stateDrawable.setEnterFadeDuration(duration);
    }

    /**
     * Stores all four fills first, then pushes each to its drawable, so one call restyles every
     * state.
     */
    public void setBackgroundColors(@ColorInt int normalBackgroundColor, @ColorInt int pressedBackgroundColor,
                                    @ColorInt int unableBackgroundColor, @ColorInt int selectedBackgroundColor) {
        this.normalBackgroundColor = normalBackgroundColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
        this.unableBackgroundColor = unableBackgroundColor;
        this.selectedBackgroundColor = selectedBackgroundColor;
        normalDrawable.setColor(normalBackgroundColor);
        pressedDrawable.setColor(this.pressedBackgroundColor);
        unableDrawable.setColor(this.unableBackgroundColor);
        selectedDrawable.setColor(this.selectedBackgroundColor);
    }

    public void setNormalBackgroundColor(@ColorInt int normalBackgroundColor) {
        this.normalBackgroundColor = normalBackgroundColor;
        normalDrawable.setColor(normalBackgroundColor);
    }

    /**
     * Reapplies the normal stroke with the stored width and the shared dash settings.
     */
    public void setNormalStrokeColor(@ColorInt int normalStrokeColor) {
        this.normalStrokeColor = normalStrokeColor;
        applyStroke(normalDrawable, normalStrokeColor, normalStrokeWidth);
    }

    public void setNormalStrokeWidth(int normalStrokeWidth) {
        this.normalStrokeWidth = normalStrokeWidth;
        applyStroke(normalDrawable, normalStrokeColor, normalStrokeWidth);
    }

    public void setNormalTextColor(@ColorInt int normalTextColor) {
        this.normalTextColor = normalTextColor;
        updateTextColors();
    }

    public void setPressedBackgroundColor(@ColorInt int pressedBackgroundColor) {
        this.pressedBackgroundColor = pressedBackgroundColor;
        pressedDrawable.setColor(pressedBackgroundColor);
    }

    public void setPressedStrokeColor(@ColorInt int pressedStrokeColor) {
        this.pressedStrokeColor = pressedStrokeColor;
        applyStroke(pressedDrawable, pressedStrokeColor, pressedStrokeWidth);
    }

    public void setPressedStrokeWidth(int pressedStrokeWidth) {
        this.pressedStrokeWidth = pressedStrokeWidth;
        applyStroke(pressedDrawable, pressedStrokeColor, pressedStrokeWidth);
    }

    public void setPressedTextColor(@ColorInt int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
        updateTextColors();
    }

    /**
     * Non-positive values return early and leave the corners as they are. A positive value applies
     * one radius to every corner of all four drawables.
     */
    public void setRadius(@FloatRange(from = 0) float radius) {
        if (radius <= 0) {
            return;
        }
        this.radius = radius;
        normalDrawable.setCornerRadius(radius);
        pressedDrawable.setCornerRadius(this.radius);
        unableDrawable.setCornerRadius(this.radius);
        selectedDrawable.setCornerRadius(this.radius);
    }

    /**
     * Passes the same array to all four drawables. It needs eight values, an x and a y per corner.
     */
    public void setRadius(float[] radii) {
        normalDrawable.setCornerRadii(radii);
        pressedDrawable.setCornerRadii(radii);
        unableDrawable.setCornerRadii(radii);
        selectedDrawable.setCornerRadii(radii);
    }

    /**
     * Uses the current measured height, so before the first measure the height is 0 and setRadius
     * ignores it; onMeasure calls this again on each pass. For example, a 48 px tall view gets a
     * 24 px radius. Passing false leaves the current radii unchanged.
     */
    public void setRound(boolean round) {
        this.round = round;
        final int height = getMeasuredHeight();
        if (this.round) {
            setRadius(height / 2.0f);
        }
    }

    public void setSelectedBackgroundColor(@ColorInt int selectedBackgroundColor) {
        this.selectedBackgroundColor = selectedBackgroundColor;
        selectedDrawable.setColor(selectedBackgroundColor);
    }

    /**
     * Sets the stroke color of the selected drawable, not its text or fill, and reapplies that
     * stroke with the stored selected width.
     */
    public void setSelectedColor(@ColorInt int selectedStrokeColor) {
        this.selectedStrokeColor = selectedStrokeColor;
        applyStroke(selectedDrawable, selectedStrokeColor, selectedStrokeWidth);
    }

    public void setSelectedStrokeWidth(int selectedStrokeWidth) {
        this.selectedStrokeWidth = selectedStrokeWidth;
        applyStroke(selectedDrawable, selectedStrokeColor, selectedStrokeWidth);
    }

    public void setUnableBackgroundColor(@ColorInt int unableBackgroundColor) {
        this.unableBackgroundColor = unableBackgroundColor;
        unableDrawable.setColor(unableBackgroundColor);
    }


    public void setUnableStrokeColor(@ColorInt int unableStrokeColor) {
        this.unableStrokeColor = unableStrokeColor;
        applyStroke(unableDrawable, unableStrokeColor, unableStrokeWidth);
    }


    public void setUnableStrokeWidth(int unableStrokeWidth) {
        this.unableStrokeWidth = unableStrokeWidth;
        applyStroke(unableDrawable, unableStrokeColor, unableStrokeWidth);
    }

    public void setUnableTextColor(@ColorInt int unableTextColor) {
        this.unableTextColor = unableTextColor;
        updateTextColors();
    }

    /**
     * All four stroke colors are stored before any stroke is reapplied, so each state picks up its
     * own color together with its stored width.
     */
    public void setStrokeColors(@ColorInt int normalStrokeColor, @ColorInt int pressedStrokeColor,
                                @ColorInt int unableStrokeColor, @ColorInt int selectedStrokeColor) {
        this.normalStrokeColor = normalStrokeColor;
        this.pressedStrokeColor = pressedStrokeColor;
        this.unableStrokeColor = unableStrokeColor;
        this.selectedStrokeColor = selectedStrokeColor;
        updateStrokes();
    }

    public void setStrokeWidths(int normalStrokeWidth, int pressedStrokeWidth,
                                int unableStrokeWidth, int selectedStrokeWidth) {
        this.normalStrokeWidth = normalStrokeWidth;
        this.pressedStrokeWidth = pressedStrokeWidth;
        this.unableStrokeWidth = unableStrokeWidth;
        this.selectedStrokeWidth = selectedStrokeWidth;
        updateStrokes();
    }


    /**
     * The selected text color is not taken here; it keeps its value from setup.
     */
    public void setTextColors(@ColorInt int normalTextColor, @ColorInt int pressedTextColor,
                              @ColorInt int unableTextColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.unableTextColor = unableTextColor;
        updateTextColors();
    }

    /**
     * The dash settings are shared by all four strokes, so all of them are reapplied. A dash width
     * of 0 gives a solid line.
     */
    public void setStrokeDash(float dashWidth, float gapWidth) {
        this.strokeDashWidth = dashWidth;
        this.strokeDashGap = gapWidth;
        updateStrokes();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass must measure first so that setRound reads this pass's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setRound(round);
    }

    private void updateStrokes() {
        applyStroke(normalDrawable, normalStrokeColor, normalStrokeWidth);
        applyStroke(pressedDrawable, pressedStrokeColor, pressedStrokeWidth);
        applyStroke(unableDrawable, unableStrokeColor, unableStrokeWidth);
        applyStroke(selectedDrawable, selectedStrokeColor, selectedStrokeWidth);
    }

    /**
     * Every stroke uses the shared dash width and gap, so a dash change needs all four drawables
     * updated.
     */
    private void applyStroke(GradientDrawable drawable, int color, int width) {
        drawable.setStroke(width, color, strokeDashWidth, strokeDashGap);
    }

    /**
     * Colors line up with stateSets by index: selected, pressed, focused (which reuses the pressed
     * color), enabled (the normal color) and disabled. ColorStateList picks the first matching
     * set, so an enabled, pressed view gets the pressed color because the pressed set comes before
     * the plain enabled one.
     */
    private void updateTextColors() {
        textColors = new ColorStateList(stateSets,
                new int[]{selectedTextColor, pressedTextColor, pressedTextColor, normalTextColor, unableTextColor});
        setTextColor(textColors);
    }

    private void setup(AttributeSet attrs) {
        // Must be allocated before updateTextColors, which hands it to the ColorStateList.
        stateSets = new int[STATE_COUNT][];

        Drawable d = getBackground();
        // An XML StateListDrawable is kept and extended. Its own states were added earlier, so
        // they take priority over the ones added below.
        if (d != null && d instanceof StateListDrawable) {
            stateDrawable = ((StateListDrawable) d);
        } else {
            stateDrawable = new StateListDrawable();
        }
        normalDrawable = new GradientDrawable();
        pressedDrawable = new GradientDrawable();
        unableDrawable = new GradientDrawable();
        selectedDrawable = new GradientDrawable();

        stateSets[stateSelected] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        stateSets[statePressed] = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
        stateSets[stateFocused] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        stateSets[stateDisabled] = new int[]{-android.R.attr.state_enabled};
        stateSets[stateEnabled] = new int[]{android.R.attr.state_enabled};

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StateTextView);
        // The four text colors default to the text's existing color list, looked up per state,
        // with the current text color as fallback. Explicit attributes override these defaults.
        textColors = getTextColors();
        final int normalColor = textColors.getColorForState(stateSets[stateEnabled], getCurrentTextColor());
        final int pressedColor = textColors.getColorForState(stateSets[statePressed], getCurrentTextColor());
        final int unableColor = textColors.getColorForState(stateSets[stateDisabled], getCurrentTextColor());
        final int selectedColor = textColors.getColorForState(stateSets[stateSelected], getCurrentTextColor());
        normalTextColor = a.getColor(R.styleable.StateTextView_normalTextColor, normalColor);
        pressedTextColor = a.getColor(R.styleable.StateTextView_pressedTextColor, pressedColor);
        unableTextColor = a.getColor(R.styleable.StateTextView_unableTextColor, unableColor);
        selectedTextColor = a.getColor(R.styleable.StateTextView_selectedTextColor, selectedColor);
        updateTextColors();

        // Without the attribute the duration stays 0, which gives no fade.
        animationDuration = a.getInteger(R.styleable.StateTextView_animationDuration, animationDuration);
        stateDrawable.setEnterFadeDuration(animationDuration);
        stateDrawable.setExitFadeDuration(animationDuration);

        // Fills default to transparent, so a state without a color shows no background fill.
        normalBackgroundColor = a.getColor(R.styleable.StateTextView_normalBackgroundColor, Color.TRANSPARENT);
        pressedBackgroundColor = a.getColor(R.styleable.StateTextView_pressedBackgroundColor, Color.TRANSPARENT);
        unableBackgroundColor = a.getColor(R.styleable.StateTextView_unableBackgroundColor, Color.TRANSPARENT);
        selectedBackgroundColor = a.getColor(R.styleable.StateTextView_selectedBackgroundColor, Color.TRANSPARENT);
        normalDrawable.setColor(normalBackgroundColor);
        pressedDrawable.setColor(pressedBackgroundColor);
        unableDrawable.setColor(unableBackgroundColor);
        selectedDrawable.setColor(selectedBackgroundColor);

        // A single radius wins over the per-corner radii. Each pair in cornerRadii repeats one
        // attribute, so a corner's x and y radii are equal.
        radius = a.getDimensionPixelSize(R.styleable.StateTextView_radius, 0);
        cornerRadii[0] = a.getDimensionPixelOffset(R.styleable.StateTextView_ltRadius, 0);
        cornerRadii[1] = a.getDimensionPixelOffset(R.styleable.StateTextView_ltRadius, 0);
        cornerRadii[2] = a.getDimensionPixelOffset(R.styleable.StateTextView_trRadius, 0);
        cornerRadii[3] = a.getDimensionPixelOffset(R.styleable.StateTextView_trRadius, 0);
        cornerRadii[4] = a.getDimensionPixelOffset(R.styleable.StateTextView_rbRadius, 0);
        cornerRadii[5] = a.getDimensionPixelOffset(R.styleable.StateTextView_rbRadius, 0);
        cornerRadii[6] = a.getDimensionPixelOffset(R.styleable.StateTextView_blRadius, 0);
        cornerRadii[7] = a.getDimensionPixelOffset(R.styleable.StateTextView_blRadius, 0);

        // round is only stored here; the half-height radius is applied in onMeasure once the view
        // has a height.
        round = a.getBoolean(R.styleable.StateTextView_styleRound, false);
        if (radius > 0) {
            setRadius(radius);
        } else {
            setRadius(cornerRadii);
        }
        // Dash settings are read before the stroke widths and colors so that updateStrokes below
        // applies them all together.
        strokeDashWidth = a.getDimensionPixelSize(R.styleable.StateTextView_strokeDashWidth, 0);
        strokeDashGap = a.getDimensionPixelSize(R.styleable.StateTextView_strokeDashGap, 0);

        normalStrokeWidth = a.getDimensionPixelSize(R.styleable.StateTextView_normalStrokeWidth, 0);
        pressedStrokeWidth = a.getDimensionPixelSize(R.styleable.StateTextView_pressedStrokeWidth, 0);
        unableStrokeWidth = a.getDimensionPixelSize(R.styleable.StateTextView_unableStrokeWidth, 0);
        selectedStrokeWidth = a.getDimensionPixelSize(R.styleable.StateTextView_selectedStrokeWidth, 0);

        normalStrokeColor = a.getColor(R.styleable.StateTextView_normalStrokeColor, Color.TRANSPARENT);
        pressedStrokeColor = a.getColor(R.styleable.StateTextView_pressedStrokeColor, Color.TRANSPARENT);
        unableStrokeColor = a.getColor(R.styleable.StateTextView_unableStrokeColor, Color.TRANSPARENT);
        selectedStrokeColor = a.getColor(R.styleable.StateTextView_selectedStrokeColor, Color.TRANSPARENT);

        updateStrokes();

        // Order matters because the first matching state wins: selected beats pressed, and the
        // enabled-only entry comes last as the catch-all for enabled views. Focused views reuse
        // the pressed drawable.
        stateDrawable.addState(stateSets[stateSelected], selectedDrawable);
        stateDrawable.addState(stateSets[statePressed], pressedDrawable);
        stateDrawable.addState(stateSets[stateFocused], pressedDrawable);
        stateDrawable.addState(stateSets[stateDisabled], unableDrawable);
        stateDrawable.addState(stateSets[stateEnabled], normalDrawable);
        // Makes the state drawable the view's background, replacing whatever was set before.
        setBackgroundDrawable(stateDrawable);
        a.recycle();
    }
}
