package com.torrono.ott.lib.universal.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Follows the download of an update: a title, a progress bar and the percentage.
 */
public class UpdateDialog extends Dialog {

    private final TextView mTitle;
    private final ProgressBar mProgressBar;
    private final TextView mPercent;

    public UpdateDialog(Context context, int theme, boolean isOTT) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#E0202830"));
        root.setPadding(40, 30, 40, 30);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(24);
        root.addView(mTitle);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        root.addView(mProgressBar, new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.WRAP_CONTENT));
        mPercent = new TextView(context);
        mPercent.setTextColor(Color.WHITE);
        mPercent.setText("0%");
        root.addView(mPercent);
        setContentView(root);
    }

    public void setUpdateTitle(String title) {
        mTitle.setText(title);
    }

    public void updateProgress(int total, int download) {
        int percent = total > 0 ? (int) (100L * download / total) : 0;
        mProgressBar.setProgress(percent);
        mPercent.setText(percent + "%");
    }
}
