package com.xiaomi.passport.ui.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.passport.ui.R;

import java.text.NumberFormat;

/**
 * Refer to {@link android.app.ProgressDialog}
 *
 */

public class ProgressDialog extends AlertDialog {

    /**
     * Creates a spinner based progress dialog if the current theme
     * does not select one of the other styles.
     */
    public static final int STYLE_SPINNER = 0;

    /**
     * Creates a horizontal progress bar based progress dialog.
     */
    public static final int STYLE_HORIZONTAL = 1;

    /**
     * Fields below mirror the progress bar until onCreate creates it. Setters called earlier store
     * their values here, and onCreate applies them once the views exist.
     */
    private String progressFormat;
    private NumberFormat percentFormat;
    private int progressStyle = STYLE_SPINNER;
    private boolean started;
    private int max;
    private TextView messageView;

    private ProgressBar progressBar;
    private int progress;
    private Drawable pendingIndeterminateDrawable;
    private Drawable pendingProgressDrawable;
    private int secondaryProgress;
    /**
     * Increments made before onCreate add up. For example, calls with 5 and then 3 are applied
     * once as 8.
     */
    private int pendingProgressIncrement;
    private int pendingSecondaryIncrement;
    /**
     * Created only in onCreate and only for the horizontal style. It stays null otherwise, which
     * makes notifyProgressChanged a no-op.
     */
    private Handler progressHandler;
    private CharSequence message;
    private boolean indeterminate;

    public ProgressDialog(Context context) {
        super(context);
        initPercentFormat();
    }

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        initPercentFormat();
    }

    /**
     * Creates and displays a ProgressDialog. It will be neither
     * indeterminate nor cancelable.
     *
     * @param context the parent context
     * @param title   the title text for the progress dialog
     * @param message the message text for the progress dialog
     * @return the progress dialog
     */
    public static ProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, false);
    }

    /**
     * Creates and displays a ProgressDialog with a spinner. It will not
     * be cancelable.
     *
     * @param context          the parent context
     * @param title            the title text for the progress dialog
     * @param message          the message text for the progress dialog
     * @param indeterminate    the mode of the progress dialog
     * @return                 the spinner progress dialog
     */
    public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    /**
     * Creates and displays a ProgressDialog with a spinner.
     *
     * @param context          the parent context
     * @param title            the title text for the progress dialog
     * @param message          the message text for the progress dialog
     * @param indeterminate    the mode of the progress dialog
     * @param cancelable       whether the progress dialog is cancelable or not
     * @return                 the spinner progress dialog
     */
    public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Creates and displays a ProgressDialog with a spinner.
     *
     * @param context          the parent context
     * @param title            the title text for the progress dialog
     * @param message          the message text for the progress dialog
     * @param indeterminate    the mode of the progress dialog
     * @param cancelable       whether the progress dialog is cancelable or not
     * @param cancelListener   the cancel listener
     * @return                 the spinner progress dialog
     */
    public static ProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * Initialize the default progress and percent formats.
     */
    private void initPercentFormat() {
        // Stored for callers, but not read by the handler, which shows only the percentage.
        progressFormat = "%1d/%2d";
        percentFormat = NumberFormat.getPercentInstance();
        // Percentages are whole numbers. For example, 50 out of 200 is shown as "25%".
        percentFormat.setMaximumFractionDigits(0);
    }

    /**
     * Gets the maximum allowed progress value.
     *
     * @return The max value
     */
    public int getMax() {
        // Once the bar exists it is the source of truth. Before that, the cached value is
        // returned.
        return progressBar != null ? progressBar.getMax() : max;
    }

    /**
     * Only the horizontal style shows a percentage. Skipping when a message is already queued
     * collapses a burst of updates into one redraw.
     */
    private void notifyProgressChanged() {
        if (progressStyle == STYLE_HORIZONTAL) {
            final Handler viewUpdateHandler = progressHandler;
            if (viewUpdateHandler != null && !viewUpdateHandler.hasMessages(0)) {
                viewUpdateHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Gets the current progress, a value between zero and max.
     *
     * @return The current progress
     */
    public int getProgress() {
        return progressBar != null ? progressBar.getProgress() : progress;
    }

    /**
     * Gets the secondary progress
     *
     * @return The current secondary progress value
     */
    public int getSecondaryProgress() {
        return progressBar != null ? progressBar.getSecondaryProgress() : secondaryProgress;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TypedArray a =
                getContext().obtainStyledAttributes(null, R.styleable.Passport_AlertDialog,
                android.R.attr.alertDialogStyle, 0);
        View view;

        /* Handler that appends the formatted percentage to the message.
         */
        if (progressStyle == STYLE_HORIZONTAL) {
            // Rebuilds the message with the current percentage appended, and colors only the
            // percentage part.
            progressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    int progress = progressBar.getProgress();
                    int max = progressBar.getMax();

                    if (percentFormat != null) {
                        // Uses double division, so a max of 0 does not throw an
                        // ArithmeticException.
                        double percent = (double) progress / (double) max;
                        int Spstart = 0;
                        SpannableStringBuilder tmp = new SpannableStringBuilder();

                        if (!TextUtils.isEmpty(message)) {
                            // The span starts where the message ends. With no message, the
                            // percentage starts at 0.
                            Spstart = message.length();
                            tmp.append(message);

                        }

                        String pstr = percentFormat.format(percent);
                        tmp.append(pstr);
                        tmp.setSpan(
                                new ForegroundColorSpan(getContext().getResources().
                                        getColor(R.color.passport_progress_percent_color)),
                                Spstart, Spstart + pstr.length(),
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        // Only the view shows tmp, so the stored message stays without a
                        // percentage.
                        messageView.setText(tmp);
                    }
                }
            };

            // A theme attribute can override the layout. Otherwise the bundled default layout is
            // used.
            view = inflater.inflate(a.getResourceId(
                    R.styleable.Passport_AlertDialog_passport_horizontalProgressLayout,
                    R.layout.passport_alert_dialog_progress)
                    , null);
        } else {
            view = inflater.inflate(a.getResourceId(
                    R.styleable.Passport_AlertDialog_passport_progressLayout,
                    R.layout.passport_progress_dialog), null);
        }
        // Both layouts must provide android.R.id.progress and R.id.message. Every later setter
        // depends on these two views.
        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        messageView = (TextView) view.findViewById(R.id.message);
        setView(view);
        // Recycled only after both layout resource ids have been read from it.
        a.recycle();

        // Update the progress values above
        if (max > 0) {
            setMax(max);
        }
        if (progress > 0) {
            setProgress(progress);
        }
        if (secondaryProgress > 0) {
            setSecondaryProgress(secondaryProgress);
        }
        if (pendingProgressIncrement > 0) {
            incrementProgressBy(pendingProgressIncrement);
        }
        if (pendingSecondaryIncrement > 0) {
            incrementSecondaryProgressBy(pendingSecondaryIncrement);
        }
        if (pendingProgressDrawable != null) {
            setProgressDrawable(pendingProgressDrawable);
        }
        if (pendingIndeterminateDrawable != null) {
            setIndeterminateDrawable(pendingIndeterminateDrawable);
        }

        // Sets the message above
        if (message != null) {
            // Applied after the bar exists, so in horizontal style the message is also kept for
            // the percentage handler.
            setMessage(message);
        }
        // Now we have a progress bar, synch indeterminate which may have
        // been set before this was created
        setIndeterminate(indeterminate);
        // Shows the initial percentage before the dialog first appears.
        notifyProgressChanged();
        // The dialog view is set before the superclass onCreate runs.
        super.onCreate(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracks whether the dialog has started.
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * Increments the progress bar by the amount specified.
     *
     * @param diff The amount by which the progress bar should be incremented
     */
    public void incrementProgressBy(int diff) {
        // Before onCreate the diff accumulates in the pending increment instead of touching the
        // bar.
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            notifyProgressChanged();
        } else {
            pendingProgressIncrement += diff;
        }
    }

    /**
     * Increments the secondary progress bar by the amount specified.
     *
     * @param diff The amount by which the secondary progress bar should be incremented
     */
    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            notifyProgressChanged();
        } else {
            pendingSecondaryIncrement += diff;
        }
    }

    /**
     * Whether this progress dialog is in indeterminate mode.
     *
     * @return True if the dialog is in indeterminate mode, false otherwise
     */
    public boolean isIndeterminate() {
        return progressBar != null ? progressBar.isIndeterminate() : indeterminate;
    }

    /**
     * Change the indeterminate mode for this progress dialog.  If the dialog
     * is in indeterminate mode, the progress is ignored.
     *
     * @param indeterminate True to enable indeterminate mode, false otherwise
     */
    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    /**
     * Change the indeterminate progress drawable for this progress
     * dialog.
     *
     * @param d the indeterminate progress drawable
     */
    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            pendingIndeterminateDrawable = d;
        }
    }

    /**
     * Sets the maximum allowed progress value.
     *
     * @param max The max value of this dialog
     */
    public void setMax(int max) {
        // Before onCreate the value is only cached, and onCreate applies it if it is positive.
        if (progressBar != null) {
            progressBar.setMax(max);
            notifyProgressChanged();
        } else {
            this.max = max;
        }
    }

    /**
     * Sets the percentage format string for the ProgressDialog
     * @param format A percentage format string to display in the dialog. If null, percentages will not be shown.
     */
    public void setPercentFormat(NumberFormat format) {
        // Passing null hides the percentage, because the handler checks for null before
        // formatting.
        this.percentFormat = format;
        notifyProgressChanged();
    }

    /**
     *  Sets dialog's message in the Progress dialog
     * @param message the message
     */
    @Override
    public void setMessage(CharSequence message) {
        // After creation, only the horizontal style keeps the text. The percentage handler reads
        // it back on every update.
        if (progressBar != null) {
            if (progressStyle == STYLE_HORIZONTAL) {
                this.message = message;
            }
            messageView.setText(message);
        } else {
            // With no bar yet, the text is kept and applied in onCreate.
            this.message = message;
        }
    }

    /**
     * Sets the current progress.
     *
     * @param value the current progress
     */
    public void setProgress(int value) {
        // Before onCreate the value is only stored in the progress field, and onCreate applies
        // it.
        if (progressBar != null) {
            progressBar.setProgress(value);
            notifyProgressChanged();
        } else {
            progress = value;
        }
    }

    /**
     * Sets the secondary progress on the progress dialog.
     *
     * @param secondaryProgress the current secondary progress
     */
    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            notifyProgressChanged();
        } else {
            this.secondaryProgress = secondaryProgress;
        }
    }

    /**
     * Change the format of the text showing current and maximum units
     * of progress.  The default is "%1d/%2d".
     * @param format the progress format string
     */
    public void setProgressFormat(String format) {
        // Not used by the shown handler, which renders only a percentage.
        progressFormat = format;
        notifyProgressChanged();
    }

    /**
     * Change the style of this dialog to either spinner or horizontal
     */
    public void setProgressStyle(int style) {
        // Must be set before onCreate, because the layout and the handler are chosen there.
        progressStyle = style;
    }

    /**
     * Change the drawable for the progress dialog.
     *
     * @param d the progress drawable
     */
    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            pendingProgressDrawable = d;
        }
    }
}
