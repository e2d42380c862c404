/*
 * Activity for editing the account silence period, with an on/off switch and start and end time
 * pickers. onCreate loads the packed time and the enabled flag from MailPrefs into fields, then
 * fills the pickers and the switch from them. Picker changes update only those fields. Switch
 * changes save the enabled flag at once and enable or disable the pickers. The times are saved,
 * and a change broadcast sent, only in onBackPressed, which the action bar's back button and title
 * area also call.
 */
package com.velberia.mail.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velberia.email.activity.BaseActivity;
import com.velberia.email.statistics.KingsoftAgent;
import com.velberia.mail.preferences.MailPrefs;
import com.velberia.mail.utils.Utils;
import com.velberia.mail.widget.TimePicker;
import com.velberia.mail.widget.UISwitch;
import com.velberia.email.R;

public class AccountSilencePeriodSetting extends BaseActivity implements TimePicker.OnTimeChangedListener,UISwitch.OnChangedListener{
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private boolean silencePeriodEnable;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    private UISwitch mSilencePeriodView;
    private MailPrefs mMailPrefs;
    private TextView startTv;
    private TextView endTv;

    interface TimeIntervalInterface {
        void apply(int startHour, int startMinute, int endHour, int endMinute);

        void cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.setDarkStatusIcon(this);
        super.onCreate(savedInstanceState);
        // Prefs must be fetched before initTimmeData reads them.
        mMailPrefs = MailPrefs.get(getApplicationContext());
        setContentView(R.layout.account_settings_silence_period_layout);
        setActionBar();
        initTimmeData();
        // The pickers must exist before their enabled state is set below.
        initTimePicker();

        mSilencePeriodView = (UISwitch) findViewById(R.id.preference_silence_period_checkbox);
        View silenceRootView = findViewById(R.id.preference_silence_period);
        silenceRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row acts as a tap on the switch.
                mSilencePeriodView.callOnClick();
            }
        });
        mSilencePeriodView.setSelected(silencePeriodEnable);
        mSilencePeriodView.setOnChangedListener(this);

        // The title views must be found before setTitleTextColor colours them.
        startTv = (TextView) findViewById(R.id.startTimePicker_title);
        endTv = (TextView) findViewById(R.id.endTimePicker_title);
        setTitleTextColor(silencePeriodEnable);
        startTimePicker.setEnabled(silencePeriodEnable);
        endTimePicker.setEnabled(silencePeriodEnable);
    }

    private void initTimmeData() {
        // Packed as start hour, start minute, end hour, end minute, one byte each
        int mSilenceTime = mMailPrefs.getSilenceTime();
        // Example: a stored value of 0x161E0700 gives a start of 22:30 and an end of 07:00.
        startHour = mSilenceTime >> 24;
        startMinute = (mSilenceTime >> 16) & 0x000000ff;
        endHour = (mSilenceTime >> 8) & 0x000000ff;
        endMinute = mSilenceTime & 0x000000ff;
        // The enabled flag is stored separately from the packed time.
        silencePeriodEnable = MailPrefs.get(getApplicationContext()).getIsSilencePeriodEnabled();
    }

    private void initTimePicker() {
        startTimePicker = (TimePicker) findViewById(R.id.startTimePicker);
        startTimePicker.setCurrentHour(startHour);
        startTimePicker.setCurrentMinute(startMinute);
        // Both pickers report to this activity; onTimeChanged tells them apart by reference.
        startTimePicker.setOnTimeChangedListener(this);

        endTimePicker = (TimePicker) findViewById(R.id.endTimePicker);
        endTimePicker.setCurrentHour(endHour);
        endTimePicker.setCurrentMinute(endMinute);
        endTimePicker.setOnTimeChangedListener(this);

    }

    private void setActionBar(){
        ViewGroup mActionBarView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.actionbar_view_4_set_up_basics, null);
        final ActionBar actionBar = getActionBar();
        // Without an action bar, the custom view is still inflated and wired but never attached.
        if (actionBar != null && mActionBarView != null) {
            final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(mActionBarView, lp);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        }
        TextView titleTextView = (TextView) mActionBarView.findViewById(R.id.legacy_title);
        titleTextView.setText(getString(R.string.silence_mode));
        ImageButton backButton = (ImageButton) mActionBarView.findViewById(R.id.back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mActionBarView.findViewById(R.id.title_container).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Only the fields change here; nothing is saved until back is pressed.
        if (view == startTimePicker) {
            startHour = hourOfDay;
            startMinute = minute;
        } else if (view == endTimePicker) {
            endHour = hourOfDay;
            endMinute = minute;
        }
    }

    @Override
    public void onChanged(boolean checkState) {
       if(checkState){
           // Records an analytics event for each direction of the switch.
           KingsoftAgent.onEventHappened("WPSMAIL_GS09");
       }else{
           KingsoftAgent.onEventHappened("WPSMAIL_GS0A");
       }
       startTimePicker.setEnabled(checkState);
       endTimePicker.setEnabled(checkState);
       setTitleTextColor(checkState);
       // The flag is saved as soon as the switch changes; the times are not.
       mMailPrefs.setIsSilencePeriodEnabled(checkState);
    }
    private void setTitleTextColor(boolean checkState){
        // Enabled titles use the theme text colour and disabled ones use gray, matching the
        // pickers' enabled state.
        if(checkState){
            startTv.setTextColor(getResources().getColor(R.color.lenovo_text_color));
        }else{
            startTv.setTextColor(Color.GRAY);
        }
        if(checkState){
            endTv.setTextColor(getResources().getColor(R.color.lenovo_text_color));
        }else{
            endTv.setTextColor(Color.GRAY);
        }
    }
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // After the superclass handles back, the four time fields are stored and the flag is
        // written again from the switch's current state.
        mMailPrefs.setSilenceTime(startHour, startMinute, endHour, endMinute);
        mMailPrefs.setIsSilencePeriodEnabled(mSilencePeriodView.isChecked());
        // Announce that the silence settings changed
        sendBroadcast(new Intent("com.velberia.email.action.SILENCE_SETTING_CHANGED"));
    }
}
