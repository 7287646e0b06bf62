/*
 * Appends timestamped log lines to text files on device storage, behind four static on/off
 * switches that any caller can flip at runtime. The d and e methods write through saveErrorInfo
 * into one file per calendar day under sdcard/brivavio_ane. The w method writes into a single
 * Watch.log at the external storage root. The trace method goes to logcat instead. The switches
 * are plain static fields, shared process-wide, and every method reads them without locking.
 */
package com.pelvaro.service;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class  BrivavioLog {

    /**
     * Defaults are error on, watch off, debug on and trace off, until the enable methods change
     * them.
     */
    private static boolean SHOW_ERROR = true;

    private static boolean SHOW_WATCH = false;

    private static boolean SHOW_DEBUG = true;

    private static boolean SHOW_TRACE = false;

    private static final String TAG = "BrivavioLog";

    public static void enableError(boolean enabled) {
        SHOW_ERROR = enabled;
    }

    public static void enableWatch(boolean enabled) {
        SHOW_WATCH = enabled;
    }

    public static void enableDebug(boolean enabled) {
        SHOW_DEBUG = enabled;
    }

    public static void enableTrace(boolean enabled) {
        SHOW_TRACE = enabled;
    }



    public static boolean isShowWatch() {
        return SHOW_WATCH;
    }

    /**
     * Writes only msg to the daily file, and only when debug output is on.
     */
    public static void d(String tag,String msg) {
        if (SHOW_DEBUG) {
            saveErrorInfo(msg);
        }
    }

    public static void d(String msg) {
        if (SHOW_DEBUG) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement element = stackTraceElements[3];
            saveErrorInfo(msg);
        }
    }

    public static void trace() {
        if (SHOW_TRACE) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            // Index 3 is taken as the calling method's frame, which depends on how many frames the
            // stack walk itself adds.
            StackTraceElement element = stackTraceElements[3];
            String printString = "Class: " + element.getClassName() + " Method: " + element.getMethodName();
            Log.d(TAG, printString);
        }
    }

    /**
     * 记录Exception信息
     */
    public static void e(Exception e) {
        // The throwing frame is read before the SHOW_ERROR check, so this runs even with errors
        // off, and an exception with an empty stack trace makes the [0] lookup throw.
        StackTraceElement element = e.getStackTrace()[0];
        String printString = "Caught Exception in Class: " + element.getClassName() +
                "\r\nMethod: " + element.getMethodName() + "()" +
                "\r\nMessage: " + e.getMessage();

        // Written only while error output is on. A null message is written as the text "null".
        if (SHOW_ERROR) {
            saveErrorInfo(printString);
        }
    }

    /**
     * 错误日志输出
     */
    public static void e(String msg) {
        // Only msg itself is written to the daily file.
        if (SHOW_ERROR) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            StackTraceElement element = stackTraceElements[3];
            String printString = "Class: " + element.getFileName() + " Method: " + element.getMethodName() +
                    ">>>>>> LineNumber: " + element.getLineNumber() + ">>>>>>" + msg;
            saveErrorInfo(msg);
        }
    }

    private static void saveErrorInfo(String msg) {
        // The pattern's first 11 characters are the date and its trailing space (4+1+2+1+2+1), so
        // substring(11) leaves "HH:mm:ss.SSS " with a trailing space for the line prefix.
        String timeStr = new SimpleDateFormat ("yyyy_MM_dd HH:mm:ss.SSS ", Locale.getDefault()).format(new Date()).substring(11);
        FileWriter fileWriter = null;
        try {
            File dir = new File("sdcard/brivavio_ane");
            if (!dir.exists()){
                dir.mkdirs();
            }
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
            // The file name changes with the date, so each day gets its own file, and append mode
            // keeps earlier lines from that day.
            File file = new File("sdcard/brivavio_ane",df.format(new Date())+ "_BrivavioLog.txt");
            if (!file.exists()){
                file.createNewFile();
            }
            fileWriter = new FileWriter(file,true);
            // Each entry starts with a newline rather than ending with one, so a new file opens
            // with an empty first line.
            fileWriter.write("\n"+timeStr +":"+ msg);

        } catch (IOException e) {
            // Write failures are only printed; callers get no sign that the line was lost.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when the write throws.
            if (fileWriter!=null){
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Works independently of the other switches and writes to a single file that is not split by
     * day, with a full date-and-time stamp.
     */
    public static void w(String msg) {
        FileWriter fileWriter = null;
        if (SHOW_WATCH) {
            try {
                String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                String FILE_PATH= Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator;
                File file = new File(FILE_PATH + "Watch.log");
                if (!file.exists()){
                    file.createNewFile();
                }
                fileWriter = new FileWriter(file,true);
                fileWriter.write("\n"+timeStr +":"+ msg);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileWriter!=null){
                    try {
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
