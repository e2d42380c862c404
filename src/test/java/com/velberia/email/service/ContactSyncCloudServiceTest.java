package com.velberia.email.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.HandlerThread;

import com.android.emailcommon.provider.EmailContent;
import com.velberia.email.provider.ContactProvider;
import com.velberia.email.provider.EmailSmallBean;
import com.velberia.mail.photomanager.AdvertisementAddressLoader;
import com.velberia.mail.utils.ContactHelper;
import com.velberia.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Contacts and ad senders between the app and the maker's cloud (the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncCloudServiceTest {
    private static final String ME = "me@example.com";
    private ApiServer mServer;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = ApiServer.start();
        mServer.setSwitch("Contact", true);
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** Runs the service for intent until its queue is done (its delays passed). */
    public static void run(Intent intent) throws Exception {
        ServiceController<ContactSyncCloudService> service =
                Robolectric.buildService(ContactSyncCloudService.class, intent).create();
        Field thread = ContactSyncCloudService.class.getDeclaredField("mHandlerThread");
        thread.setAccessible(true);
        service.startCommand(0, 1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        shadowOf(((HandlerThread) thread.get(service.get())).getLooper()).idle();
        service.destroy();
    }

    private Cursor contacts(String selection) {
        return mApp.getContentResolver().query(ContactProvider.CONTENT_URI,
                new String[] { "name", "email", "dirty" }, "myemail=?" + selection,
                new String[] { ME }, "email");
    }

    @Test
    public void pushedContactsComeBackOnAFreshInstallsFetch() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ContactHelper.insertByEmailSmllBeanOnly(mApp,
                new EmailSmallBean("ann@example.com", "Ann"), ME, 7, ops);
        ContactHelper.insertByEmailSmllBeanOnly(mApp,
                new EmailSmallBean("zhao@example.com", "赵六"), ME, 8, ops);
        mApp.getContentResolver().applyBatch(ContactProvider.AUTHORITY, ops);
        ContentValues top = new ContentValues();
        top.put("unread2top", 1);
        mApp.getContentResolver().update(ContactProvider.CONTENT_URI, top, "email=?",
                new String[] { "ann@example.com" });
        // the local write asked for a push
        List<Intent> started = shadowOf(mApp).getAllStartedServices();
        Intent up = started.get(started.size() - 1);
        assertEquals(0, up.getIntExtra(ContactSyncCloudService.EXTRAS_UP_OR_DOWN, -1));
        run(up);
        assertEquals(2, mServer.contacts.get(ME).size());
        assertEquals(0, contacts(" and dirty=1").getCount());

        mApp.getContentResolver().delete(ContactProvider.CONTENT_URI, null, null);
        com.android.emailcommon.provider.Account account =
                new com.android.emailcommon.provider.Account();
        account.setEmailAddress(ME);
        account.save(mApp);
        ContentValues mail = new ContentValues();
        mail.put(EmailContent.MessageColumns.ACCOUNT_KEY, account.mId);
        mail.put(EmailContent.MessageColumns.FROM_LIST, "Ann <ann@example.com>");
        long fromAnn = Long.parseLong(mApp.getContentResolver()
                .insert(EmailContent.Message.CONTENT_URI, mail).getLastPathSegment());
        run(new Intent().putExtra(ContactSyncCloudService.EXTRAS_UP_OR_DOWN, 1)
                .putExtra(ContactSyncCloudService.EXTRAS_ACCOUNT_EMAIL, ME));
        Cursor c = contacts("");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("Ann", c.getString(0));
        c.moveToNext();
        assertEquals("赵六", c.getString(0));
        // what came from the cloud is not pushed back, and is found by its pinyin
        assertEquals(0, c.getInt(2));
        assertTrue(ContactHelper.getAllAddressFuzzybykey(mApp, "zhaoliu", ME).moveToFirst());
        // Ann's mail is kept on top, as her contact asks
        assertEquals(1, messageColumn(fromAnn, "flagTop"));
    }

    @Test
    public void adSendersAreFetchedAndTheirMailMarked() throws Exception {
        ContentValues mail = new ContentValues();
        mail.put(EmailContent.MessageColumns.FROM_LIST, "Shop <Deals@Shop.example>");
        long id = Long.parseLong(mApp.getContentResolver()
                .insert(EmailContent.Message.CONTENT_URI, mail).getLastPathSegment());
        mServer.addAd(new JSONObject().put("email", "Deals@Shop.example").put("timestamp", 5)
                .put("img", "http://img.example/deals.png"));
        Intent ads = new Intent().putExtra(ContactSyncCloudService.EXTRAS_UP_OR_DOWN, 3);
        run(ads);
        assertTrue(AdvertisementAddressLoader.isAD("Deals@Shop.example"));
        assertEquals("http://img.example/deals.png",
                AdvertisementAddressLoader.getADPhotoFromCache("deals@shop.example"));
        assertEquals(1, messageColumn(id, "messageType"));

        // the next fetch asks only for newer entries; status 2 takes the sender off the list
        mServer.addAd(new JSONObject().put("email", "deals@shop.example").put("timestamp", 6)
                .put("status", 2));
        run(ads);
        assertFalse(AdvertisementAddressLoader.isAD("deals@shop.example"));
        assertEquals(0, messageColumn(id, "messageType"));
    }

    @Test
    public void anAdSenderTakenOffTheListKeepsItsOtherCrowdRows() throws Exception {
        ContentValues robot = new ContentValues();
        robot.put("source_type_id", 0);
        robot.put("data1", "deals@shop.example");
        mApp.getContentResolver().insert(ContactProvider.CROWDSOURCING_URI, robot);
        mServer.addAd(new JSONObject().put("email", "deals@shop.example").put("timestamp", 6)
                .put("status", 2));
        run(new Intent().putExtra(ContactSyncCloudService.EXTRAS_UP_OR_DOWN, 3));
        Cursor c = mApp.getContentResolver().query(ContactProvider.CROWDSOURCING_URI,
                new String[] { "source_type_id" }, "data1=?",
                new String[] { "deals@shop.example" }, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
    }

    private int messageColumn(long id, String column) {
        Cursor c = mApp.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                new String[] { column }, "_id=" + id, null, null);
        c.moveToFirst();
        return c.getInt(0);
    }
}
