/*
 * Toggles the bullet paragraph style: the button's selected state chooses between clearBullet and
 * setBullet, and both manager calls also close every panel.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarBulletCharSelector implements IMailEditorToolsBarItemLogic{
	private MailEditorManager mEditorManager;

	public MailEditorToolsBarBulletCharSelector(MailEditorManager editorManager) {
		mEditorManager = editorManager;
	}

	@Override
	public void onCall(View view, Object ... args) {
		if(view.isSelected() ){
			view.setSelected(false);
			mEditorManager.clearBullet();
		}else{
			view.setSelected(true );
			mEditorManager.setBullet();
		}
	}
}
