/*
 * A dialog that shows a conversation subject in a scrollable view and closes on a tap anywhere on
 * it. onCreate, which the platform runs on the first show, inflates the layout and sets the
 * subject text. show makes the views visible again and, if an activity was supplied, stretches the
 * window to the display size. dismiss hides them before closing.
 */
package com.velberia.mail.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velberia.email.R;

public class ConversationSubjectDialog extends Dialog {

    private RelativeLayout dialogLayout;
    private ScrollView sv;
    private TextView subjectView;

    private Context mContext;
    private Activity mActivity;

    private String subject;

    public ConversationSubjectDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only this constructor stores a subject. With the other constructors, the text view is set to
     * null text. The cancelable constructor also leaves mContext unset.
     */
    public ConversationSubjectDialog(Context context, int theme, String subject) {
        super(context, theme);
        mContext = context;
        this.subject = subject;
    }

    public ConversationSubjectDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.conversation_subject);

        dialogLayout = (RelativeLayout) findViewById(R.id.conversation_subject_dialog);
        sv = (ScrollView) findViewById(R.id.conversation_subject_dialog_scroll);
        subjectView = (TextView) findViewById(R.id.conversation_dialog_subject);

        subjectView.setText(subject);

        // The same listener sits on the outer layout, the scroll view and the text, so a tap on
        // any of them closes the dialog.
        dialogLayout.setOnClickListener(onConvSubjectDialogClickListener);
        sv.setOnClickListener(onConvSubjectDialogClickListener);
        subjectView.setOnClickListener(onConvSubjectDialogClickListener);
    }

    private final View.OnClickListener onConvSubjectDialogClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        // dialogLayout and sv are set in onCreate, so dismiss must come after the dialog has been
        // shown.
        dialogLayout.setVisibility(View.GONE);
        sv.setVisibility(View.GONE);
        super.dismiss();
    }

    @Override
    public void show() {
        // super.show comes first because it triggers onCreate on the first call, and onCreate
        // assigns dialogLayout and sv. Before that they are null. The visibility calls that follow
        // undo the GONE set by a previous dismiss.
        super.show();
        dialogLayout.setVisibility(View.VISIBLE);
        sv.setVisibility(View.VISIBLE);

        if (mActivity != null) {
            // Stretch the dialog over the whole display
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            // The window attributes are changed after show so the full-display size replaces the
            // size the window was shown with.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = display.getWidth();
            lp.height = display.getHeight();
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Takes effect only if called before show, since show reads mActivity to decide whether to
     * resize the window.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

}
