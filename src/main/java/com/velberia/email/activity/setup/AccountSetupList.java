/*
 * Shows the mail servers a user can pick from when adding an account, then opens the basic
 * settings screen for the chosen server. onCreate picks the setup flow mode. The email package's
 * create-account action gives mode 4; any other action uses the FLOW_MODE extra. In mode 6, an
 * account with a non-negative id closes the screen at once. Otherwise onCreate builds one row for
 * each entry that getServerList reads from an XML resource. Each row stores its domain as the view
 * tag, and onClick passes it on as the "ksdomain" extra. Static helpers open this screen for a new
 * account or after one is created.
 */
package com.velberia.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.service.ServiceProxy;
import com.velberia.email.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccountSetupList extends AccountSetupActivity implements View.OnClickListener,
		AccountCheckSettingsFragment.Callbacks {

	/**
	 * Extra keys read in onCreate only when the intent action is not the create-account action.
	 */
	private static final String EXTRA_FLOW_MODE = "FLOW_MODE";
	private static final String EXTRA_FLOW_ACCOUNT_TYPE = "FLOW_ACCOUNT_TYPE";

	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getAction();

        // equals is called on the package string, so a null action just fails the test.
        if (ServiceProxy.getIntentStringForEmailPackage(this, "CREATE_ACCOUNT").equals(action)) {
            // Set the flow mode
            mSetupData = new SetupData(4);
        } else {
            // Otherwise, take the flow mode from the intent extras
            int intentFlowMode = intent.getIntExtra(EXTRA_FLOW_MODE, -1);
            // -1 means the FLOW_MODE extra was absent, and then no SetupData is built here.
            if (intentFlowMode != -1) {
                mSetupData = new SetupData(intentFlowMode, intent.getStringExtra(EXTRA_FLOW_ACCOUNT_TYPE));
            }
        }

        int flowMode = mSetupData.getFlowMode();

        // Mode 6 is the value actionAccountCreateFinished packs into its SetupData; a saved
        // account (id 0 or more) leaves nothing to choose, so the screen closes.
        if (flowMode == 6) {
				Account account = mSetupData.getAccount();
				if (account != null && account.mId >= 0) {
					finish();
					return;
            }
        }

		setContentView(R.layout.account_setup_list);

		LinearLayout ll = (LinearLayout) findViewById(R.id.root);

		LayoutInflater inflater = LayoutInflater.from(this);

		ViewGroup title = (ViewGroup) inflater.inflate(
				R.layout.account_setting_list_title, null);
		ll.addView(title);

		List<MainServerBean> buttonList = getServerList(getApplicationContext());

		// index chooses each row's look. Row 0 gets the first-item background; rows 1 to 5 get the
		// middle one; row 6 gets the last-item background with its logo hidden and text shown.
		// Rows past 6 keep the inflated defaults.
		int index = 0;

		for (MainServerBean bean : buttonList) {
			RelativeLayout item = (RelativeLayout) inflater.inflate(
					R.layout.setup_list_v5_perference_item, null);
			ImageView logo = (ImageView) item.findViewById(R.id.logo);
			TextView txt = (TextView) item.findViewById(R.id.txt);

			// The domain tag is what onClick later reads back.
			item.setTag(bean.domain);
			item.setOnClickListener(this);

			switch (index) {
			case 0:
				item.setBackgroundResource(R.drawable.v5_preference_first_item_bg_selector);
				logo.setImageResource(R.drawable.mail_exchange);
				logo.setVisibility(View.VISIBLE);
				txt.setVisibility(View.GONE);
				break;
			case 1:
				item.setBackgroundResource(R.drawable.v5_preference_middle_item_bg_selector);
				logo.setImageResource(R.drawable.mail_qq);
				logo.setVisibility(View.VISIBLE);
				txt.setVisibility(View.GONE);
				break;
			case 2:
				item.setBackgroundResource(R.drawable.v5_preference_middle_item_bg_selector);
				logo.setImageResource(R.drawable.mail_163);
				logo.setVisibility(View.VISIBLE);
				txt.setVisibility(View.GONE);
				break;
			case 3:
				item.setBackgroundResource(R.drawable.v5_preference_middle_item_bg_selector);
				logo.setImageResource(R.drawable.mail_126);
				logo.setVisibility(View.VISIBLE);
				txt.setVisibility(View.GONE);
				break;
			case 4:
				item.setBackgroundResource(R.drawable.v5_preference_middle_item_bg_selector);
				logo.setImageResource(R.drawable.mail_gmail);
				logo.setVisibility(View.VISIBLE);
				txt.setVisibility(View.GONE);
				break;
			case 5:
				item.setBackgroundResource(R.drawable.v5_preference_middle_item_bg_selector);
				logo.setImageResource(R.drawable.mail_outlook);
				logo.setVisibility(View.VISIBLE);
				txt.setVisibility(View.GONE);
				break;
			case 6:
				item.setBackgroundResource(R.drawable.v5_preference_last_item_bg_selector);
				logo.setImageResource(R.drawable.mail_outlook);
				// INVISIBLE, unlike GONE, still reserves the logo's space in the row.
				logo.setVisibility(View.INVISIBLE);
				txt.setVisibility(View.VISIBLE);
				break;
			}
			ll.addView(item);
			index++;
		}

	}

	public static void actionNewAccount(Activity fromActivity) {
        Intent i = new Intent(fromActivity, AccountSetupList.class);
        // Opened with request code 1, so the caller's onActivityResult sees that code.
        fromActivity.startActivityForResult(i, 1);
	}

	public static void actionNewAccountWithResult(Activity fromActivity) {
        // Started with startActivity, so no request code reaches the caller.
        Intent i = new ForwardingIntent(fromActivity, AccountSetupList.class);
        fromActivity.startActivity(i);
	}

	public List<MainServerBean> getServerList(Context context) {
		List<MainServerBean> list = new ArrayList<MainServerBean>();
		Resources res = context.getResources();
		XmlResourceParser xml = res.getXml(R.xml.email_server_list);
		try {
			int xmlEventType;

			// Only server_list start tags add entries, in document order, so rows follow the XML
			// order; any other tag is skipped.
			while ((xmlEventType = xml.next()) != XmlPullParser.END_DOCUMENT) {
				if (xmlEventType == XmlPullParser.START_TAG) {
					if ("server_list".equals(xml.getName())) {
						TypedArray ta = res.obtainAttributes(xml,
								R.styleable.EmailServerList);
						MainServerBean bean = new MainServerBean();
						// Indices 0 and 1 are positions within R.styleable.EmailServerList; a
						// missing attribute gives null.
						bean.name = ta.getString(0);
						bean.domain = ta.getString(1);
						// Each TypedArray is recycled before the next tag is read.
						ta.recycle();
						list.add(bean);
					}
				}
			}
		} catch (XmlPullParserException ignore) {
		} catch (IOException ignore) {
		} finally {
			// The parser is closed whether parsing succeeds or throws.
			xml.close();
		}
		return list;
	}

	@Override
	public void onClick(View view) {
		// String.valueOf turns a missing tag into the text "null" rather than throwing.
		String domain = String.valueOf(view.getTag());
		Intent i = new Intent(this, AccountSetupBasics.class);
		i.putExtra("ksdomain", domain);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCheckSettingsComplete(int result, SetupData setupData) {
		// The screen closes whatever result the settings check reports.
		finish();
	}

	@Override
	public void onAutoDiscoverComplete(int result, SetupData setupData) {
	}

	public static void actionAccountCreateFinished(Activity fromActivity,
			Account account) {
		Intent i = new Intent(fromActivity, AccountSetupList.class);
		i.putExtra("com.android.email.setupdata", new SetupData(
				6, account));
		// With CLEAR_TOP, an existing instance of this screen and those above it are cleared and
		// it is started again with this intent.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromActivity.startActivity(i);
	}

	/**
	 * One parsed XML entry: its name and its server domain.
	 */
	private class MainServerBean {
		public String name;
		public String domain;
	}

}
