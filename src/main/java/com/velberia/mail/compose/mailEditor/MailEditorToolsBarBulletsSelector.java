/*
 * Opens or closes the bullets panel from its toolbar button. A selected button is deselected, the
 * panel hidden and padding status 1 passed. Otherwise the button is selected, the bullets panel
 * shown alone and status 2 passed.
 */
package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarBulletsSelector implements IMailEditorToolsBarItemLogic{
	private MailEditorManager mEditorManager;

	public MailEditorToolsBarBulletsSelector(MailEditorManager editorManager) {
		mEditorManager = editorManager;
	}

	@Override
	public void onCall(View view, Object ... args) {
		if(view.isSelected() ){
			view.setSelected(false);
			mEditorManager.setPanelVisible(MailEditorManager.PanelType.Bullets, false);
			
			mEditorManager.setComposePaddingBottom(1);
		}else{
			view.setSelected(true );
			mEditorManager.setPanelVisible(MailEditorManager.PanelType.Bullets, true);

			mEditorManager.setComposePaddingBottom(2);
		}
		
	}
}
