/*
 * Debug screen for the statistics reporting, built as a four-item list inside a frame. The first
 * item replaces the list with a text view showing app and device info plus the statistics host,
 * and Back swaps the list in again. The other items open dialogs. Two of them set the static TEST
 * flag and call reportNow. That method uploads on a background thread and, back on the main
 * thread, shows a toast if the upload succeeded. The user-event path first requires at least one
 * account. The crash dialog throws an Error whose message starts with TEST_REPORT_FC, ending the
 * app.
 */
package com.velberia.email.statistics;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.velberia.KSO.stat.KSOStat;
import com.velberia.email.R;
import com.velberia.email.activity.BaseActivity;
import com.velberia.email.activity.setup.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class KingsoftAgentDebugActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	ListView mListView;
	TextView mDebugRes;
	/**
	 * The frame holds either mListView or mDebugRes, one at a time. Whichever is shown is the one
	 * attached to it.
	 */
	FrameLayout mParent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kingsoft_agent_debug);
		mParent = (FrameLayout)findViewById(R.id.parent);
		mListView = (ListView)findViewById(R.id.debugItems);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, getData()));
				mListView.setOnItemClickListener(this);
				// Built in code rather than in the layout, so its parent stays null until item 0
				// attaches it. onKeyDown relies on that parent check.
				mDebugRes = new TextView(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * The order of entries is the position order that onItemClick switches on: info, plain event
	 * upload, user event upload, crash upload. Reordering the list changes which action each item
	 * runs.
	 */
	private List<String> getData() {
	      List<String> data = new ArrayList<String>();
	      data.add("app 信息");
	      data.add("普通事件上報");
	      data.add("用戶事件上報(需先添加帐号)");
	      data.add("fc上報(需重启应用，建议最后测试)");

	      return data;

	  }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back while the info view is showing restores the list and consumes the key. Otherwise
		// the default handling runs, which normally closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mDebugRes.getParent() != null) {
			mParent.removeView(mDebugRes);
			mParent.addView(mListView);
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// Both views are detached before the info view is added, because addView throws
			// IllegalStateException for a child that already has a parent.
			if (mDebugRes.getParent() != null) {
				mParent.removeView(mDebugRes);
			}
			if(mListView.getParent() != null){
				mParent.removeView(mListView);
			}
			mDebugRes.setText(getAppinfo());
			mParent.addView(mDebugRes);
			break;
		case 1:
			ReportEventDialog.newInstance().show(getFragmentManager(), "111");
			break;
		case 2:
			ReportUserEventDialog.newInstance().show(getFragmentManager(), "222");
			break;
		case 3:
			ReportFcDialog.newInstance().show(getFragmentManager(), ReportFcDialog.TAG);
			break;
		default:
			break;
		}
	}

	public String getAppinfo() {
		return AppDeviceInfo.getTheAppDeviceInfo(this).toString()+"\nstatistics host:"+URLMap.getUrlHost(this);
	}

	public static class ReportEventDialog extends DialogFragment {
		public final static String TAG = "GettingSetupDataDialog";

		public static ReportEventDialog newInstance() {
			// The dialog takes no arguments. Its context comes from getActivity when the dialog is
			// built.
			return new ReportEventDialog();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Context context = getActivity();

			final CustomProgressDialog dialog = new CustomProgressDialog(context);
			dialog.setIndeterminate(true);
			String msg = "点击I KNOW 按钮后，稍后会弹出提示：test report successed。如果没toast提示，说明上报失败，需要重新验证代码。\n建议多操作几个邮箱功能后，多触发几次埋点后。再测试此项。";
			dialog.setMessage(msg);
			dialog.setNegativeButton("I Know", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ReportEventDialog.this.dismiss();
					// Dismisses first, then starts the upload through testEvents.
					KingsoftAgentDebugActivity.testEvents(context);
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
	
	/**
	 * Unlike testuserEvents, this does no account check.
	 */
	public static void testEvents(Context con){
		TEST = true;
		reportNow(con);
	}

	/**
	 * Uploads what the statistics hold now (KSOStat.manualUploadData); while TEST is set, a
	 * successful upload says "test report successed", as the dialogs promise. TEST is then cleared.
	 */
	private static void reportNow(final Context con) {
		// The handler is bound to the main looper, so the toast and the TEST reset run on the UI
		// thread while the upload runs on the worker.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The upload result is captured as a final local so the main-thread callback can
				// read it.
				final boolean sent = KSOStat.manualUploadData(KingsoftAgent.CID,
						KingsoftAgent.SUB_CID, null, KSOStat.UUID_TYPE.ANDROID_ID, null);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (sent && TEST) {
							Toast.makeText(con, "test report successed", Toast.LENGTH_LONG).show();
						}
						TEST = false;
					}
				});
			}
		}).start();
	}
	/**
	 * A static flag shared by the dialogs and reportNow. It is set just before an upload and read
	 * and cleared on the main thread when that upload finishes.
	 */
	public static boolean TEST = false;
	/**
	 * Prefix of the crash Error's message, followed by the current time in milliseconds.
	 */
	public static final String TEST_REPORT_FC = "test report fc";
	
	public static class ReportFcDialog extends DialogFragment {
		public final static String TAG = "GettingSetupDataDialog";

		public static ReportFcDialog newInstance() {
			return new ReportFcDialog();
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Context context = getActivity();

			final CustomProgressDialog dialog = new CustomProgressDialog(context);
			dialog.setIndeterminate(true);
			String msg = "点击I KNOW 按钮后，应用会弹出FC框（有的手机可能不弹），点击确定并重启应用。此时后台会将刚刚的fc日志上报。并弹出提示：test report fc successed。如果没toast提示，说明上报失败，需要重新验证代码";
			dialog.setMessage(msg);
			dialog.setNegativeButton("I Know", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ReportFcDialog.this.dismiss();
					// Deliberately crash the app so the crash report upload can be tested.
					int ss;
					try{
						// Dividing by zero throws ArithmeticException. The catch turns it into an
						// Error that nothing in the click handler catches, so it ends the process.
						ss = 1/0;
					}catch(Exception e){
						throw new Error(TEST_REPORT_FC+System.currentTimeMillis());
					}
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
	}
	
	public static class ReportUserEventDialog extends DialogFragment {
		public final static String TAG = "GettingSetupDataDialog";

		public static ReportUserEventDialog newInstance() {
			return new ReportUserEventDialog();
		}

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			final Context context = getActivity();

			// Uses a plain ProgressDialog and setButton, where the other two dialogs use
			// CustomProgressDialog and setNegativeButton.
			final ProgressDialog dialog = new ProgressDialog(context);
			dialog.setIndeterminate(true);
			String msg = "点击I KNOW 按钮后，稍后会弹出提示：test report successed。如果没toast提示，说明上报失败，需要重新验证代码。\nPS：测试前先将系统时间提前至少1天，收发几封邮件后（切换帐号等根邮箱相关事件后），再将时间调准。点击测试此项。";
			dialog.setMessage(msg);
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,"I Know",new	DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ReportUserEventDialog.this.dismiss();
					KingsoftAgentDebugActivity.testuserEvents(context);
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
		
	}
	/**
	 * Reads all email accounts on the calling thread before it reports anything.
	 */
	public static void testuserEvents(Context con){
		List<Account> accounts = Account.getAllEmailAccounts(con);
		// With a null or empty account list, it shows a toast and returns without setting TEST, so
		// no upload is made.
		if(accounts == null || accounts.size() == 0){
			Toast.makeText(con, "add account first.", Toast.LENGTH_LONG).show();
			return;
		}
		TEST = true;
		reportNow(con);
	}
}
