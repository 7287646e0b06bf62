/*
 * Runs as a long-lived foreground service that, once started, registers broadcast receivers
 * through which other apps control the device: status bar, home and other virtual keys, system
 * time, Wi-Fi and mobile data, ADB and unknown-source installs, outgoing-call blocking with a
 * whitelist, APN entries, scanner options, shutdown and reboot, and serial-number and brand
 * queries. startWork creates each receiver and registers it on this service's context, then moves
 * the service to the foreground and sends one serial-number request to its own receiver; stopWork
 * unregisters them. Several receivers use a request/reply scheme: a cmd_id extra is echoed back on
 * a matching rec action. The receivers are inner classes and share the outer fields set during
 * startWork, such as the telephone controller, the whitelist helper, the Configs store and the
 * system-service handles.
 */
package com.pelvaro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelvaro.telephone.APN;
import com.pelvaro.telephone.APNUtil;
import com.pelvaro.telephone.PhoneCallWhiteListHelper;
import com.pelvaro.telephone.TelephoneController;
import com.brivavio.common.Configs;
import com.brivavio.misc.Misc;
import com.brivavio.touch.TouchService;

import java.lang.reflect.Method;

/**
 * Implements the work hooks of AbsWorkService: shouldStopService answers false on each call, and
 * isWorkRunning reports the static isWorking flag, which startWork sets after registration and
 * stopWork clears.
 */
public class ANEService extends AbsWorkService {


    private final String LOG_TAG = "ANEService";

    /**
     * Set in initHomeKeyService before its receiver is registered; HomeKeyEnableReceiver reads and
     * rewrites the virtual-key bitmask through it without a null check.
     */
    private TouchService mTouchService = null;

    // 前台服务ID
    public final int SERVICE_ID = 20200320;

    /**
     * Reflective wrapper around the platform status bar service, reached through
     * setStatusBarExpandable from both StatusBarReceiver and SettingReceiver.
     */
    private StatusBarManager mStatusBarManager = null;

    private StatusBarReceiver mStatusBarReceiver = null;

    private BarcodeReceiver mBarcodeReceiver = null;

    private DateTimeSettingReceiver mDTReceiver = null;

    private NetworkSettingsReceiver mNetReceiver = null;

    private ConnectivityManager mConnectivityManager = null;

    private WifiManager mWifiManager = null;

    private InstallEnableReceiver mInstallEnableReceiver = null;

    private ADBEnableReceiver mADBEnableReceiver = null;

    private TelephoneReceiver mTelephoneReceiver = null;

    private PhoneCallReceiver mPhoneCallReceiver = null;

    /**
     * Holds the call-blocking rule: TelephoneReceiver writes it, and PhoneCallReceiver reads it on
     * each call event.
     */
    private TelephoneController mTCtrl = null;

    private PhoneCallWhiteListReceiver mPCWhiteListReceiver = null;

    /**
     * Receives the whitelist contents and the on/off switch from PhoneCallWhiteListReceiver.
     */
    private PhoneCallWhiteListHelper mPCHelper = null;

    private APNSettingReceiver mAPNSettingReceiver;

    private SettingReceiver mSettingReceiver = null;

    private SNReceiver mSnReceiver = null;

    private BrandReceiver mBrandReceiver = null;

    private MobileSettingReceiver mMobileReceiver = null;

    /**
     * Action BarcodeReceiver is registered for; the scanned text arrives in the extra named by
     * KEY_SEND_BARCODE.
     */
    public final static String ACTION_SEND_BARCODE = "com.android.receive_scan_action";
    public static final String KEY_SEND_BARCODE = "data";

    /**
     * Persistent key/value store assigned first in startWork; SNReceiver caches the last serial
     * number found here and falls back to it when no live lookup succeeds, so it must exist before
     * the self-sent serial request is handled.
     */
    private Configs mConfigs;

    private HomeKeyEnableReceiver   mHomeKeyEnableReceiver = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Each init method creates one receiver, keeps it in its field so unregisterReceivers can find
     * it later, and registers it only for its own action or actions.
     */
    private void initScanner() {
        mBarcodeReceiver = new BarcodeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SEND_BARCODE);
        registerReceiver(mBarcodeReceiver, intentFilter);
    }

    /**
     * The TouchService singleton is taken before the receiver is registered, because the
     * receiver's handler uses it directly.
     */
    private void initHomeKeyService() {
        mTouchService = TouchService.getInstance();

        mHomeKeyEnableReceiver = new HomeKeyEnableReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HomeKeyEnableReceiver.ACTION_HOMEKEY_ENABLE);
        registerReceiver(mHomeKeyEnableReceiver, intentFilter);
    }

    private void initStatusBarManager() {
        mStatusBarManager = new StatusBarManager(this);
        mStatusBarReceiver = new StatusBarReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StatusBarReceiver.ACTION_STATUSBAR_EXPANDABLE);
        registerReceiver(mStatusBarReceiver, intentFilter);
    }

    private void initDateTimeReceiver() {
        mDTReceiver = new DateTimeSettingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DateTimeSettingReceiver.ACTION_DATETIME_SETTING);
        registerReceiver(mDTReceiver, intentFilter);
    }

    private void initNetworkSetting() {
        // Both managers are fetched before the receiver is registered, since
        // NetworkSettingsReceiver calls them without null checks.
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetReceiver = new NetworkSettingsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NetworkSettingsReceiver.ACTION_NETWORK_ENABLE);
        registerReceiver(mNetReceiver, intentFilter);
    }

    private void initInstallReceiver() {
        mInstallEnableReceiver = new InstallEnableReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(InstallEnableReceiver.ACTION_INSTALL_ENABLE);
        registerReceiver(mInstallEnableReceiver, intentFilter);
    }

    private void initADBEnableReceiver() {
        mADBEnableReceiver = new ADBEnableReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ADBEnableReceiver.ACTION_ADB_ENABLE);
        registerReceiver(mADBEnableReceiver, intentFilter);
    }

    /**
     * Wires three receivers: PhoneCallReceiver watches platform call events, while
     * TelephoneReceiver and PhoneCallWhiteListReceiver take configuration; the controller and
     * helper singletons are fetched first because these receivers use them.
     */
    private void initPhoneSettings() {
        mTCtrl = TelephoneController.getInstance(this);
        mPCHelper = PhoneCallWhiteListHelper.getInstance(this);
        mPhoneCallReceiver = new PhoneCallReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Phone-state changes and new outgoing calls share one receiver, and onReceive tells them
        // apart by action.
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(mPhoneCallReceiver, intentFilter);

        mTelephoneReceiver = new TelephoneReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(TelephoneReceiver.ACTION_PHONE_CALL_ENABLE);
        registerReceiver(mTelephoneReceiver, intentFilter1);

        mPCWhiteListReceiver = new PhoneCallWhiteListReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(PhoneCallWhiteListReceiver.ACTION_WHITE_LIST);
        intentFilter2.addAction(PhoneCallWhiteListReceiver.ACTION_WHITE_LIST_ENABLE);
        registerReceiver(mPCWhiteListReceiver, intentFilter2);
    }

    private void initAPNSettings() {
        mAPNSettingReceiver = new APNSettingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(APNSettingReceiver.ACTION_SET_APN);
        registerReceiver(mAPNSettingReceiver, intentFilter);
    }

    private void initScannerSettings() {
        mSettingReceiver = new SettingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SettingReceiver.ACTION_SETTING);
        registerReceiver(mSettingReceiver, intentFilter);
    }

    private void initBrandReceiver() {
        mBrandReceiver = new BrandReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BrandReceiver.ACTION_BRAND);
        registerReceiver(mBrandReceiver, intentFilter);
    }

    private void initMobileEnableReceiver() {
        mMobileReceiver = new MobileSettingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MobileSettingReceiver.ACTION_MOBILE_SETTING);
        registerReceiver(mMobileReceiver, intentFilter);
    }

    private void initSNReceiver(){
        mSnReceiver = new SNReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SNReceiver.ACTION_GET_SN);
        registerReceiver(mSnReceiver, intentFilter);
    }

    /**
     * Passes the flag straight to the reflective disable call; the result is true when the
     * invocation returned without throwing, false otherwise.
     */
    private boolean setStatusBarExpandable(int enable) {
        // 0 可拉下  65536 : 不可拉下
        return mStatusBarManager.disable(enable);
    }



    /**
     * Returns false on every call, so this hook never asks for the service to stop.
     */
    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        return false;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        // Configs must be set before the receivers, because SNReceiver writes to it as soon as the
        // request sent at the end of this method is delivered.
        mConfigs = Configs.getInstance(this);
        initScanner();
        initStatusBarManager();
        initDateTimeReceiver();
        initScannerSettings();
        initSNReceiver();
        initBrandReceiver();
        initHomeKeyService();
        initNetworkSetting();
        initInstallReceiver();
        initADBEnableReceiver();
        initPhoneSettings();
        initAPNSettings();
        initMobileEnableReceiver();
        Log.i(LOG_TAG, "onStartCommand");
        startForeground();
        isWorking = true;

        // Sends the very action SNReceiver was registered for above, so this service's own
        // receiver looks up and caches the serial number at start and broadcasts it to any
        // listener.
        Intent sn_action = new Intent();
        sn_action.setAction("com.android.receive_get_pda_sn");
        sendBroadcast(sn_action);
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // Receivers are released first; isWorking then drops to false so isWorkRunning reports the
        // stop.
        unregisterReceivers();
        isWorking = false;
    }


    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        return isWorking;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent, Void v) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {

    }


    /**
     * 把service设置为前台服务
     */
    private void startForeground() {
        // From Android O a notification must name an existing channel; the package name serves
        // both as the channel id given to the builder and as the id of the channel created below,
        // and the two must match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(this, getPackageName());
            // Tapping the notification starts this service again through a PendingIntent;
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 for the
            // same intent.
            Notification notification = builder.setContentIntent(
                    PendingIntent.getService(this, 0, new Intent(this, ANEService.class), PendingIntent.FLAG_CANCEL_CURRENT))
                    .setSmallIcon(R.mipmap.logo)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setContentTitle("安能APP服务")
                    .setContentText("服务已开启")
                    .build();

            // The channel is created before startForeground posts the notification;
            // IMPORTANCE_NONE gives it the lowest importance level.
            NotificationChannel notificationChannel = new NotificationChannel(getPackageName(), getString(R.string.app_name), NotificationManager.IMPORTANCE_NONE);
            nm.createNotificationChannel(notificationChannel);
            // Assigning flags replaces whatever flags build() set with FLAG_FOREGROUND_SERVICE
            // alone.
            notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
            startForeground(SERVICE_ID, notification);
        } else {
            // Before O the channel-less builder constructor is used; title, text, icon and tap
            // action are the same as above.
            Notification.Builder builder = new Notification.Builder(this);
            Notification notification = builder.setContentIntent(
                    PendingIntent.getService(this, 0, new Intent(this, ANEService.class), PendingIntent.FLAG_CANCEL_CURRENT))
                    .setSmallIcon(R.mipmap.logo)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(false)
                    .setContentTitle("安能APP服务")
                    .setContentText("服务已开启")
                    .build();

            notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
            startForeground(SERVICE_ID, notification);
        }
    }

    public static boolean             result;
    /**
     * Static and volatile, so the running state is shared by every instance and read without
     * locking by isWorkRunning.
     */
    private static volatile boolean    isWorking            = false;
    public static                       String                my_cmd_id="";

    public class BarcodeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(KEY_SEND_BARCODE)) {
                intent.getStringExtra(KEY_SEND_BARCODE);
            }
        }
    }

    /**
     * Handles allow-home-key requests: a request needs a non-empty cmd_id, and only one that also
     * carries cmd_value changes the key and gets a reply on ACTION_REC_HOMEKEY_ENABLE echoing that
     * cmd_id.
     */
    public class HomeKeyEnableReceiver extends BroadcastReceiver {
        public static final String ACTION_HOMEKEY_ENABLE = "com.android.zto.pda.action.allow_click_home_key";
        public static final String ACTION_REC_HOMEKEY_ENABLE = "com.android.zto.pda.action.rec.allow_click_home_key";
        public static final String KEY_HOMEKEY_ENABLE       = "enable";

        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd_id = "";
            if(intent!=null && intent.hasExtra(CMD_ID)){
                cmd_id = intent.getStringExtra(CMD_ID);
            }
            // A missing or empty cmd_id ends handling here with no reply at all.
            if(TextUtils.isEmpty(cmd_id)){
                return;
            }


            if (intent!=null && intent.hasExtra(CMD_VALUE)) {
                // cmd_value true means the key is allowed, hence the negation below; a non-boolean
                // value reads as false and so disables the key.
                boolean set = intent.getBooleanExtra(CMD_VALUE, false);

                setHomeKeyDisabled(!set);

                Intent rec_intent = new Intent(ACTION_REC_HOMEKEY_ENABLE);
                rec_intent.putExtra(CMD_ID, cmd_id);
                // The reply reports true in every case, because setHomeKeyDisabled returns nothing
                // to report.
                rec_intent.putExtra("result", true);
                sendBroadcast(rec_intent);
            }
        }

        /**
         * Toggles only the bit with value 2 in the TouchService virtual-key mask and keeps the
         * other bits, writing only when the wanted state differs. Example: mask 5 (binary 101)
         * with disable true gives 5 | 2 = 7; mask 7 with disable false gives 7 & ~2 = 5.
         */
        private void setHomeKeyDisabled(boolean disable) {
            int flag = mTouchService.getVirKeyDisabled();
            // bit 2: Home键禁用
            boolean disabled = (flag & 2) != 0;
            if (disable != disabled) {
                if (disabled) {
                    mTouchService.setVirKeyDisabled(flag & (~2));
                } else {
                    mTouchService.setVirKeyDisabled(flag | 2);
                }
            }
        }
    }

    /**
     * Reaches the hidden platform StatusBarManager.disable(int) by reflection on the object
     * returned for the "statusbar" system service; ENABLE passes 0 and DISABLE passes its single
     * flag value.
     */
    private class StatusBarManager {
        public static final int ENABLE  = 0;
        public static final int DISABLE = 0x00010000;

        private Method mDisable;
        private Object mManager;

        /**
         * If any lookup fails, the error is only logged and mDisable stays null; each later
         * disable call then throws inside its try and returns false.
         */
        public StatusBarManager(Context context) {
            try {
                mManager = context.getSystemService("statusbar");
                Class<?> manager = Class.forName("android.app.StatusBarManager");
                mDisable = manager.getMethod("disable", int.class);
                mDisable.setAccessible(true);
            } catch (Exception e) {
                Log.i("StatusBarManager", e.getMessage());
            }
        }


        /**
         * Returns true only when the reflective call came back without an exception.
         */
        public boolean disable(int flag) {
            try {
                mDisable.invoke(mManager, flag);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }


    /**
     * Same cmd_id request/reply scheme as the home key receiver, but the reply carries the real
     * result of the reflective status bar call.
     */
    public class StatusBarReceiver extends BroadcastReceiver {
        public static final String ACTION_STATUSBAR_EXPANDABLE = "com.android.zto.pda.action.allow_pull_statusbar";
        public static final String ACTION_REC_STATUSBAR_EXPANDABLE = "com.android.zto.pda.action.rec.allow_pull_statusbar";

        public static final String KEY_STATUSBAR_EXPANDABLE    = "enable";

        @Override
        public void onReceive(Context context, Intent intent) {
            String cmd_id = "";
            if(intent!=null && intent.hasExtra(CMD_ID)){
                cmd_id = intent.getStringExtra(CMD_ID);
            }
            if(TextUtils.isEmpty(cmd_id)){
                return;
            }


            if (intent!=null && intent.hasExtra(CMD_VALUE)) {
                // true maps to ENABLE, so the bar can be pulled down; false, including a
                // non-boolean value, maps to DISABLE.
                boolean visiable = intent.getBooleanExtra(CMD_VALUE, false);
                boolean result = setStatusBarExpandable(visiable ? StatusBarManager.ENABLE
                        : StatusBarManager.DISABLE);

                Intent rec_intent = new Intent(ACTION_REC_STATUSBAR_EXPANDABLE);
                rec_intent.putExtra(CMD_ID, cmd_id);
                rec_intent.putExtra("result", result);
                sendBroadcast(rec_intent);
            }
        }
    }


    /**
     * Sets the wall clock from cmd_value in milliseconds. Once cmd_id is present it replies with
     * result true, whether or not cmd_value was present or the time was applied.
     */
    public class DateTimeSettingReceiver extends BroadcastReceiver {

        public static final String ACTION_DATETIME_SETTING = "com.android.zto.pda.action.set_systime";
        public static final String ACTION_REC_DATETIME_SETTING = "com.android.zto.pda.action.rec.set_systime";
        public static final String KEY_DATETIME_SETTING    = "cmd_value";

        @Override
        public void onReceive(Context context, Intent intent) {

            String cmd_id = "";
            if(intent!=null && intent.hasExtra(CMD_ID)){
                cmd_id = intent.getStringExtra(CMD_ID);
            }
            if(TextUtils.isEmpty(cmd_id)){
                return;
            }


            if (intent.hasExtra(KEY_DATETIME_SETTING)) {
                long mills = intent.getLongExtra(KEY_DATETIME_SETTING, 0L);
                // Applies the value only if its whole seconds stay below Integer.MAX_VALUE
                // (2147483647): 1700000000000 ms gives 1700000000 s and is applied, while
                // 2200000000000 ms gives 2200000000 s and is skipped. The clock change itself
                // depends on the process holding permission to set the time.
                if (mills / 1000 < Integer.MAX_VALUE) {
                    SystemClock.setCurrentTimeMillis(mills);
                }
            }

            Intent rec_intent = new Intent(ACTION_REC_DATETIME_SETTING);
            rec_intent.putExtra(CMD_ID, cmd_id);
            rec_intent.putExtra("result", true);
            sendBroadcast(rec_intent);
        }
    }

    /**
     * Mirrors the init methods: each receiver field that is non-null is unregistered, so receivers
     * whose init never ran are skipped.
     */
    private void unregisterReceivers() {
        if (null != mBarcodeReceiver) {
            unregisterReceiver(mBarcodeReceiver);
        }

        if (null != mHomeKeyEnableReceiver) {
            unregisterReceiver(mHomeKeyEnableReceiver);
        }

        if (null != mStatusBarReceiver) {
            unregisterReceiver(mStatusBarReceiver);
        }

        if (null != mADBEnableReceiver) {
            unregisterReceiver(mADBEnableReceiver);
        }

        if (null != mDTReceiver) {
            unregisterReceiver(mDTReceiver);
        }

        if (null != mInstallEnableReceiver) {
            unregisterReceiver(mInstallEnableReceiver);
        }

        if (null != mNetReceiver) {
            unregisterReceiver(mNetReceiver);
        }

        if (null != mPhoneCallReceiver) {
            unregisterReceiver(mPhoneCallReceiver);
        }

        if (null != mTelephoneReceiver) {
            unregisterReceiver(mTelephoneReceiver);
        }

        if (null != mPCWhiteListReceiver) {
            unregisterReceiver(mPCWhiteListReceiver);
        }

        if (null != mAPNSettingReceiver) {
            unregisterReceiver(mAPNSettingReceiver);
        }

        if (null != mSettingReceiver) {
            unregisterReceiver(mSettingReceiver);
        }

        if (null != mSnReceiver) {
            unregisterReceiver(mSnReceiver);
        }

        if (null != mBrandReceiver) {
            unregisterReceiver(mBrandReceiver);
        }

        if (null != mMobileReceiver) {
            unregisterReceiver(mMobileReceiver);
        }

    }

    /**
     * Applies the TelephoneController rule on each call event; the type string picks the
     * directions covered, "out" or "all" for outgoing calls and "in" or "all" for incoming ones.
     */
    private class PhoneCallReceiver extends BroadcastReceiver {

        @Override public void onReceive(Context context, final Intent intent) {
            String enable_type = mTCtrl.getTelephoneEnableType();
            boolean isPhoneCallEnable = mTCtrl.isPhoneCallEnable();
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                // 拨出
                if ("out".equals(enable_type) || "all".equals(
                        enable_type)) {
                    if (!isPhoneCallEnable) {
                        // NEW_OUTGOING_CALL is an ordered broadcast, and clearing its result data
                        // to null cancels the call; so an outgoing call is blocked only when the
                        // type covers outgoing calls and calls are disabled.
                        setResultData(null);
                    }
                }
            } else {
                // 呼入
                if ("in".equals(enable_type) || "all".equals(
                        enable_type)) {
                    // 呼入暂不处理
                }
            }
        }
    }


    /**
     * Needs both the type and enable extras; "mobile" goes through the reflective
     * ConnectivityManager path, "wifi" through WifiManager, and any other type is ignored. A
     * non-boolean enable value reads as false.
     */
    public class NetworkSettingsReceiver extends BroadcastReceiver {
        public static final String ACTION_NETWORK_ENABLE  = "com.pelvaro.action.CHANGE_NETWORK_STATE";

        public static final String TYPE_MOBILE = "mobile";
        public static final String TYPE_WIFI   = "wifi";

        public static final String KEY_NETWORK_ENABLE_TYPE  = "type";
        public static final String KEY_NETWORK_ENABLE_VALUE = "enable";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(KEY_NETWORK_ENABLE_TYPE) && intent.hasExtra(
                    KEY_NETWORK_ENABLE_VALUE)) {
                String type = intent.getStringExtra(KEY_NETWORK_ENABLE_TYPE);
                boolean enabled = intent.getBooleanExtra(KEY_NETWORK_ENABLE_VALUE, false);
                if (TYPE_MOBILE.equals(type)) {
                    setMobileEnable(enabled);
                } else if (TYPE_WIFI.equals(type)) {
                    setWifiEnable(enabled);
                }
            }
        }


        private void setWifiEnable(boolean enable) {
            mWifiManager.setWifiEnabled(enable);
        }

        /**
         * Calls setMobileDataEnabled(boolean), found by name among the methods declared on the
         * manager's runtime class; any lookup or invocation failure is only logged, so the sender
         * gets no signal back.
         */
        private void setMobileEnable(boolean enable) {
            try {
                mConnectivityManager.getClass().getDeclaredMethod(
                        "setMobileDataEnabled", boolean.class)
                        .invoke(mConnectivityManager, enable);
            } catch (Exception e) {
                Log.i("ANEService", e.getMessage());
            }

        }
    }


    /**
     * Writes 1 or 0 into the Settings.Global row named by Settings.Secure.INSTALL_NON_MARKET_APPS
     * through the settings content provider; a non-boolean enable value reads as false.
     */
    public class InstallEnableReceiver extends BroadcastReceiver {
        public static final String ACTION_INSTALL_ENABLE  = "com.pelvaro.action.APP_INSTALL_ENABLE";
        public static final String KEY_INSTALL_ENABLE = "enable";

        @Override public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra(KEY_INSTALL_ENABLE)) {
                boolean enabled = intent.getBooleanExtra(KEY_INSTALL_ENABLE, false);
                setInstallEnable(enabled);
            }
        }

        private void setInstallEnable(boolean enable) {
            ContentValues values = new ContentValues();
            values.put(Settings.Global.VALUE, enable ? 1 : 0);
            try {
                // update returns the number of matching rows it changed, so 0 is logged as fail; a
                // thrown exception, such as a permission refusal, is logged with its message
                // instead.
                int result = getContentResolver().update(Settings.Global.CONTENT_URI,
                        values, Settings.Global.NAME + "=?",
                        new String[] { Settings.Secure.INSTALL_NON_MARKET_APPS });
                if (result > 0) {
                    Log.e("ANEService", "success");
                } else {
                    Log.e("ANEService", "fail");
                }
            } catch (Exception e) {
                Log.e("ANEService", e.getMessage());
            }
        }
    }

    /**
     * Same provider write as InstallEnableReceiver, aimed at the Settings.Global.ADB_ENABLED row;
     * here a present but non-boolean enable value defaults to true, which turns ADB on.
     */
    public class ADBEnableReceiver extends BroadcastReceiver {
        public static final String ACTION_ADB_ENABLE  = "com.pelvaro.action.SET_ADB";
        public static final String KEY_ADB_ENABLE = "enable";

        @Override public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra(KEY_ADB_ENABLE)) {
                boolean enabled = intent.getBooleanExtra(KEY_ADB_ENABLE, true);
                setADBEnable(enabled);
            }
        }

        private void setADBEnable(boolean enable) {
            ContentValues values = new ContentValues();
            values.put(Settings.Global.VALUE, enable ? 1 : 0);
            try {
                int result = getContentResolver().update(Settings.Global.CONTENT_URI,
                        values, Settings.Global.NAME + "=?",
                        new String[] { Settings.Global.ADB_ENABLED });
                if (result > 0) {
                    Log.i("ANEService", "success");
                } else {
                    Log.i("ANEService", "fail");
                }
            } catch (Exception e) {
                Log.e("ANEService", e.getMessage());
            }

        }
    }


    /**
     * Stores the call rule in TelephoneController only when both extras are present; type is
     * passed on as received, and PhoneCallReceiver later compares it with "out", "in" and "all". A
     * non-boolean enable value defaults to true.
     */
    public class TelephoneReceiver extends BroadcastReceiver {
        public static final String ACTION_PHONE_CALL_ENABLE  = "com.pelvaro.action.ENABLE_CALL";

        public static final String KEY_TELEPHONE_ENABLE_TYPE  = "type";
        public static final String KEY_TELEPHONE_ENABLE       = "enable";


        @Override public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra(KEY_TELEPHONE_ENABLE) && intent.hasExtra(
                    KEY_TELEPHONE_ENABLE_TYPE)) {
                String type = intent.getStringExtra(KEY_TELEPHONE_ENABLE_TYPE);
                boolean enable = intent.getBooleanExtra(KEY_TELEPHONE_ENABLE, true);
                mTCtrl.setPhoneCallEnable(type, enable);
            }
        }
    }


    /**
     * One receiver for two actions: ACTION_WHITE_LIST hands the list and mode strings to the
     * helper and needs both extras, while ACTION_WHITE_LIST_ENABLE switches whitelisting on or
     * off, a non-boolean value reading as false. Any other combination is ignored.
     */
    public class PhoneCallWhiteListReceiver extends BroadcastReceiver {
        public static final String ACTION_WHITE_LIST_ENABLE  = "com.pelvaro.action.SWITCH_CALL_WHITE_LIST";
        public static final String ACTION_WHITE_LIST  = "com.pelvaro.action.SET_CALL_WHITE_LIST";

        public static final String KEY_WHITE_LIST  = "list";
        public static final String KEY_WHITE_LIST_ENABLE  = "enable";
        public static final String KEY_WHITE_LIST_MODE  = "mode";

        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(ACTION_WHITE_LIST.equals(action) && intent.hasExtra(KEY_WHITE_LIST) && intent.hasExtra(KEY_WHITE_LIST_MODE)){
                String list = intent.getStringExtra(KEY_WHITE_LIST);
                String type = intent.getStringExtra(KEY_WHITE_LIST_MODE);
                mPCHelper.setWhiteList(list, type);
            } else if(ACTION_WHITE_LIST_ENABLE.equals(action) && intent.hasExtra(KEY_WHITE_LIST_ENABLE)){
                boolean enabled = intent.getBooleanExtra(KEY_WHITE_LIST_ENABLE, false);
                mPCHelper.setWhiteListEnable(enabled);
            }
        }
    }

    /**
     * Builds an APN whose apn and name are both the given string, bound to the operator code of
     * the current SIM.
     */
    public class APNSettingReceiver extends BroadcastReceiver {
        public static final String ACTION_SET_APN  = "com.pelvaro.action.SET_APN";

        public static final String KEY_SET_APN  = "apn_data";


        @Override public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(KEY_SET_APN)) {
                APN apn = new APN();
                apn.apn = intent.getStringExtra(KEY_SET_APN);
                apn.name = apn.apn;
                apn.numeric = APNUtil.getSIMNumeric(context);
                // mcc: the first three digits, mnc: the rest; no SIM, no APN
                if (apn.numeric != null && apn.numeric.length() > 3) {
                    // For example a numeric of "12345" gives mcc "123" and mnc "45".
                    apn.mcc = apn.numeric.substring(0, 3);
                    apn.mnc = apn.numeric.substring(3);
                    APNUtil.addAPN(context, apn);
                }
            }
        }
    }

    /**
     * Handles the settings action in two stages. Scanner options found in the request are copied
     * under the scanner service's shorter key names and forwarded as one broadcast, and handling
     * ends there. Only a request with none of them reaches the system commands, of which just the
     * first present one runs, in the order shutdown, time, status bar, home, menu, back.
     */
    public class SettingReceiver extends BroadcastReceiver {
        /* Scanner Keys */
        public static final String ACTION_SCANNER_KEYDOWN  = "android.intent.action.SCANNER_BUTTON_DOWN";

        public static final int    ENABLE  = 0;
        public static final int    DISABLE = 0x00010000;
        /* Settings */
        public static final String ACTION_SETTING  = "com.android.service_settings";
        public static final String ON  = "on";
        public static final String OFF = "off";
        /* Cmds */
        public static final String SYS_SHUTDOWN  = "pda_shutdown";
        public static final String SYS_SN        = "pda_sn";
        public static final String SHUT_DONW     = "shutdown";
        public static final String REBOOT        = "reboot";
        public static final String SYS_TIME      = "pda_systime";
        public static final String SYS_STATUSBAR = "pda_statusbar";
        public static final String SYS_BRAND     = "pda_brand";
        public static final String SYS_HOME      = "pda_key_home";
        public static final String SYS_BACK      = "pda_key_back";
        public static final String SYS_MENU      = "pda_key_menu";
        /* Scanner Settings */

        public static final String ACTION_SCANNER_SETTINGS  = "com.android.scanner.service_settings";
        public static final String KEY_PREFIX       = "scanner_prefix";
        public static final String KEY_SUFFIX       = "scanner_suffix";
        public static final String KEY_SOUND        = "scanner_sound_play";
        public static final String KEY_VIBRATE      = "scanner_vibrate";
        public static final String KEY_CONTINUE     = "scanner_scan_continue";
        public static final String KEY_INTERVAL     = "scanner_interval";

        public static final String KEY_SCANNER_PREFIX       = "prefix";
        public static final String KEY_SCANNER_SUFFIX       = "suffix";
        public static final String KEY_SCANNER_SOUND        = "sound_play";
        public static final String KEY_SCANNER_VIBRATE      = "viberate";
        public static final String KEY_SCANNER_CONTINUE     = "scan_continue";
        public static final String KEY_SCANNER_INTERVAL     = "interval";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_SETTING)) {
                Intent scannerSettings = new Intent(ACTION_SCANNER_SETTINGS);
                if (intent.hasExtra(KEY_SOUND)) {
                    scannerSettings.putExtra(KEY_SCANNER_SOUND, intent.getBooleanExtra(
                            KEY_SOUND, false));
                }
                if (intent.hasExtra(KEY_VIBRATE)) {
                    scannerSettings.putExtra(KEY_SCANNER_VIBRATE, intent.getBooleanExtra(
                            KEY_VIBRATE, false));
                }
                if (intent.hasExtra(KEY_CONTINUE)) {
                    scannerSettings.putExtra(KEY_SCANNER_CONTINUE, intent.getBooleanExtra(
                            KEY_CONTINUE, false));
                }

                if (intent.hasExtra(KEY_PREFIX)) {
                    scannerSettings.putExtra(KEY_SCANNER_PREFIX, intent.getStringExtra(KEY_PREFIX));
                }
                if (intent.hasExtra(KEY_SUFFIX)) {
                    scannerSettings.putExtra(KEY_SCANNER_SUFFIX, intent.getStringExtra(KEY_SUFFIX));
                }
                // getExtras returns null on an intent that never received an extra, so both checks
                // are needed before deciding whether anything was copied.
                if (scannerSettings.getExtras() != null && !scannerSettings.getExtras().isEmpty()) {
                    sendBroadcast(scannerSettings);
                    // Because of this return, scanner options and system commands are never
                    // handled from the same request.
                    return;
                }

                // SYS_SHUTDOWN takes "shutdown" or "reboot"; any other value does nothing.
                if (intent.hasExtra(SYS_SHUTDOWN)) {
                    String shutdown = intent.getStringExtra(SYS_SHUTDOWN);
                    if (shutdown.equals(SHUT_DONW)) {
                        try {
                            DeviceRebootShutDown.shutDown(context);
                        } catch (Exception e) {
                            Log.e("ANEService", "关机异常:" + e.getMessage());
                        }
                    } else if (shutdown.equals(REBOOT)) {
                        DeviceRebootShutDown.reboot(context);
                    }
                } else if (intent.hasExtra(SYS_TIME)) {
                    long mills = intent.getLongExtra(SYS_TIME, 0L);
                    // Same seconds-below-Integer.MAX_VALUE guard as DateTimeSettingReceiver, but
                    // no reply is sent here.
                    if (mills / 1000 < Integer.MAX_VALUE) {
                        SystemClock.setCurrentTimeMillis(mills);
                    }
                } else if (intent.hasExtra(SYS_STATUSBAR)) {
                    String statusbar = intent.getStringExtra(SYS_STATUSBAR);
                    // Only the exact strings on and off act; anything else leaves the status bar
                    // as it is.
                    if (statusbar.equals(ON)) {
                        setStatusBarExpandable(StatusBarManager.ENABLE);
                    } else if (statusbar.equals(OFF)) {
                        setStatusBarExpandable(StatusBarManager.DISABLE);
                    }
                } else if (intent.hasExtra(SYS_HOME)) {
                    String home = intent.getStringExtra(SYS_HOME);
                    // on matches in any letter case, off only in lower case, and other values are
                    // ignored; the menu and back keys below follow the same rule.
                    if (home.equalsIgnoreCase(ON)) {
                        setHomeKeyDisabled(false);
                    } else if (home.equals(OFF)) {
                        setHomeKeyDisabled(true);
                    }
                } else if (intent.hasExtra(SYS_MENU)) {
                    String menu = intent.getStringExtra(SYS_MENU);
                    if (menu.equalsIgnoreCase(ON)) {
                        // The menu key maps to the vkey3_disabled setting and the back key to
                        // vkey1_disabled; a value of true disables the key.
                        setValue("vkey3_disabled", false);
                    } else if (menu.equals(OFF)) {
                        setValue("vkey3_disabled", true);
                    }
                } else if (intent.hasExtra(SYS_BACK)) {
                    String back = intent.getStringExtra(SYS_BACK);
                    if (back.equalsIgnoreCase(ON)) {
                        setValue("vkey1_disabled", false);
                    } else if (back.equals(OFF)) {
                        setValue("vkey1_disabled", true);
                    }
                }
            }
        }

        /**
         * Unlike the TouchService path in HomeKeyEnableReceiver, this sends two setting
         * broadcasts, disable_key_home and vkey2_disabled, both with the same value.
         */
        private void setHomeKeyDisabled(boolean disable) {
            setValue("disable_key_home", disable);
            setValue("vkey2_disabled", disable);
        }

        /**
         * Sends each change as a key and string value on a settings-changed broadcast; the value
         * goes through string concatenation, so true becomes "true". Applying the change is left
         * to whatever listens for that action.
         */
        private void setValue(String key, Object val) {
            Intent settingChanged = new Intent("com.brivavio.featuresettings.SETTINGS_CHANGED");
            settingChanged.putExtra("key", key);
            settingChanged.putExtra("value", "" + val);
            sendBroadcast(settingChanged);
        }
    }


    /**
     * GetSN
     */
    public class SNReceiver extends BroadcastReceiver {

        public static final String ACTION_GET_SN = "com.android.receive_get_pda_sn";
        public static final String ACTION_REC_GET_SN = "com.android.receive_pda_sn";

        public static final String KEY_SN     = "pda_sn";


        @Override
        public void onReceive(Context context, Intent intent) {
            // Answers a serial-number request on ACTION_REC_GET_SN. Sources are tried in order:
            // Misc, then two system properties; a non-empty result is saved in Configs, otherwise
            // the last saved value is sent, which may be empty.
            if (intent.getAction().equals(ACTION_GET_SN)) {
                //使用Misc获取sn
                String sn = getSN();

                Log.i(LOG_TAG, "getSN："+ sn);
                if(TextUtils.isEmpty(sn)){
                    //使用系统属性获取
                    sn =  SystemProperties.get("sys.device.id", "");
                    Log.i(LOG_TAG, "getSN为空，执行SystemProperties.get1："+ sn);
                    if (TextUtils.isEmpty(sn)) {
                        sn = SystemProperties.get("gsm.brivavio.deviceid", "");
                        Log.i(LOG_TAG, "getSN为空，执行SystemProperties.get2："+ sn);
                    }
                }


                // Only a non-empty value overwrites the saved copy, so a failed lookup leaves the
                // previously cached serial in place.
                if(sn!=null && sn.length()>0){
                    mConfigs.save(KEY_SN, sn);
                }else{
                    //使用备用key
                    sn = mConfigs.getValue(KEY_SN, "");
                    Log.i(LOG_TAG, "备用keySn："+ sn);
                }


                BrivavioLog.d("sn="+sn);
                Intent rec = new Intent();
                rec.setAction(ACTION_REC_GET_SN);
                // When the value contains commas only the text before the first one is sent, so
                // "AB12,CD34" yields "AB12"; without a comma the whole value goes out, possibly
                // empty.
                if(sn!=null&& sn.indexOf(",")>-1){
                    rec.putExtra(KEY_SN, sn.split(",")[0]);
                }else {
                    rec.putExtra(KEY_SN, sn);
                }
                sendBroadcast(rec);
            }
        }

        /**
         * Wraps Misc.getSN so any exception becomes an empty string, which sends onReceive on to
         * the system properties.
         */
        public String getSN() {

            try {
                return new Misc().getSN();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return  "";
        }

    }

    /**
     * Extra names shared by the cmd_id request/reply receivers: cmd_id identifies a request and is
     * echoed in the reply, cmd_value carries its argument.
     */
    private String CMD_ID  = "cmd_id";
    private String CMD_VALUE  = "cmd_value";




    /**
     * Answers a brand query with a fixed brand string under KEY_BRAND on ACTION_SEND_BRAND; the
     * request's extras are not read.
     */
    public class BrandReceiver extends BroadcastReceiver {

        public static final String ACTION_BRAND = "com.android.receive_get_pda_brand";
        public static final String ACTION_SEND_BRAND = "com.android.receive_pda_brand";

        public static final String KEY_BRAND     = "pda_brand";

        private final String BRAND = "BRIVAVIO";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_BRAND)) {
                Intent brand = new Intent();
                brand.setAction(ACTION_SEND_BRAND);
                brand.putExtra(KEY_BRAND, BRAND);
                sendBroadcast(brand);
            }
        }
    }

    /**
     * A second mobile-data switch, separate from NetworkSettingsReceiver: it goes through
     * setMobileDataState and TelephonyManager instead of ConnectivityManager, and a non-boolean
     * enable value reads as false.
     */
    private class MobileSettingReceiver extends BroadcastReceiver {
        public static final String ACTION_MOBILE_SETTING  = "com.yunda.service.ACTION_MOBILE_SETTING";
        public static final String KEY_MOBILE_SETTING_ENABLE = "enable";

        @Override public void onReceive(Context context, Intent intent) {
            if(intent.hasExtra(KEY_MOBILE_SETTING_ENABLE)){
                boolean enable = intent.getBooleanExtra(KEY_MOBILE_SETTING_ENABLE, false);
                setMobileDataState(enable);
            }
        }
    }


    /**
     * Invokes setDataEnabled(boolean), found by name among the methods declared on the
     * TelephonyManager's runtime class. On any failure, such as a missing method or a refused
     * call, it logs the error and shows a short toast asking the user to check that a SIM card is
     * inserted.
     */
    public void setMobileDataState(boolean enable) {
        try {
            TelephonyManager telephonyService = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            //通过反射获取setDataEnabled方法
            Method setDataEnabled = telephonyService.getClass().getDeclaredMethod("setDataEnabled", boolean.class);

            if (null != setDataEnabled) {
                setDataEnabled.invoke(telephonyService, enable);
            }
        } catch (Exception e) {
            Log.e("TAG1", "Error setting mobile data state", e);
            Toast.makeText(this,"错误: 移动网络设置失败, 请确认是否插入SIM卡!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the state through the same reflective lookup, of getDataEnabled; it returns false both
     * when data is off and when the lookup or call fails, so false alone cannot tell the two
     * apart.
     */
    public boolean getMobileDataState() {
        try {

            TelephonyManager telephonyService = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // 通过反射获取getDataEnabled方法
            Method getDataEnabled = telephonyService.getClass().getDeclaredMethod("getDataEnabled");

            if (null != getDataEnabled) {
                return (Boolean) getDataEnabled.invoke(telephonyService);
            }
        } catch (Exception e) {
            Log.e("TAG1", "Error getting mobile data state", e);
        }
        return false;
    }
}
