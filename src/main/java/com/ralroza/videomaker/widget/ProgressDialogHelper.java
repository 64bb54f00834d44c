/*
 * Shows a cancellable dialog with a custom progress bar, a percent label and an elapsed/total time
 * label, all inflated from one layout and wrapped in an AlertDialog. Listener, title and
 * visibility calls pass straight to that dialog. setMax must run with a nonzero value before
 * setProgress, because setProgress divides by the bar's max and reuses the time format that setMax
 * chose.
 */
package com.ralroza.videomaker.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.util.TimeFormatter;

public class ProgressDialogHelper {
    private int timeFormat = 1;
    private AlertDialog dialog;
    private CustomProgressBar progressBar;
    private TextView percentText, timeText;

    public ProgressDialogHelper(Context context) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_progress_bar, null, false);

        progressBar = view.findViewById(R.id.custom_progress_bar);
        percentText = view.findViewById(R.id.tv_percent);
        timeText = view.findViewById(R.id.tv_time);

        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The button calls cancel() rather than dismiss(), so a listener given to
                        // setOnCancelListener also runs when the user taps it.
                        ProgressDialogHelper.this.dialog.cancel();
                    }
                })
                .create();
    }

    public void setTitle(@StringRes int titleRes) {
        dialog.setTitle(titleRes);
    }

    public void setCancelable(boolean flag) {
        dialog.setCancelable(flag);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void setOnShowListener(DialogInterface.OnShowListener listener) {
        dialog.setOnShowListener(listener);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void setMax(long max) {
        progressBar.setMax(max);
        // Durations of an hour or more use the longer time format
        timeFormat = max >= 3600000 ? 2 : 1;
        // The label resets to zero over the new total, and both halves use the same format. For
        // example, a max of 5,400,000 ms selects format 2 for both.
        timeText.setText(TimeFormatter.formatDuration(0, timeFormat) +
                "/" + TimeFormatter.formatDuration(max, timeFormat));
    }

    public void setProgress(long progress) {
        progressBar.setProgress(progress);
        // The multiply comes before the divide in long arithmetic, so 250 of 1000 gives 25%
        // instead of 0. Any fraction is dropped.
        percentText.setText((100 * progress / progressBar.getMax()) + "%");
        timeText.setText(TimeFormatter.formatDuration(progress, timeFormat) +
                "/" + TimeFormatter.formatDuration(progressBar.getMax(), timeFormat));

    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.cancel();
    }

    public void show() {
        dialog.show();
    }
}
