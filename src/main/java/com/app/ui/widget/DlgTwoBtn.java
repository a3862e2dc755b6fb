/*
 * A two-button bar for dialogs that, once its XML children are inflated, finds a cancel and a
 * confirm text view and lets callers set their text, color and click listeners. Every setter uses
 * fields filled only in onFinishInflate, so calling one before inflation finishes dereferences
 * null.
 */
package com.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.splits.installer.R;

public class DlgTwoBtn extends LinearLayout {


    private TextView cancelButton;
    private TextView sureButton;

    public DlgTwoBtn(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // findViewById searches only this view's own subtree, so both ids must be children
        // declared inside it.
        cancelButton = findViewById(R.id.dlg_two_btn_cancel);
        sureButton = findViewById(R.id.dlg_two_btn_sure);
    }


    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setSureText(CharSequence text) {
        sureButton.setText(text);
    }

    public void setCancelColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setSureColor(int color) {
        sureButton.setTextColor(color);
    }

    public void setCancelClick(OnClickListener onClickListener) {
        cancelButton.setOnClickListener(onClickListener);
    }

    public void setSureClick(OnClickListener onClickListener) {
        sureButton.setOnClickListener(onClickListener);
    }
}
