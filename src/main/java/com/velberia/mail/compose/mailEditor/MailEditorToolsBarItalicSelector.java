package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarItalicSelector implements IMailEditorToolsBarItemLogic {
    private MailEditorManager mEditorManager;

    public MailEditorToolsBarItalicSelector(MailEditorManager editorManager) {
        mEditorManager = editorManager;
    }

    /**
     * Toggles the button and the style, as the bold logic does, then closes the panels.
     */
    @Override
    public void onCall(View view, Object... args) {
        if (view.isSelected()) {
            view.setSelected(false);
            mEditorManager.clearFontItalic();
        } else {
            view.setSelected(true);
            mEditorManager.setFontItalic();
        }
        mEditorManager.setPanelVisible(MailEditorManager.PanelType.None, false);
    }
}
