/*
 * Declares the hooks a login screen exposes to its controller: reading the selected index, status,
 * user name and password, enabling proceed and next buttons, and restyling or clearing the input
 * fields.
 */
package com.velberia.email.callback;

import android.graphics.drawable.Drawable;

public interface LoginCallback {

    public void onEnableProceedButtons(boolean bEnable);
    
    public int getSelectIndex();
    
    public boolean getLifeStatus();
    
    public String getUserName();
    
    public String getPasswd();
    
    public void setUserNameColor(int color);
    
    public void setUserNameBackground(Drawable drawable);
    
    public void clearEdit();
    
    public void clearPasswd();
    
    public void setNextButtonInhibit(boolean inhibit);
}
