package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarMediaSelector implements IMailEditorToolsBarItemLogic {
    private MailEditorManager mEditorManager;

    public MailEditorToolsBarMediaSelector(MailEditorManager editorManager) {
        mEditorManager = editorManager;
    }

    /**
     * Opens the Media panel, or closes it when the button was already selected.
     */
    @Override
    public void onCall(View view, Object... args) {
        if (view.isSelected()) {
            view.setSelected(false);
            mEditorManager.setPanelVisible(MailEditorManager.PanelType.Media, false);
            mEditorManager.setComposePaddingBottom(1);
        } else {
            view.setSelected(true);
            mEditorManager.setPanelVisible(MailEditorManager.PanelType.Media, true);
            mEditorManager.setComposePaddingBottom(2);
        }
    }
}
