package com.velberia.mail.compose.mailEditor;

import android.view.View;

public class MailEditorToolsBarFontColorSelector implements IMailEditorToolsBarItemLogic {
    private MailEditorManager mEditorManager;

    public MailEditorToolsBarFontColorSelector(MailEditorManager editorManager) {
        mEditorManager = editorManager;
    }

    /**
     * Opens the FontColor panel, or closes it when the button was already selected.
     */
    @Override
    public void onCall(View view, Object... args) {
        if (view.isSelected()) {
            view.setSelected(false);
            mEditorManager.setPanelVisible(MailEditorManager.PanelType.FontColor, false);
            mEditorManager.setComposePaddingBottom(1);
        } else {
            view.setSelected(true);
            mEditorManager.setPanelVisible(MailEditorManager.PanelType.FontColor, true);
            mEditorManager.setComposePaddingBottom(2);
        }
    }
}
