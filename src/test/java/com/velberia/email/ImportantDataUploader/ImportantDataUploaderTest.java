package com.velberia.email.ImportantDataUploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.velberia.email.statistics.AppDeviceInfo;
import com.velberia.stubs.ApiServer;

import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The uploader posts to its collector over https on 443 and reads the result. Runs in its own
 * test JVM (pom.xml: execution collector-over-https), where the collector's name maps to loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportantDataUploaderTest {

    @Test
    public void dataIsWrappedAndAcceptedByTheCollector() throws Exception {
        Assume.assumeNotNull("only in its own JVM (mvn test runs it there)", System.getProperty("jdk.net.hosts.file"));
        ApiServer collector = ApiServer.startCollector(new File("target"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(ImportantDataUploader.initImportantDataUtil(app));
            ImportantDataUploader.upload(new JSONObject().put("event", "login"));
            for (int i = 0; i < 100 && collector.uploads.isEmpty(); i++) {
                Thread.sleep(50);
            }
            JSONObject sent = collector.uploads.get(0);
            assertEquals("login", sent.getJSONObject("value").getString("event"));
            assertEquals(AppDeviceInfo.getTheAppDeviceInfo(app).getDeviceID(), sent.getString("uuid"));
            assertTrue(HttpUtil.getInstance().uploadDataToServer(new JSONObject().put("value", 1).toString()));
        } finally {
            collector.stop();
        }
    }
}
