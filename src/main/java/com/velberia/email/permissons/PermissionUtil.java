/*
 * Static helpers for Android runtime permissions. They check the grant results the system returns
 * after a request, check whether an activity already holds one or several permissions, and check a
 * permission through the package manager from any Context. A further helper posts a notification
 * about a permission. The helpers share no state, and each call asks the platform afresh.
 * grantedAllPermissions builds on grantedPermission, and the request codes are plain constants for
 * callers to pass into permission requests and match in the results.
 */
package com.velberia.email.permissons;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.velberia.email.R;

public class PermissionUtil {

    /**
     * PERMISSION_REQUEST_READ_WRITE_EXTERNAL_STORAGE has the same value as the read code, 1002, so
     * a result carrying 1002 matches both names.
     */
    public static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1001;
    public static final int PERMISSION_REQUEST_READ_EXTERNAL_STORAGE = 1002;
    public static final int PERMISSION_REQUEST_READ_WRITE_EXTERNAL_STORAGE = PERMISSION_REQUEST_READ_EXTERNAL_STORAGE;
    public static final int PERMISSION_REQUEST_READ_PHONE_STATE = 1000;

    public static final int PERMISSION_REQUEST_READ_CONTACTS = 1003;
    public static final int PERMISSION_REQUEST_READ_PROFILE = 1006;
    public static final int PERMISSION_REQUEST_WRITE_CONTACTS = 1004;
    public static final int PERMISSION_REQUEST_READ_WRITE_CONTACTS = 1005;

    public static final int PERMISSION_REQUEST_READ_CALENDAR = 1007;
    public static final int PERMISSION_REQUEST_WRITE_CALENDAR = 1008;
    public static final int PERMISSION_REQUEST_READ_WRITE_CALENDAR = 1009;

    /** 权限检测返回结果  True 有权限  False 没有权限 */
    public static boolean verifyPermissions(int[] grantResults){
        /** At least one result must be checked. */
        if(grantResults.length < 1){
            // An empty results array counts as not granted rather than as a vacuous success.
            return false;
        }

        /** Verify that each required permission has been granted, otherwise return false. */
        for (int result : grantResults) {
            // A single entry that is not granted decides the result. For {0, -1}, 0 is
            // PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so the loop returns false at the
            // second entry.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 是否都授权 */
    public static boolean grantedAllPermissions(Activity activity, String[] permissions){
        // A null or empty list, or a null activity, answers false instead of true.
        if(permissions == null || permissions.length <= 0 || activity == null){
            return false;
        }
        for(String permission : permissions){
            // Stops at the first permission not held, so the remaining ones are not checked.
            if(!grantedPermission(activity, permission)){
                return false;
            }
        }
        return true;
    }
    /** 权限是否授权 */
    public static boolean grantedPermission(Activity activity, String permission){
        // An empty name or a null activity is treated as not granted before the platform is asked.
        if(TextUtils.isEmpty(permission)
                || activity == null
                || ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED){
            return false;
        }
        return true;
    }

    /**
     * Posts a notification with tips as its title and permission as its text, which fires
     * pendingIntent when tapped and cancels itself. The id comes from the permission string, so
     * posting again for the same permission replaces the earlier notification instead of adding
     * another.
     */
    public static void sendPermissionNotification(Context context, PendingIntent pendingIntent, String tips, String permission){
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification =  new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(tips)
                .setContentText(permission)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setWhen(System.currentTimeMillis())
                .build();
        // These fields are set on the already built Notification and add ticker text and a yellow
        // light that blinks 500 ms on and 500 ms off. FLAG_SHOW_LIGHTS is what makes the led
        // values take effect.
        notification.icon = R.drawable.lenovo_login_logo;
        notification.tickerText = tips;
        notification.ledARGB = Color.YELLOW;
        notification.ledOnMS = 500;
        notification.ledOffMS = 500;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        //使用permission生成一个int值，该值不会与其他permission生成值相同，这样都能显示，不会被后面覆盖
        nm.notify(permission.hashCode(), notification);
    }

    /**
     * Asks the PackageManager about this app's own package, so it needs only a Context, not an
     * Activity.
     */
    public static boolean checkPermissionBackground(Context context, String permName){
        PackageManager per = context.getPackageManager();
        return per.checkPermission(permName, context.getPackageName()) == PackageManager.PERMISSION_GRANTED ;
    }
}
