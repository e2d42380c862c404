package com.velberia.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velberia.email.R;
import com.velberia.email.activity.setup.AccountSetupBasics;
import com.velberia.email.activity.setup.AccountSetupList;
import com.velberia.email.activity.setup.AccountSetupOptions;
import com.velberia.email.activity.setup.BaseDialog;
import com.velberia.email.provider.DataBaseHelper;
import com.velberia.email.service.EmailSyncAdapterService;
import com.velberia.email2.ui.MailActivityEmail;
import com.velberia.mail.providers.MailAppProvider;
import com.velberia.stubs.ApiServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The way a new user comes in, for the screen tests: GreenMail on loopback holds the mailbox, the
 * stand-in for the maker's API serves the domain's server settings (its config fetch), the launcher
 * opens the setup screens, the address and password are typed and Next pressed, and the finished setup
 * opens the main screen on the new account. Controls are pressed only when they are drawn on screen.
 */
public class UserPath {
    public static final String EMAIL = "ann@example.test";
    public static final String PASSWORD = "secret";

    public final Application app = RuntimeEnvironment.getApplication();
    public final GreenMail server;
    public final ApiServer api;
    /** The launcher, under which the setup ran. */
    public MailActivityEmail launcher;
    /** The main screen that the finished setup opened. */
    public MailActivityEmail main;

    /** Starts GreenMail with the user's mailbox and the API stand-in with example.test's settings. */
    public UserPath(String protocol) throws Exception {
        // Android creates the app's providers when its process starts
        Robolectric.setupContentProvider(MailAppProvider.class, "com.velberia.email.mailappprovider");
        // and its domain_config database is its own, not one an earlier test filled
        Field domains = DataBaseHelper.class.getDeclaredField("sInstance");
        domains.setAccessible(true);
        domains.set(null, null);
        server = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP.dynamicPort(),
                ServerSetupTest.IMAP.dynamicPort(), ServerSetupTest.POP3.dynamicPort() });
        server.start();
        server.setUser(EMAIL, EMAIL, PASSWORD);
        api = ApiServer.start();
        boolean pop3 = "pop3".equals(protocol);
        api.configs.put("example.test", new ArrayList<JSONObject>(Collections.singletonList(new JSONObject()
                .put("id", "7").put("recvProtocol", protocol).put("recvAddress", "127.0.0.1")
                .put("recvPort", pop3 ? server.getPop3().getPort() : server.getImap().getPort())
                .put("recvFlags", 0).put("recvTemplate", "email").put("sendProtocol", "smtp")
                .put("sendAddress", "127.0.0.1").put("sendPort", server.getSmtp().getPort())
                .put("sendFlags", 0).put("sendTemplate", "email"))));
    }

    public void stop() {
        server.stop();
        api.stop();
    }

    /** Mail from someone to the user, delivered into GreenMail. */
    public void deliver(String from, String subject, String body) {
        GreenMailUtil.sendTextEmail(EMAIL, from, subject, body,
                ServerSetupTest.SMTP.port(server.getSmtp().getPort()));
    }

    /**
     * From the launcher: the introduction closed, "Other" in the provider list, the address and password
     * typed, Next on the login and on the options screen; returns the main screen that the setup opens,
     * once it shows the new account's inbox.
     */
    public MailActivityEmail setUpAccount() throws Exception {
        launcher = Robolectric.buildActivity(MailActivityEmail.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        idle();
        Dialog intro = ShadowDialog.getLatestDialog();
        if (intro != null && intro.isShowing()) {
            press(intro.findViewById(R.id.welcome_btn_colse));
        }
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AccountSetupList.class.getName(), next.getComponent().getClassName());
        AccountSetupList list = Robolectric.buildActivity(AccountSetupList.class, next).setup().get();
        ViewGroup rows = (ViewGroup) list.findViewById(R.id.root);
        press(rows.getChildAt(rows.getChildCount() - 1));

        AccountSetupBasics basics = Robolectric.buildActivity(AccountSetupBasics.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.isShowing() && notice.getOwnerActivity() == basics) {
            press(((BaseDialog) notice).getPositiveButton());
            // the system's question for the phone state, when Agree asks it, is left unanswered
            shadowOf(basics).getNextStartedActivity();
        }
        type(basics.findViewById(R.id.account_email), EMAIL);
        type(basics.findViewById(R.id.account_password), PASSWORD);
        press(basics.findViewById(R.id.next));
        next = awaitStarted(basics);
        assertEquals(AccountSetupOptions.class.getName(), next.getComponent().getClassName());

        AccountSetupOptions options = Robolectric.buildActivity(AccountSetupOptions.class, next)
                .setup().get();
        press(options.findViewById(R.id.next));
        next = awaitStarted(options);
        assertEquals(MailActivityEmail.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MailActivityEmail.class, next).setup().get();
        await(() -> main.getFolderController().getFolder() != null);
        return main;
    }

    /** The sync status that the app's requests left on the user's system account. */
    public ShadowContentResolver.Status syncsAsked() {
        android.accounts.Account system = AccountManager.get(app).getAccounts()[0];
        return ShadowContentResolver.getStatus(system, EmailContent.AUTHORITY);
    }

    /** Runs, as the system's sync manager does, the sync last asked for the user's account. */
    public void runRequestedSync() throws Exception {
        await(() -> syncsAsked() != null); // the setup asks from its folder list's thread
        EmailSyncAdapterService.performSync(app, EMAIL, syncsAsked().syncExtras, new SyncResult());
        idle();
    }

    /** Pulls the list down from its top: a refresh of the folder. */
    public static void pull(ListView list) {
        rows(list);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
        idle();
    }

    /** A tap on the row of the list (laid out) whose texts hold the text, drawn on screen. */
    public static void tap(ListView list, String text) {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                assertTrue(row.isShown());
                int position = list.getFirstVisiblePosition() + i;
                assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
                idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows(list));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (up to 10 s), as background work finishes. */
    public static void await(Callable<Boolean> done) throws Exception {
        boolean ok = false;
        for (int i = 0; i < 1000 && !(ok = done.call()); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", ok);
    }

    /** The intent that the activity started, once it has started one. */
    public static Intent awaitStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A press on a control that the user can see and use. */
    public static void press(View v) {
        assertTrue(v + " is not on screen", v.isShown());
        assertTrue(v + " is disabled", v.isEnabled());
        assertTrue(v.performClick());
        idle();
    }

    public static void type(View field, String text) {
        assertTrue(field + " is not on screen", field.isShown());
        ((EditText) field).setText(text);
        idle();
    }

    /** The last view with the id under root (a pager's pages each hold one). */
    public static View last(View root, int id) {
        ArrayList<View> found = new ArrayList<View>();
        collect(root, id, found);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void collect(View v, int id, ArrayList<View> found) {
        if (v.getId() == id) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** The first view of the type under group. */
    public static <T> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            T found = v instanceof ViewGroup ? find((ViewGroup) v, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the list's visible rows, laid out first. */
    public static ArrayList<String> rows(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ArrayList<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                rows.add(texts(list.getChildAt(i)));
            }
        }
        return rows;
    }

    /** The visible texts under v, each followed by "|". */
    public static String texts(View v) {
        if (v instanceof TextView) {
            return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && v.getVisibility() == View.VISIBLE
                && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
