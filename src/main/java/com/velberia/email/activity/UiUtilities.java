package com.velberia.email.activity;

import android.app.Activity;
import android.view.View;

public class UiUtilities {

    private UiUtilities() {
    }

    /**
     * Looks up a view that the activity's layout must hold; a missing view is a programming error.
     */
    public static View getView(Activity parent, int viewId) {
        View view = parent.findViewById(viewId);
        if (view == null) {
            throw new IllegalArgumentException("View 0x" + Integer.toHexString(viewId)
                    + " not found in " + parent.getClass().getSimpleName());
        }
        return view;
    }
}
