/*
 * Adjusts the views around a settings fragment container: hides the first child of its parent and
 * paints the second child white.
 */
package com.velberia.mail.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.velberia.email.R;

public class AccountSettingsFragmentUtils {

    public static void initFragmentContainerView(View fragmentContainer,Context context) {
        ViewGroup containerRootView = (ViewGroup) fragmentContainer.getParent();
        if (containerRootView != null) {
            int count = containerRootView.getChildCount();
            // Only positions 0 and 1 are touched; the loop stops after the second child. A
            // container without a parent, or a parent without children, is left as is.
            for (int i = 0; i < count; ++i) {
                if (i == 0) {
                    View v = containerRootView.getChildAt(i);
                    v.setVisibility(View.GONE);
                } else if (i == 1) {
                    View v = containerRootView.getChildAt(i);
                    v.setBackgroundColor(context.getResources().getColor(R.color.color_white));
                    break;
                } else
                    break;
            }
        }
    }
}
