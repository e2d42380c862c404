/*
 * Helpers that set or read a settings summary, either on a Preference or on the TextView with id
 * summary inside a custom row. They substitute a default when no summary is given, and turn that
 * default back into an empty string when reading.
 */
package com.velberia.mail.ui.settings;

import android.preference.Preference;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velberia.email.R;

public class SettingsUtils {

    /**
     * Only null selects the resource default; an empty string is shown as is, unlike the ViewGroup
     * overload, which treats empty like null.
     */
    public static void updatePreferenceSummary(Preference preference, String summary, int defaultResID) {
        if ( summary != null ) {
            preference.setSummary(summary);
        } else {
            preference.setSummary(defaultResID);
        }
    }

    public static void updatePreferenceSummary(ViewGroup mViewGroup, String summary, String defaultSummary) {
        if ( !TextUtils.isEmpty(summary) ) {
            ((TextView)mViewGroup.findViewById(R.id.summary)).setText(summary);
        } else {
            ((TextView)mViewGroup.findViewById(R.id.summary)).setText(defaultSummary);
        }
    }

    public static String getPreferenceSummary(ViewGroup mViewGroup) {
        // findViewById returns null when the group has no summary view, so this throws
        // NullPointerException in that case.
        TextView summaryText = (TextView)mViewGroup.findViewById(R.id.summary);
        return summaryText.getText().toString();
    }

    /**
     * Inverse of the ViewGroup setter: a row whose shown text equals defaultSummary yields "", and
     * any other text is returned unchanged.
     */
    public static String getPreferenceSummary(ViewGroup mViewGroup, String defaultSummary) {
        TextView summaryText = ((TextView)mViewGroup.findViewById( R.id.summary));
        String summary = summaryText.getText().toString();
        if ( summary.equals(defaultSummary) ) {
            summary = "";
        }
        return summary;
    }

}
