/*
 * Toggles the numbered-list paragraph style: the selected state chooses between clearBulletNum and
 * setBulletNum, and each of these manager calls also closes every panel.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarButAutonumSelector implements IMailEditorToolsBarItemLogic{
	private MailEditorManager mEditorManager;

	public MailEditorToolsBarButAutonumSelector(MailEditorManager editorManager) {
		mEditorManager = editorManager;
	}

	@Override
	public void onCall(View view, Object ... args) {
		if(view.isSelected() ){
			view.setSelected(false);
			mEditorManager.clearBulletNum();
		}else{
			view.setSelected(true );
			mEditorManager.setBulletNum();
		}
	}
}
