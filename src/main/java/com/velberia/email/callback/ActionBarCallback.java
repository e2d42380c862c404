package com.velberia.email.callback;

import android.view.View;
import android.widget.TextView;

/**
 * Receives the clicks and views of the custom action bar that ActionBarFactory sets up.
 */
public interface ActionBarCallback {

    void onTitleClick();

    void onBackBtnClick();

    void onDoneClick();

    void onSubTitleClick();

    /** Called once the custom bar is in place, before setTitle and setDoneBtn. */
    void hock();

    void setTitle(TextView title);

    void setDoneBtn(View doneBtn);
}
