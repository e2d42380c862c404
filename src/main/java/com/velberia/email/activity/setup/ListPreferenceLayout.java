/*
 * A clickable settings row that works like a list preference: a label, a summary, and parallel
 * arrays of display entries and stored entry values. init inflates the row and must run before
 * setTitle or setValue, since it assigns the text views. Tapping the row reports an event, then
 * opens a SettingsRadioDialog on the activity given to setActivity4Dialog. The dialog lists the
 * entries with the current value checked. Choosing an item calls the optional hook object, then
 * setValue, which looks up the matching entry, shows it as the summary and calls the hook's
 * setValueHook.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.email.R;
import com.velberia.email.statistics.KingsoftAgent;

public class ListPreferenceLayout extends LinearLayout implements
        View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnClickListener,
        View.OnTouchListener {

    private PreferenceManager mPreferenceManager;
    /**
     * Owner of the choice dialog; it must be set through setActivity4Dialog before the row is
     * tapped.
     */
    Activity mActivity;

    private LayoutInflater mInflater;
    private String mTitle;
    private String mKey;
    private String mValue;
    private String mSummary;

    private CharSequence[] mEntries;
    private CharSequence[] mEntryValues;
    private AlertDialog.Builder mBuilder;
    private int mWhichButtonClicked;
    private int mDialogLayoutResId;

    private boolean mValueSet;

    private CharSequence mDialogTitle;
    private CharSequence mDialogMessage;
    private CharSequence mPositiveButtonText;
    private CharSequence mNegativeButtonText;
    private Drawable mDialogIcon;
    private Context mContext;
    private int mClickedDialogEntryIndex;

    private TextView mLabelTextView;
    private TextView mSummaryTextView;

    /**
     * Optional hook. Any object can be stored, but callbacks reach it only when it implements
     * LPLHook.
     */
    private Object mObject;

    /**
     * setValueHook runs after each value change. uICallback and setDialogListen run when a dialog
     * item is picked, before the new value is applied.
     */
    public interface LPLHook {
        void setValueHook();

        void uICallback();

        void setDialogListen(ListPreferenceLayout listPreference, String itemvalue);
    }

    public ListPreferenceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListPreferenceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListPreferenceLayout(Context context) {
        super(context);
    }

    /**
     * Falls back to the default item layout if inflating res throws. Either layout must contain
     * label_txt and summary_txt. Unlike init(), this also registers the touch listener that draws
     * the pressed highlight.
     */
    public void init(int res) {
        mInflater = LayoutInflater.from(getContext());
        ViewGroup viewGroup = null;
        try {
            viewGroup = (ViewGroup) mInflater.inflate(res, null);
        } catch (Exception e) {
            // fall back to the default item layout
            viewGroup = (ViewGroup) mInflater.inflate(R.layout.account_settings_preference_item,
                    null);
        }
        mInflater = LayoutInflater.from(getContext());
        addView(viewGroup);
        mLabelTextView = (TextView) viewGroup
                .findViewById(R.id.label_txt);
        mSummaryTextView = (TextView) viewGroup.findViewById(R.id.summary_txt);
        setOnClickListener(this);
        setOnTouchListener(this);
    }

    /**
     * Uses the default layout and registers no touch listener, so the row shows no pressed
     * highlight.
     */
    public void init() {
        mInflater = LayoutInflater.from(getContext());
        ViewGroup viewGroup = (ViewGroup) mInflater.inflate(
                R.layout.account_settings_preference_item, null);
        addView(viewGroup);
        mLabelTextView = (TextView) viewGroup
                .findViewById(R.id.label_txt);
        mSummaryTextView = (TextView) viewGroup.findViewById(R.id.summary_txt);
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitle = title;
        mLabelTextView.setText(mTitle);
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = entries;
    }

    /**
     * Sets the human-readable entries to be shown in the list. This will be shown in subsequent
     * dialogs.
     * <p>
     * Each entry must have a corresponding index in
     * {@link #setEntryValues(CharSequence[])}.
     *
     * @param entriesResId The entries array as an array resource.
     * @see #setEntryValues(CharSequence[])
     */
    public void setEntries(int entriesResId) {
        setEntries(getContext().getResources().getTextArray(entriesResId));
    }

    /**
     * @see #setEntries(CharSequence[])
     * @return The list of human-readable entries to be shown in the list.
     */
    public CharSequence[] getEntries() {
        return mEntries;
    }

    /**
     * The list of entry values to be saved for this preference.
     *
     * @param entryValues The entry values as an array.
     * @see #getEntryValues()
     * @see #setEntries(CharSequence[])
     */
    public void setEntryValues(CharSequence[] entryValues) {
        mEntryValues = entryValues;
    }

    /**
     * @param entryValuesResId The entry values as an array resource.
     * @see #setEntryValues(CharSequence[])
     */
    public void setEntryValues(int entryValuesResId) {
        setEntryValues(getContext().getResources().getTextArray(entryValuesResId));
    }

    /**
     * @see #setEntryValues(CharSequence[])
     * @return The array of entry values to be saved.
     */
    public CharSequence[] getEntryValues() {
        return mEntryValues;
    }

    public void setDialogMessage(String message) {
        mDialogMessage = message;
    }

    public void setValue(String value) {
        // TextUtils.equals handles nulls. Setting the same value again leaves the summary alone
        // and does not call the hook.
        final boolean changed = !TextUtils.equals(mValue, value);
        if (changed) {
            mValue = value;
            // The summary becomes the entry paired with the value, or null when the value is not
            // in mEntryValues. For example, with values {"15","30"} and entries {"15 min","30
            // min"}, setValue("30") finds index 1 and the summary becomes "30 min".
            mSummary = (String)getEntry();
            notifyUi();
        }
    }

    public void setDialogLayout(int layoutRes) {
        mDialogLayoutResId = layoutRes;
    }
    /**
     * Returns the summary of this ListPreference. If the summary
     * has a {@linkplain java.lang.String#format String formatting}
     * marker in it (i.e. "%s" or "%1$s"), then the current entry
     * value will be substituted in its place.
     *
     * @return The summary with appropriate string substitution.
     */
    public CharSequence getSummary() {
        final CharSequence entry = getEntry();
        // Returns "" when either the summary or the current entry is null; otherwise the entry
        // replaces any format marker in the summary.
        return mSummary == null || entry == null ? "" : String.format(mSummary, entry);
    }

    public void setValueIndex(int index) {
        if (mEntryValues != null) {
            // index must be within mEntryValues, or the array access throws; with no values set,
            // nothing happens.
            setValue(mEntryValues[index].toString());
        }
    }

    public String getValue() {
        return mValue;
    }

    public CharSequence getEntry() {
        int index = getValueIndex();
        // Relies on mEntries being at least as long as mEntryValues, since the index found in the
        // values is used on the entries.
        return index >= 0 && mEntries != null ? mEntries[index] : null;
    }

    public CharSequence getmDialogTitle() {
        return mDialogTitle;
    }

    public void setmDialogTitle(CharSequence mDialogTitle) {
        this.mDialogTitle = mDialogTitle;
    }

    public CharSequence getmDialogMessage() {
        return mDialogMessage;
    }

    public void setmDialogMessage(CharSequence mDialogMessage) {
        this.mDialogMessage = mDialogMessage;
    }

    public int getmDialogLayoutResId() {
        return mDialogLayoutResId;
    }

    public void setmDialogLayoutResId(int mDialogLayoutResId) {
        this.mDialogLayoutResId = mDialogLayoutResId;
    }

    public int findIndexOfValue(String value) {
        if (value != null && mEntryValues != null) {
            // Scans from the end, so with duplicate values the last one wins: values {"a","b","a"}
            // and "a" give 2.
            for (int i = mEntryValues.length - 1; i >= 0; i--) {
                if (mEntryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int getValueIndex() {
        return findIndexOfValue(mValue);
    }

    private void notifyUi() {
        mSummaryTextView.setText(mSummary);
        // Any exception from the hook call is swallowed, including the NullPointerException when
        // no hook is set, so a missing hook is simply skipped.
        try {
            ((LPLHook)mObject).setValueHook();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ignores a null dialog and negative button indexes, so only list-item positions are used.
        if (dialog == null || which < 0) {
            return;
        }
        String val = mEntryValues[which].toString();
        // Hook callbacks run before setValue, so during them getValue still returns the previous
        // value.
        if (mObject != null && mObject instanceof LPLHook) {
            ((LPLHook)mObject).uICallback();
            ((LPLHook)mObject).setDialogListen(this, val);
        }
        setValue(val);
    }

    @Override
    public void onClick(View v) {
        // report the clicked setting to the statistics agent
        if (v.getId() == R.id.account_security_type) {
            KingsoftAgent.onEventHappened("WPSMAIL_L1C");
        } else if (v.getId() == R.id.account_security_type_smtp) {
            KingsoftAgent.onEventHappened("WPSMAIL_L1D");
        } else if (v.getId() == R.id.account_delete_policy) {
            KingsoftAgent.onEventHappened("WPSMAIL_L1F");
        } else if (v.getId() == R.id.account_setup_heck_frequency_root) {
            KingsoftAgent.onEventHappened("WPSMAIL_AS0C");
        } else if (v
                .getId() == R.id.account_setup_options_mail_window) {
            KingsoftAgent.onEventHappened("WPSMAIL_AS14");
        } else if (v.getId() == R.id.account_message_body_download) {
            KingsoftAgent.onEventHappened("WPSMAIL_AS1B");
        }

        // The dialog opens for every tap, whether or not an event was reported above.
        showDialog();
    }

    public void setActivity4Dialog(Activity ac) {
        mActivity = ac;
    }

    protected void showDialog() {
        final SettingsRadioDialog mDialog = new SettingsRadioDialog(mActivity,
                R.style.SettingsDialog);
        mDialog.setActivity(mActivity);

        // The list is filled only once the dialog is showing, so a missing entries or values array
        // throws at that point.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                onPostDialogBuilder(mDialog);
            }
        });

        // A null or empty title leaves the dialog's own title unchanged.
        if (!TextUtils.isEmpty(mDialogTitle))
            mDialog.setDialogTitle(mDialogTitle);

        mDialog.show();
    }

    private void onPostDialogBuilder(SettingsRadioDialog mDialog) {
        if (mEntries == null || mEntryValues == null) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array.");
        }

        // Checks the item for the current value; -1 is passed when the value is not among the
        // entry values.
        mClickedDialogEntryIndex = getValueIndex();
        if (mDialog != null) {
            mDialog.setSingleChoiceItems(mEntries, mClickedDialogEntryIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Applies the choice through the dialog-click handler, then closes the
                            // dialog on the same tap.
                            ListPreferenceLayout.this.onClick(dialog, which);
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    public void setHookMasterObj(Object obj) {
        mObject = obj;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Shows a light grey pressed background while the finger is down.
                setBackgroundColor(Color.parseColor("#ebebeb"));
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // "#00ffffff" has alpha 00, so the row goes fully transparent on release or
                // cancel.
                setBackgroundColor(Color.parseColor("#00ffffff"));
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the row's click listener still fires.
        return false;
    }
}
