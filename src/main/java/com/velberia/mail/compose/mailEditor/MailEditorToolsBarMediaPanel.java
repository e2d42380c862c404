package com.velberia.mail.compose.mailEditor;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.velberia.email.R;
import com.velberia.email.view.AnimatedLinearLayout;

/**
 * The media panel holds the camera, picture and record buttons; MailEditorManager wires them.
 */
public class MailEditorToolsBarMediaPanel extends AbstractMailEditorToolsBarPanel {

    public MailEditorToolsBarMediaPanel(View rootView, MailEditorManager editManager) {
        super(rootView, editManager);
    }

    @Override
    protected void init(View rootView) {
        mRootView = (AnimatedLinearLayout) rootView.findViewById(R.id.edittoolbar_edit_group_media_root);
        mScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_bar);
        mCurrentView = rootView.findViewById(R.id.compose_toolsbar_media);
        mRootView.doMeasure();
        mRootView.setVisibility(View.GONE);
    }
}
