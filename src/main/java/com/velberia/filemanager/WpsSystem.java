package com.velberia.filemanager;

/**
 * The office documents' system: documents on the local storage, sorted into types. Its working
 * directory is the name of the FolderType being shown (or whatever chdir was last given).
 */
public class WpsSystem extends FileSystem {
    /** The argument that carries a FolderType name. */
    public static final String WPS_FOLDER_TYPE = "wpsFolderType";

    /** The order is the order of the type tabs. */
    public enum FolderType {
        WPS_TYPE_DOC, WPS_TYPE_PPT, WPS_TYPE_XLS, WPS_TYPE_PDF, WPS_TYPE_TXT, WPS_TYPE_OTHER
    }

    /** File name suffixes of each type; no suffix ends with another of the lists. */
    public static String[] wpsFilterDoc = {".doc", ".docx", ".dot", ".dotx", ".wps", ".wpt", ".rtf"};
    public static String[] wpsFilterPpt = {".ppt", ".pptx", ".pps", ".ppsx", ".pot", ".potx", ".dps", ".dpt"};
    public static String[] wpsFilterXls = {".xls", ".xlsx", ".xlt", ".xltx", ".et", ".ett", ".csv"};
    public static String[] wpsFilterPdf = {".pdf"};
    public static String[] wpsFilterTxt = {".txt"};
    public static String[] wpsFilterOther = {".xml", ".htm", ".html", ".mht", ".log"};

    private String mCwd;

    @Override
    public int chdir(String pathname) {
        mCwd = pathname;
        return 0;
    }

    @Override
    public String getcwd() {
        return mCwd;
    }

    /** True when the name ends with a suffix of any type. */
    public static boolean isDocument(String name) {
        String lower = name.toLowerCase();
        for (String[] filter : new String[][] {wpsFilterDoc, wpsFilterPpt, wpsFilterXls,
                wpsFilterPdf, wpsFilterTxt, wpsFilterOther}) {
            for (String suffix : filter) {
                if (lower.endsWith(suffix)) {
                    return true;
                }
            }
        }
        return false;
    }
}
