/*
 * Works out which mounted paths the device uses for primary storage, a second non-OTG volume and
 * up to two OTG drives. It reads the platform's storage volume list and volume properties through
 * reflection. initMountPoint fills static fields that getInternalStoragePath and
 * getExternalStoragePath read later, so it has to run first; before it, both getters return null.
 * Each getter checks that a path is mounted read-write and uses getEmmcPath to decide whether the
 * primary or the secondary root counts as internal. Reflective failures are printed and become
 * empty, false or null results rather than exceptions.
 */
package com.velberia.filemanager;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import com.velberia.mail.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageUtil {
    private static final String TAG = "StorageUtil";

    /**
     * Primary storage root, filled by initMountPoint; while it and sROOTFOLDER2 are null, both
     * path getters return null.
     */
    private static String sROOTFOLDER = null;
    /**
     * Second storage root whose path contains no "otg" (in the emulated branch, a removable one);
     * null when none was found.
     */
    private static String sROOTFOLDER2 = null;

    private static final String STORAGESD1 = "/mnt/sdcard";
    private static final String STORAGESD2 = "/mnt/sdcard2";

    /**
     * First and second volume paths containing "otg", in the order the volume list gives them.
     */
    private static String sROOTOTGPATH = null;
    private static String sROOTOTGPATH2 = null;

    /**
     * Becomes true once any volume reports isEmulated, and nothing here sets it back to false;
     * while it is true getEmmcPath always answers STORAGESD1.
     */
    private static boolean sBFUSEPROJECT = false;

    /**
     * Needs the Context only to reach the StorageManager service. An exception while reading the
     * volume list is logged, and a null list leaves every field as it was.
     */
    public static void initMountPoint(Context mContext) {
        Object[] volumearray = null;
        try {
            volumearray = getVolumeList(mContext);
        } catch (Exception e) {
            LogUtils.i(TAG, "initMountPoint error");
            e.printStackTrace();
        }
        if (volumearray != null) {
            int itemlength = volumearray.length;

            // One emulated volume is enough to choose the emulated branch below; the break stops
            // at the first hit.
            for (int j = 0; j < itemlength; j++) {
                if (volumesGetProperty(volumearray[j], "isEmulated")) {
                    sBFUSEPROJECT = true;
                    break;
                }
            }
            LogUtils.i(TAG, "initFirmware sBFUSEPROJECT = " + sBFUSEPROJECT);
            if (!sBFUSEPROJECT) {
                // Without emulation the primary root is the path Environment reports, whatever the
                // volume list says.
                sROOTFOLDER = Environment.getExternalStorageDirectory().getPath();
                // Takes the first volume that is neither the primary root nor an OTG path; when
                // none qualifies, sROOTFOLDER2 keeps whatever an earlier call stored.
                for (int i = 0; i < itemlength; i++) {
                    if (getPath(volumearray[i]).equals(sROOTFOLDER) || getPath(volumearray[i]).contains("otg")) {
                        continue;
                    } else {
                        sROOTFOLDER2 = getPath(volumearray[i]);
                        break;
                    }
                }

                boolean bOtg = false;
                // The first path containing "otg" goes to sROOTOTGPATH and the second to
                // sROOTOTGPATH2; later ones are ignored, and fields that find no match are not
                // cleared in this branch.
                for (int i = 0; i < itemlength; i++) {
                    if (!TextUtils.isEmpty(getPath(volumearray[i])) && getPath(volumearray[i]).contains("otg")) {
                        if (bOtg) {
                            sROOTOTGPATH2 = getPath(volumearray[i]);
                            break;
                        } else {
                            bOtg = true;
                            sROOTOTGPATH = getPath(volumearray[i]);
                            continue;
                        }
                    }
                }
            } else {
                // Clearing these first lets the isEmpty checks below keep the first match.
                // sROOTFOLDER is not cleared and is overwritten by every emulated non-OTG volume,
                // so the last one wins.
                sROOTOTGPATH = null;
                sROOTOTGPATH2 = null;
                sROOTFOLDER2 = null;
                // The else-if chain gives each volume at most one role. Example: volumes
                // /storage/emulated/0 (emulated), /storage/card (removable) and /storage/usbotg
                // yield sROOTFOLDER /storage/emulated/0, sROOTFOLDER2 /storage/card and
                // sROOTOTGPATH /storage/usbotg, with sROOTOTGPATH2 left null.
                for (int i = 0; i < itemlength; i++) {
                    if (volumesGetProperty(volumearray[i], "isEmulated") && !getPath(volumearray[i]).contains("otg")) {
                        sROOTFOLDER = getPath(volumearray[i]);
                    } else if (volumesGetProperty(volumearray[i], "isRemovable") && !getPath(volumearray[i]).contains("otg")
                            && TextUtils.isEmpty(sROOTFOLDER2)) {
                        sROOTFOLDER2 = getPath(volumearray[i]);
                    } else if (!TextUtils.isEmpty(getPath(volumearray[i])) && getPath(volumearray[i]).contains("otg")
                            && TextUtils.isEmpty(sROOTOTGPATH)) {
                        sROOTOTGPATH = getPath(volumearray[i]);
                    } else if (!TextUtils.isEmpty(getPath(volumearray[i])) && getPath(volumearray[i]).contains("otg")
                            && TextUtils.isEmpty(sROOTOTGPATH2)) {
                        sROOTOTGPATH2 = getPath(volumearray[i]);
                    }
                }
            }
            LogUtils.i(TAG, "initFirmware sROOTFOLDER = " + sROOTFOLDER);
            LogUtils.i(TAG, "initFirmware sROOTFOLDER2 = " + sROOTFOLDER2);
        }
    }

    /**
     * Returns the primary root when getEmmcPath answers STORAGESD1, otherwise the secondary root,
     * but only if that root is mounted read-write; otherwise null. With emulated volumes
     * getEmmcPath is always STORAGESD1, so the candidate here is sROOTFOLDER.
     */
    public static String getInternalStoragePath(Context mContext) {
        boolean externel = checkExternelCardMount(mContext, sROOTFOLDER2);
        boolean sdcard = checkExternelCardMount(mContext, sROOTFOLDER);
        String path = getEmmcPath();
        String mInternalStoragePath = null;
        if (path.equals(STORAGESD1)) {
            if (sdcard) {
                mInternalStoragePath = sROOTFOLDER;
            }
        } else {
            if (externel) {
                mInternalStoragePath = sROOTFOLDER2;
            }

        }
        LogUtils.i(TAG, "getNativeSdCardPath = " + mInternalStoragePath);
        return mInternalStoragePath;
    }

    /**
     * Mirror of getInternalStoragePath: returns the root that method does not pick, under the same
     * read-write check. With STORAGESD1 the answer is sROOTFOLDER2, otherwise sROOTFOLDER.
     */
    public static String getExternalStoragePath(Context mContext) {
        boolean externel = checkExternelCardMount(mContext, sROOTFOLDER2);
        boolean sdcard = checkExternelCardMount(mContext, sROOTFOLDER);
        String path = getEmmcPath();
        String mExternalStoragePath = null;
        if (path.equals(STORAGESD1)) {
            if (externel) {
                mExternalStoragePath = sROOTFOLDER2;
            }
        } else {
            if (sdcard) {
                mExternalStoragePath = sROOTFOLDER;
            }
        }
        LogUtils.i(TAG, "getExternelSdCardPath = " + mExternalStoragePath);
        return mExternalStoragePath;
    }

    /**
     * Returns true only for the state "mounted"; "mounted_ro" counts as available but not
     * writable, so it returns false. A null or empty root skips the query and is treated as
     * "unmounted", and an exception during the query is swallowed with the same result.
     */
    public static boolean checkExternelCardMount(Context mContext, String rootFolder) {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = "unmounted";
        if (!TextUtils.isEmpty(rootFolder)) {
            try {
                state = getVolumeState(mContext, rootFolder);
            } catch (Exception e) {
            }
        }

        if ("mounted".equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = true;
        } else if ("mounted_ro".equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else has happened. One of
            // other states that signify no external storage.
            mExternalStorageAvailable = false;
            mExternalStorageWriteable = false;
        }

        return (mExternalStorageAvailable && mExternalStorageWriteable);
    }

    private static String getEmmcPath() {
        if (sBFUSEPROJECT) {
            return STORAGESD1;
        }
        // The property falls back to the same literal it is compared against, so an unset property
        // takes the first branch and reads persist.sys.emmc, default STORAGESD1. Any value other
        // than STORAGESD1 there makes the getters swap the two roots.
        String property = getProperty("persist.sys.switch_storage", "xiamen");
        LogUtils.i(TAG, "getEmmcPath property = " + property);
        String emmcpath = STORAGESD1;
        if (property.equals("xiamen")) {
            emmcpath = getProperty("persist.sys.emmc", STORAGESD1);
        } else {
            // Otherwise the value must split into exactly two comma-separated parts, and only a
            // first part of "sdcard" selects STORAGESD2. "sdcard,emmc" gives /mnt/sdcard2, while
            // "emmc,sdcard" and the single part "sdcard" give /mnt/sdcard. An empty string from a
            // failed getProperty also lands here, splits into one part and gives STORAGESD1.
            String[] parts = property.split(",");
            if (parts.length != 2) {
                return emmcpath;
            }
            if (parts[0].equals("sdcard")) {
                emmcpath = STORAGESD2;
            }
        }
        return emmcpath;
    }

    /**
     * Calls StorageManager.getVolumeState(String) by reflection. The four caught reflective
     * exceptions are printed and leave the empty string, which checkExternelCardMount treats as
     * not mounted.
     */
    private static String getVolumeState(Context mContext, String rootFolder) {
        String state = "";
        StorageManager mStorageManager = (StorageManager) mContext
                .getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumeState = StorageManager.class.getMethod(
                    "getVolumeState", String.class);
            state = (String) getVolumeState.invoke(mStorageManager,
                    rootFolder);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Calls android.os.SystemProperties.get(key, default) by reflection, using the first vararg as
     * the default, or "" when none is passed. On a reflective failure the result is "", not the
     * supplied default.
     */
    private static String getProperty(String key, String... defaultValueString) {
        String strProp = "";
        try {
            Class<?> zteProClass = Class.forName("android.os.SystemProperties");
            Method getProStr = zteProClass.getMethod("get", String.class, String.class);
            if (getProStr != null) {
                strProp = (String) getProStr.invoke(null, key,
                        defaultValueString.length > 0 ? defaultValueString[0] : "");
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return strProp;
    }

    /**
     * Invokes StorageManager.getVolumeList() by reflection and returns its elements as plain
     * Objects, which the helpers below query by method name; null on a reflective failure.
     */
    private static Object[] getVolumeList(Context mContext) {
        StorageManager mStorageManager = (StorageManager) mContext
                .getSystemService(Context.STORAGE_SERVICE);
        Object[] storageVolumes = null;
        try {
            Method getVolumeList = StorageManager.class
                    .getMethod("getVolumeList");
            storageVolumes = (Object[]) getVolumeList
                    .invoke(mStorageManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return storageVolumes;
    }

    /**
     * Calls the no-argument method named by key, such as isEmulated or isRemovable, on a
     * StorageVolume and unboxes its Boolean; false on a caught reflective failure.
     */
    private static boolean volumesGetProperty(Object object, String key) {
        boolean property = false;
        try {
            Class<?> storageVolumeClazz = Class
                    .forName("android.os.storage.StorageVolume");
            Method getProperty = storageVolumeClazz.getMethod(key);
            property = (Boolean) getProperty.invoke(object);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return property;
    }

    /**
     * Returns the volume's getPath() result, or "" on a caught reflective failure.
     */
    private static String getPath(Object object) {
        String name = "";
        try {
            Class<?> storageVolumeClazz = Class
                    .forName("android.os.storage.StorageVolume");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            name = (String) getPath.invoke(object);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return name;
    }
}
