/*
 * Binds the bullets pop-up panel. init finds its animated root layout, the scroll bar and the
 * toolbar button that opens it. It measures the root, then sets it GONE so the panel starts
 * closed. Clicks on the panel itself do nothing here.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.velberia.email.view.AnimatedLinearLayout;
import com.velberia.email.R;

public class MailEditorToolsBarBulletsPanel extends AbstractMailEditorToolsBarPanel implements View.OnClickListener{
	public MailEditorToolsBarBulletsPanel(View rootView, MailEditorManager editManager) {
		super(rootView, editManager);
	}

	@Override
	protected void init(View rootView){
		mRootView = (AnimatedLinearLayout) rootView.findViewById(R.id.edittoolbar_edit_group_bullets_root);
		mScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scroll_bar);
		mCurrentView = rootView.findViewById(R.id.compose_toolsbar_bullets);
		mRootView.doMeasure();
		mRootView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
	}
}
