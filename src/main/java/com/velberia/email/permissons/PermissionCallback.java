package com.velberia.email.permissons;

/**
 * Result of a runtime permission request, handed on by BaseActivity.onRequestPermissionsResult.
 */
public interface PermissionCallback {

    void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults);
}
