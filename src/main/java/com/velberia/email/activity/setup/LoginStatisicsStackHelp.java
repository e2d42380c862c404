package com.velberia.email.activity.setup;

/**
 * The login step reached, kept for the login statistics (0 = no login under way).
 */
public class LoginStatisicsStackHelp {
    public static int loginStack = 0;
}
