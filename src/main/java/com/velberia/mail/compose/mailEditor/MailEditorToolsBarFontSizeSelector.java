package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarFontSizeSelector implements IMailEditorToolsBarItemLogic {
    private MailEditorManager mEditorManager;

    public MailEditorToolsBarFontSizeSelector(MailEditorManager editorManager) {
        mEditorManager = editorManager;
    }

    /**
     * Opens the FontSize panel, or closes it when the button was already selected.
     */
    @Override
    public void onCall(View view, Object... args) {
        if (view.isSelected()) {
            view.setSelected(false);
            mEditorManager.setPanelVisible(MailEditorManager.PanelType.FontSize, false);
            mEditorManager.setComposePaddingBottom(1);
        } else {
            view.setSelected(true);
            mEditorManager.setPanelVisible(MailEditorManager.PanelType.FontSize, true);
            mEditorManager.setComposePaddingBottom(2);
        }
    }
}
