/*
 * Toggles bold from its toolbar button: a selected button is deselected and bold cleared,
 * otherwise it is selected and bold set. Either way, every panel is then closed.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarBoldSelector implements IMailEditorToolsBarItemLogic{
	private MailEditorManager mEditorManager;

	public MailEditorToolsBarBoldSelector(MailEditorManager editorManager) {
		mEditorManager = editorManager;
	}

	@Override
	public void onCall(View view, Object ... args) {
		if(view.isSelected() ){
			view.setSelected(false);
			mEditorManager.clearFontBold();
		}else{
			view.setSelected(true );
			mEditorManager.setFontBold();
		}
		
		//点击所有的编辑器按钮，关闭其他的上拉界面
		mEditorManager.setPanelVisible(MailEditorManager.PanelType.None, false);
	}
}
