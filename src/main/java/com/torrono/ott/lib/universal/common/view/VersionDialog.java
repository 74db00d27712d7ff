package com.torrono.ott.lib.universal.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Offers an update: the new version, its description lines, a confirm button (id 102014) and,
 * unless the update is forced, a cancel button (id 102013).
 */
public class VersionDialog extends Dialog {

    public static final int ID_CONFIRM = 102014;
    public static final int ID_CANCEL = 102013;

    private final LinearLayout mRoot;
    private final TextView mTitle;
    private final LinearLayout mContent;
    private final Button mConfirm;
    private Button mCancel;

    public VersionDialog(Context context, boolean isForce, int theme, boolean isOTT, String version) {
        super(context, theme);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.parseColor("#E0202830"));
        mRoot.setPadding(40, 30, 40, 30);
        mTitle = addText(mRoot, "", 26);
        addText(mRoot, "新版本：" + version, 20);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mRoot.addView(mContent);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        mRoot.addView(buttons);
        mConfirm = addButton(buttons, ID_CONFIRM, "立即升级");
        if (!isForce) {
            mCancel = addButton(buttons, ID_CANCEL, "以后再说");
        }
        setCancelable(!isForce);
        setContentView(mRoot);
        if (isOTT) {
            mConfirm.requestFocus();
        }
    }

    private TextView addText(LinearLayout parent, String text, int size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(size);
        parent.addView(view);
        return view;
    }

    private Button addButton(LinearLayout parent, int id, String text) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.parseColor("#FF8C1A")));
        background.addState(new int[0], new ColorDrawable(Color.parseColor("#5A6470")));
        button.setBackground(background);
        button.setFocusable(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 20, 20, 0);
        parent.addView(button, lp);
        return button;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * Sets the text of the view with that id; an empty text keeps the view's own.
     */
    public void setViewText(int id, String text) {
        View view = mRoot.findViewById(id);
        if (view instanceof TextView && !TextUtils.isEmpty(text)) {
            ((TextView) view).setText(text);
        }
    }

    public void setVersionContent(ArrayList<String> lines) {
        mContent.removeAllViews();
        for (String line : lines) {
            addText(mContent, line, 18);
        }
    }

    public void setViewClickListener(View.OnClickListener listener) {
        mConfirm.setOnClickListener(listener);
        if (mCancel != null) {
            mCancel.setOnClickListener(listener);
        }
    }
}
