/*
 * Chooses a default email signature and reports the system theme by reading system properties
 * through SysPropUtils, passing a fallback value with each read. The signature depends on the
 * lowercased Build.MANUFACTURER and on a series name taken from the first of three properties that
 * is non-empty.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velberia.email.R;

/**
 * <p>根据系统配置判定功能，如主题、签名等</p>
 *
 */
public class SysPropsCheckUtils {

    public static final String SYSTEM_THEME = "persist.sys.theme";

    public static final String SYSTEM_DEFAULT_THEME = "default";

    public static final String SYSTEM_DARK_THEME = "dark";

    public static final String RO_LENOVO_PRODUCT_MODEL = "ro.product.model";

    public static final String RO_ZUK_MARKET = "ro.zuk.product.market";

    public static final String RO_LENOVO_SERIES = "ro.lenovo.series";

    private static final String ONEPLUS = "oneplus";

    /**
     * 联想主题切换服务的包名
     */
    public static final String LENOVO_THEMECENTER_PKG = "com.lenovo.themecenter";

    /**
     * <p>获取默认签名内容
     *
     */
    public static String getDefaultSignature(Context context) {

        String defaultSignature = null;
        // Build.MANUFACTURER is lowercased before comparing, so any letter case of the
        // manufacturer name matches.
        if (ONEPLUS.equals(Build.MANUFACTURER.toLowerCase())) {
            defaultSignature = context.getString(R.string.default_signature_oneplus);
        } else {
            String seriesName = getLenovoSeriesName(context);
            // An empty series name selects the generic default_signature string, still formatted
            // with that empty name; otherwise the customized string is used with the series name.
            if (TextUtils.isEmpty(seriesName)) {
                defaultSignature = context.getString(R.string.default_signature, seriesName);
            } else {
                defaultSignature = context.getString(
                        R.string.default_signature_lenovo_customized, seriesName);
            }
        }
        return defaultSignature;
    }

    public static String getLenovoSeriesName(Context context) {
        // Properties are tried in order: series, then market, then product model, and the first
        // non-empty value wins.
        String seriesName = SysPropUtils.get(RO_LENOVO_SERIES, "");
        if (TextUtils.isEmpty(seriesName)) {
            seriesName = SysPropUtils.get(RO_ZUK_MARKET, "");
        }
        if (TextUtils.isEmpty(seriesName)) {
            seriesName = SysPropUtils.get(RO_LENOVO_PRODUCT_MODEL, "");
        }
        // replaceFirst removes the first match of the brand prefix with its trailing space
        // anywhere in the value, e.g. "<prefix> X2" becomes "X2".
        seriesName = seriesName.replaceFirst("Lenovo ", "");
        return seriesName;
    }

    /**
     * 获取当前系统主题
     * @return 系统主题名，未设置时为 default
     */
    public static String getSystemTheme() {
        // Falls back to "default" when the property is unset.
        return SysPropUtils.get(SYSTEM_THEME, SYSTEM_DEFAULT_THEME);
    }

    /**
     * 判断当前系统主题是否为暗黑主题
     * @return true:暗黑主题 false:其他主题
     */
    public static boolean isSystemDarkTheme() {
        String theme = SysPropUtils.get(SYSTEM_THEME, SYSTEM_DEFAULT_THEME);
        // Only an exact, case-sensitive "dark" counts; any other theme name gives false.
        return SYSTEM_DARK_THEME.equals(theme);
    }
}
