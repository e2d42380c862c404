package com.velberia.email.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.velberia.KSO.stat.Events.KSODataUtil;
import com.velberia.KSO.stat.KSOStat;
import com.velberia.KSO.stat.StatisticsDatabaseHelper;
import com.velberia.email.R;
import com.velberia.email.activity.setup.LoginServiceErrProm;
import com.velberia.email.activity.setup.SignatureSyncService;
import com.velberia.stubs.ApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The jobs that talk to the maker's API, each against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MakerServicesTest {
    private ApiServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = ApiServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // Tests share the JVM: statistics that another screen test started or uploaded start over
        Field started = KSOStat.class.getDeclaredField("isUploaderInit");
        started.setAccessible(true);
        started.set(null, false);
        Field context = KSOStat.class.getDeclaredField("mContext");
        context.setAccessible(true);
        ((Context) context.get(null)).getSharedPreferences("kso_stat", 0).edit().clear().commit();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void uiEventIsStoredThenUploadedOnceByTheUploader() throws Exception {
        KSOStat.onEventHappened("WPSMAIL_TEST1", "user@example.com");
        StatisticsDatabaseHelper db = StatisticsDatabaseHelper.getInstance(mApp);
        for (int i = 0; i < 100 && db.readPending().events.length() == 0; i++) {
            Thread.sleep(20);
        }
        KSOStat.KSOStatUploaderInit(true, 6, "OEM_MAIL", null, KSOStat.UUID_TYPE.ANDROID_ID, null);
        for (int i = 0; i < 100 && mServer.events.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // the app's own start events go up with it
        List<JSONObject> sent = new ArrayList<>();
        for (JSONObject event : mServer.events) {
            if ("WPSMAIL_TEST1".equals(event.getString("name"))) {
                sent.add(event);
            }
        }
        assertEquals(1, sent.size());
        assertEquals("user@example.com", sent.get(0).getString("account"));
        // delivered events are dropped; without permission nothing is sent
        int delivered = mServer.events.size();
        KSODataUtil uploader = KSODataUtil.getInstance(mApp);
        assertTrue(uploader.tryToUploadData(true));
        assertFalse(uploader.tryToUploadData(false));
        assertEquals(delivered, mServer.events.size());
    }

    @Test
    public void proxyUsageIsReportedOnTheTwentyFirstAction() throws Exception {
        Map<String, String> action = new HashMap<>();
        action.put(ProxyServerConfig.ACCOUNT_EMAIL, "user@gmail.com");
        action.put(ProxyServerConfig.RECV_ADDRESS, "imap.proxy");
        action.put(ProxyServerConfig.RECV_PORT, "993");
        action.put(ProxyServerConfig.SEND_ADDRESS, "smtp.proxy");
        action.put(ProxyServerConfig.SEND_PORT, "465");
        action.put(ProxyServerConfig.PROXY_ACTION, "login");
        for (int i = 0; i < ProxyServerConfig.MAX_CACHE_SIZE + 1; i++) {
            ProxyServerConfig.feedbackProxyConfig(action);
        }
        for (int i = 0; i < 100 && mServer.proxyReports.isEmpty(); i++) {
            Thread.sleep(50);
        }
        JSONArray report = new JSONArray(mServer.proxyReports.get(0));
        assertEquals(1, report.length());
        assertEquals(21, report.getJSONObject(0).getJSONArray(ProxyServerConfig.ACTIONS).length());
    }

    @Test
    public void signaturePushedIsFetchedBack() throws Exception {
        SignatureSyncService sync = SignatureSyncService.getInstanc();
        sync.push(mApp, "user@example.com", "Regards, User");
        AtomicReference<String> fetched = new AtomicReference<>();
        sync.fetch(mApp, "user@example.com", fetched::set);
        assertEquals("Regards, User", fetched.get());
        // a failure on the worker thread is told by a toast on the main thread
        mServer.stop();
        sync.executePush(mApp, "user@example.com", "Bye");
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(mApp.getString(R.string.sync_signature_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckOffersNewerVersionAndCompletedDownloadStartsInstaller() throws Exception {
        mServer.publishRelease(1000, "9.9", "fixes", new byte[] {1, 2, 3});
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new KingsoftUpgrade(activity).check(true);
        AlertDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.upgrade_title, "9.9"),
                shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(KingsoftUpgrade.State.DOWNLOADING.getValue(),
                mApp.getSharedPreferences("xieyi", 0).getInt("state", -1));
        long id = mApp.getSharedPreferences("xieyi", 0).getLong("downloadid", -1);

        new DownloadCompleteReceiver().onReceive(mApp,
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(KingsoftUpgrade.State.DOWNLOADCOMPLETE.getValue(),
                mApp.getSharedPreferences("xieyi", 0).getInt("state", -1));
    }

    @Test
    public void updateCheckTellsLatestAndUnreachable() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new KingsoftUpgrade(activity).check(false);
        assertEquals(activity.getString(R.string.current_version_name,
                AppDeviceInfo.getTheAppDeviceInfo(mApp).getAppVersionName()), awaitToast());
        mServer.stop();
        new KingsoftUpgrade(activity).check(false);
        assertEquals(activity.getString(R.string.upgrade_network_error), awaitToast());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static String awaitToast() throws InterruptedException {
        ShadowToast.reset();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void proxyConfigIsFetchedStoredAndFilteredByProtocol() throws Exception {
        mServer.addProxy("user@gmail.com", new JSONObject().put("recvProtocol", "imap").put("recvAddress", "imap.proxy")
                .put("recvPort", 993).put("sendAddress", "smtp.proxy").put("sendPort", 465).put("weight", 1));
        ProxyServerConfig.fetchProxyServerConfig(mApp, "User@Gmail.com", "IMAP");
        ProxyServerConfig.EmailVIPDetails imap = ProxyServerConfig.getProxyServerConfig(mApp, "user@gmail.com", "imap");
        assertTrue(imap.isVIP());
        assertEquals("imap.proxy", imap.getConfigs().get(0).getRecvIP());
        assertFalse(ProxyServerConfig.getProxyServerConfig(mApp, "user@gmail.com", "pop3").isVIP());
    }

    @Test
    public void loginErrorIsMappedByTheServer() throws Exception {
        mServer.addErrorRule("example.com", "imap", "AUTHENTICATE failed", 1, "https://help.example/imap");
        LoginServiceErrProm prom = new LoginServiceErrProm(mApp);
        prom.getErrMap().put(LoginServiceErrProm.ser_resp_err_map_pserr, R.string.sync_signature_error);
        LoginServiceErrProm.LSEBean bean = prom.getmessageNet("example.com", "imap",
                "user@example.com: AUTHENTICATE failed", "user@example.com");
        assertEquals(1, bean.mErrorKey);
        assertEquals("https://help.example/imap", bean.errUrl);
        assertEquals(mApp.getString(R.string.sync_signature_error), bean.errMessage);
    }

    @Test
    public void pushSwitchesComeFromTheServerAndDefaultToOff() throws Exception {
        mServer.setSwitch("Contact", true);
        assertTrue(DataPushSwitch.getSwitchInfoByType(mApp, DataPushSwitch.PushType.Contact).on);
        assertFalse(DataPushSwitch.getSwitchInfoByType(mApp, DataPushSwitch.PushType.ConfigPush).on);
    }

    @Test
    public void httpErrorsAreToldApart() {
        KingsoftHttpUtils http = KingsoftHttpUtils.getInstance(mApp);
        String missing = http.sentHttpPostRequest(URLMap.HOST + "wpsmail-api/no/such", "{}");
        assertTrue(KingsoftHttpUtils.isErrorResult(missing));
        assertFalse(KingsoftHttpUtils.isNetErrorResult(missing));
        mServer.stop();
        String down = http.sentHttpPostRequest("http://127.0.0.1:1/", "{}");
        assertTrue(KingsoftHttpUtils.isNetErrorResult(down));
        assertTrue(KingsoftHttpUtils.isErrorResult(down));
    }

    @Test
    public void theDebugPageShowsTheAppInfoAndTheStatisticsHost() {
        KingsoftAgentDebugActivity page = Robolectric.setupActivity(KingsoftAgentDebugActivity.class);
        android.widget.ListView items = page.findViewById(R.id.debugItems);
        items.performItemClick(null, 0, 0);
        android.view.ViewGroup parent = page.findViewById(R.id.parent);
        String info = ((android.widget.TextView) parent.getChildAt(0)).getText().toString();
        assertTrue(info, info.endsWith("statistics host:" + URLMap.getUrlHost(page)));
        assertTrue(page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
        assertEquals(items, parent.getChildAt(0));
    }
}
