package com.velberia.mail.compose.mailEditor;

import android.view.View;

/**
 * What a tool bar button does when clicked; view is the button whose state the logic reads.
 */
public interface IMailEditorToolsBarItemLogic {
    void onCall(View view, Object... args);
}
