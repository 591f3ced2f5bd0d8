/*
 * Outcomes of the version check, chosen by AppCheckRequest.getVersionStatus from the reply's
 * version code.
 */
package net.ixvatro.sqmk.android.lib.request;

/**
 * 版本比较结果枚举类.
 * */
public enum VersionStatus {
    LATEST, NEEDED, RECOMMEND, END, UNKNOWN
}
