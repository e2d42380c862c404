package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarUnderlineSelector implements IMailEditorToolsBarItemLogic {
    private MailEditorManager mEditorManager;

    public MailEditorToolsBarUnderlineSelector(MailEditorManager editorManager) {
        mEditorManager = editorManager;
    }

    /**
     * Toggles the button and the style, as the bold logic does, then closes the panels.
     */
    @Override
    public void onCall(View view, Object... args) {
        if (view.isSelected()) {
            view.setSelected(false);
            mEditorManager.clearFontUnderline();
        } else {
            view.setSelected(true);
            mEditorManager.setFontUnderline();
        }
        mEditorManager.setPanelVisible(MailEditorManager.PanelType.None, false);
    }
}
