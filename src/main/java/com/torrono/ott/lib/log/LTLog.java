/*
 * Static logging front end that labels each message with its caller's class, method and line. Each
 * of the four level methods builds that label, sends the message to Printer for console output,
 * and records it through LogManager.addLog under a one-letter level code.
 */
package com.torrono.ott.lib.log;

import android.text.TextUtils;

import com.torrono.ott.lib.log.utils.DateUtil;

public class LTLog {

    public static String TAG_MEDIA = "AcmeModuleMedia";
    public static String TAG_VOICE = "AcmeModuleVoice";
    public static String TAG_PAY = "AcmeModulePay";
    public static String TAG_IM = "AcmeModuleIM";
    public static String TAG_COMMON = "AcmeModuleCommon";
    public static String TAG_KARAOK = "AcmeModuleKaraok";
    public static String TAG_HARDWARE = "AcmeModuleHardware";
    public static String TAG_JS = "weexjs";


    public static void i(String tag, String msg) {
        tag = generateTag(tag, getCallerStackTraceElement());
        Printer.showlog(2, tag, msg);
        LogManager.addLog("I", tag, msg);
    }

    public static void d(String tag, String msg) {
        tag = generateTag(tag, getCallerStackTraceElement());
        Printer.showlog(5, tag, msg);
        LogManager.addLog("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        tag = generateTag(tag, getCallerStackTraceElement());
        Printer.showlog(4, tag, msg);
        LogManager.addLog("E", tag, msg);
    }

    public static void w(String tag, String msg) {
        tag = generateTag(tag, getCallerStackTraceElement());
        Printer.showlog(3, tag, msg);
        LogManager.addLog("W", tag, msg);
    }



    private static String generateTag(String tag, StackTraceElement caller) {
        String TAG = "%s.%s(Line:%d)";
        String callerClazzName = caller.getClassName();
        // Keeps only the simple class name; with no dot, lastIndexOf gives -1, so the substring
        // starts at 0 and the whole name stays.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        TAG = String.format(TAG, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        if (!TextUtils.isEmpty(tag)) {
            TAG = tag+" "+ DateUtil.getCurTime(DateUtil.FORMAT_YYYY_MM_DD_HH_MM_SS) + " [ " + TAG + " ]";
        }
        return TAG;
    }

    // Frame of the code that called one of the LTLog methods
    private static StackTraceElement getCallerStackTraceElement() {
        // Index 4 skips the frames of the stack lookup, this method and the level method, so it is
        // right only when called directly from i, d, e or w; an extra wrapper layer would shift it
        // to the wrong frame.
        return Thread.currentThread().getStackTrace()[4];
    }
}
