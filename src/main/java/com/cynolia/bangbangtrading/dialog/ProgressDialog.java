package com.cynolia.bangbangtrading.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cynolia.bangbangtrading.R;

/**
 * 加载中对话框: a spinner with a line of text over the screen while a request runs.
 */
public class ProgressDialog {
    private Dialog dialog;

    public void ShowDialog(Context context, String text) {
        DisMiss();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        TextView tv_progress_text = (TextView) view.findViewById(R.id.tv_progress_text);
        tv_progress_text.setText(text);
        dialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * May be called more than once (onError and then onFinished): only the first call dismisses.
     */
    public void DisMiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
