package com.velberia.email.permissons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionActivityTest {

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_CALENDAR};

    private Intent wipeIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return new Intent(app, RequestPermissionActivity.class)
                .putExtra(RequestPermissionActivity.KEY_PERMISSIONS, PERMISSIONS)
                .putExtra(RequestPermissionActivity.MODE, RequestPermissionActivity.MODE_WIPE_ACCOUNT)
                .putExtra(RequestPermissionActivity.WIPE_ACCOUNT_EMAIL, "eas@example.com");
    }

    private List<ShadowContentResolver.DeleteStatement> deletes() {
        return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getDeleteStatements();
    }

    @Test
    public void missingPermissionsAreAskedTogetherThenTheAccountIsWiped() {
        RequestPermissionActivity activity =
                Robolectric.buildActivity(RequestPermissionActivity.class, wipeIntent()).create().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[] {0, 0});

        assertTrue(activity.isFinishing());
        assertEquals(2, deletes().size());
        assertEquals(ContactsContract.RawContacts.CONTENT_URI.getPath(), deletes().get(0).getUri().getPath());
        assertEquals(CalendarContract.Calendars.CONTENT_URI.getPath(), deletes().get(1).getUri().getPath());
        assertEquals("eas@example.com", deletes().get(1).getSelectionArgs()[0]);
    }

    @Test
    public void grantedPermissionsWipeAtOnceAndADeniedOneWipesNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        RequestPermissionActivity activity =
                Robolectric.buildActivity(RequestPermissionActivity.class, wipeIntent()).create().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(activity.isFinishing());
        assertEquals(2, deletes().size());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS[1]);
        activity = Robolectric.buildActivity(RequestPermissionActivity.class, wipeIntent()).create().get();
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[] {0, -1});
        assertTrue(activity.isFinishing());
        assertEquals(2, deletes().size());
    }

    @Test
    public void nothingToAskFinishes() {
        Intent noPermissions = new Intent(RuntimeEnvironment.getApplication(), RequestPermissionActivity.class)
                .putExtra(RequestPermissionActivity.MODE, RequestPermissionActivity.MODE_WIPE_ACCOUNT);
        assertTrue(Robolectric.buildActivity(RequestPermissionActivity.class, noPermissions)
                .create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(RequestPermissionActivity.class).create().get().isFinishing());
    }
}
