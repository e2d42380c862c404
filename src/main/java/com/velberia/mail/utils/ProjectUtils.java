/*
 * Tells which build variant the app is by reading the project_name string resource and caching it
 * in a static field, and checks whether the package name equals a fixed built-in package name.
 */
package com.velberia.mail.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velberia.email.R;

/**
 * <p>
 * 判断项目类型信息
 */
public class ProjectUtils {

    /**
     * Read once and cached; an empty resource value makes every call read the resource again.
     */
    private static String sProjectType;
    /** OPPO 项目 **/
    public static final String OPPO_PROJECT = "oppo";
    /** 金山 项目 **/
    public static final String KINGSOFT_PROJECT = "kingsoft";

    public static final String BUILT_IN_PACKAGE = "com.android.email";

    /**
     * 判断是否为 oppo 项目，context 为空时返回 false
     */
    public static boolean isOppoProject(Context context) {
    	// A null context gives false before any resource lookup.
    	if(context==null)
    	{
    		return false;
    	}
        return OPPO_PROJECT.equals(getProjectType(context));
    }
 
    public static boolean isKingsoftProject(Context context) {
        return KINGSOFT_PROJECT.equals(getProjectType(context));
    }

    public static boolean isBuiltInApp(Context context) {
        // Any other package name, such as a renamed build, gives false.
        return BUILT_IN_PACKAGE.equals(context.getPackageName());
    }

    public static String getProjectType(Context context) {
        if (TextUtils.isEmpty(sProjectType)) {
            sProjectType = context.getResources().getString(R.string.project_name);
        }
        return sProjectType;
    }
}
