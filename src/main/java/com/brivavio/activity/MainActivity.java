/*
 * A settings demo screen for a handheld scanner device, which drives most device features by
 * broadcasting intents: each button handler builds an intent with an action and one or two extras
 * and sends it, leaving the work to whatever service listens. Replies come back the same way,
 * through three receivers that are registered in onResume, removed in onPause, and write the
 * scanned barcode, serial and brand into text views. onCreate starts a helper service, points the
 * scanner's output at the barcode receiver, and requests the serial. Mobile data can also be
 * switched directly through reflection on TelephonyManager, and the APN field is either broadcast
 * for adding or passed to a utility for deletion.
 */
package com.brivavio.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pelvaro.service.ANEServiceHelper;
import com.pelvaro.service.R;
import com.pelvaro.telephone.APNUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends Activity {
	/**
	 * mVBarcode shows both scanned codes and the serial from PDA_ACTION_Receiver; mApn holds the
	 * text that apnAdd and apnDelete read.
	 */
	private EditText mVBarcode,edt_interval,mApn;
	private TextView mTvSn;
	private TextView mBrand;
	private TimePicker mVTime;
	private DatePicker mVDate;
	private TextView mVersion;
	private BarcodeReceiver mBarcodeReceiver;
	private MyBrandReceiver myBrandReceiver;
	
	
	/**
	 * The three receiver fields get new instances on every onResume and are unregistered in
	 * onPause, so each resume/pause pair uses exactly one set.
	 */
	PDA_ACTION_Receiver mPDA_ACTION_Receiver = null;
	/**
	 * Tells the scanner service to report results with action "com.android.receive_scan_action"
	 * under extra "data". These two strings must match the filter built in onResume and the key
	 * BarcodeReceiver reads, or scans never reach the barcode field. Sound, vibration and any end
	 * character are switched off, so the field receives the bare code.
	 */
	private void setBarcodeAction(){
	
		// ACTION_SCANNER_SETTINGS is declared further down, but instance field initializers run at
		// construction, so it is already set when onCreate calls this.
		Intent it = new Intent(ACTION_SCANNER_SETTINGS);
		it.putExtra("action_barcode_broadcast", "com.android.receive_scan_action");
		//set key of data
		it.putExtra("key_barcode_broadcast", "data");
		//no sound play
		it.putExtra("sound_play", false);
		//no vibrate
		it.putExtra("viberate", false);
		//no return-char
		it.putExtra("endchar", "NONE");
		
		sendBroadcast(it);
	}
	
	private final String ACTION_SCANNER_SETTINGS = "com.android.scanner.service_settings";
	/**
	 * Only sends the request; the brand arrives later as "com.android.receive_pda_brand" and is
	 * shown only if MyBrandReceiver is registered at that moment, i.e. between onResume and
	 * onPause.
	 */
	private void getBrand(){
		Intent it = new Intent("com.android.receive_get_pda_brand");
		sendBroadcast(it);
	}

	private class MyBrandReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without the extra are ignored, so the brand label keeps its previous
			// text.
			if(intent.hasExtra("pda_brand")){
				String brand = intent.getStringExtra("pda_brand");
				mBrand.setText(brand);
			}			
		}	
	}
	
	@SuppressWarnings("deprecation")
	private void setInstall(boolean isEnable) {
		ContentValues values = new ContentValues();

		int installSwitch = isEnable ? 1 : 0;
		values.put("value", installSwitch);
		int update = 0;
		try {
			update = getContentResolver().update(Settings.Global.CONTENT_URI, values,
					"name=?", new String[] { "install_non_market_apps" });
			if (update > 0) {
				Log.e("ANEService", "success");
			} else {
				Log.e("ANEService", "fail");
			}
		} catch (Exception e) {
			Log.e("ANEService", e.getMessage());
		}
	}
	
	/**
	 * Shows the app's own versionName with a "ver:" prefix, e.g. versionName "1.2" gives
	 * "ver:1.2"; on any exception the label keeps its layout text.
	 */
	private void showVersion(){
		try {
			String v = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			mVersion.setText("ver:" + v);
		} catch (Exception e) {
		}
	}

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ANEServiceHelper.getInstance(this).startSerivce();
        mVBarcode=findViewById(R.id.edt_barcode);
        edt_interval=findViewById(R.id.edt_interval);
        mVTime=findViewById(R.id.tp_time);
        mVDate=findViewById(R.id.dp_date);
        mTvSn = findViewById(R.id.tv_sn);
        mTvSn.setText("SN：");
        // Only broadcasts the request; the answer can be displayed only once onResume has
        // registered PDA_ACTION_Receiver.
        getSN(null);
        mApn=findViewById(R.id.edt_apn_apn);
        mBrand =findViewById(R.id.tv_brand);
        mMobileStatus = findViewById(R.id.tv_main_mobile_status);
        mVersion = findViewById(R.id.tv_version);
        // Needs mVersion, so it must stay after the lookup on the line above.
        showVersion();
        mVTime.setIs24HourView(true);
        setBarcodeAction();
        setInstall(true);
    }
    
    /**
     * Declared after onCreate but assigned there, so it is set before any button handler can run.
     */
    private TextView mMobileStatus;
 
    
    
    /**
     * Switches data directly rather than by broadcast, then reads it back; the boolean is
     * concatenated as "true" or "false". If the read fails the label shows false whatever the real
     * state.
     */
    public void mobileEnableNew(View view) {
    	setMobileDataState(true);
    	mMobileStatus.setText("状态:"+getMobileDataState());
    }
    
    public void mobileDisableNew(View view) {
    	setMobileDataState(false);
    	mMobileStatus.setText("状态:"+getMobileDataState());
    }


    /**
     * Fills the barcode field with the scanned text from the "data" extra that setBarcodeAction
     * configured; broadcasts without it are ignored.
     */
    private class BarcodeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if(intent.hasExtra("data")){
	            String code = intent.getStringExtra("data");
	            mVBarcode.setText(code);
        	}
        }
    }
    
    private class PDA_ACTION_Receiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Writes the same serial into both the SN label and the barcode field.
			if(intent.getAction().equals("com.android.receive_pda_sn")){				
			    String sn = intent.getStringExtra("pda_sn");
			    mTvSn.setText("获取SN：" + sn);
			    mVBarcode.setText("SN："+sn);
				}
		}
    	
    }
    
    public final String ACTION_SCANNER_KEYDOWN = "android.intent.action.SCANNER_BUTTON_DOWN";
    @Override
    protected void onResume() {
    	// Requests portrait only when a different orientation is currently requested.
    	if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        mBarcodeReceiver=new BarcodeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.android.receive_scan_action");
        registerReceiver(mBarcodeReceiver, intentFilter);
        
        mPDA_ACTION_Receiver=new PDA_ACTION_Receiver();
        IntentFilter intentFilterGetSn = new IntentFilter();
        intentFilterGetSn.addAction("com.android.receive_pda_sn");
        registerReceiver(mPDA_ACTION_Receiver, intentFilterGetSn);
        
        myBrandReceiver = new MyBrandReceiver();
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("com.android.receive_pda_brand");
        registerReceiver(myBrandReceiver, intentFilter2);
        
        
		super.onResume();
		// Sent after the brand receiver is registered, so the reply can be caught.
		getBrand();

    }
    
    @Override
    protected void onPause() {
    	// Unregisters the instances created in the last onResume, keeping every register call
    	// paired with one unregister.
    	unregisterReceiver(mBarcodeReceiver);
    	unregisterReceiver(mPDA_ACTION_Receiver);
    	unregisterReceiver(myBrandReceiver);
    	super.onPause();
    }
    
    /**
     * Shared by the SN button and onCreate (called with null); it only sends the request and shows
     * nothing itself.
     */
    public void getSN(View v){
    	Intent i=new Intent();
        i.setAction("com.android.receive_get_pda_sn");
        sendBroadcast(i);
    }
    
    /**
     * Reads up to 64 chars in a single read from the relative path "data/data/sn" and trims the
     * result; trim also drops the zero chars left in the unfilled buffer, so a 12-char serial plus
     * newline yields just the 12 chars. Returns null on IOException, e.g. when the file is absent.
     */
    public String getSN(){
		BufferedReader br=null;
		InputStreamReader isr=null;
		try{
			char[] rd=new char[64];
			File f=new File("data/data/sn");
			
			isr=new InputStreamReader(new FileInputStream(f));
			br= new BufferedReader (isr);
			br.read(rd, 0, rd.length);
			return new String(rd).trim();
		} catch(IOException e){
			e.printStackTrace();
		}finally{
			try {
				if(br!=null) br.close();
				if(isr!=null) isr.close();
			} catch (IOException e) {
 			}
		}
		return null;
	}
    
    /**
     * Returns null when the path is not a regular file, otherwise the lines joined by "\r\n" with
     * no trailing separator: "a\nb\n" gives "a\r\nb". The separator is added only once sb is
     * non-empty, so leading empty lines vanish: "\nb" gives "b". IOExceptions are rethrown
     * unchecked.
     */
    public static StringBuilder readFile(String filePath) {
		File f = new File(filePath);
		StringBuilder sb = new StringBuilder("");
		if (!f.isFile()) {
			return null;
		}
		BufferedReader br = null;
		try {
			InputStreamReader isr = new InputStreamReader(new FileInputStream(f));
			br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				if (!sb.toString().equals("")) {
					sb.append("\r\n");
				}
				sb.append(line);
			}
		} catch (IOException e) {
			throw new RuntimeException("IOException occurred. ", e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					throw new RuntimeException("IOException occurred. ", e);
				}
			}
		}
		return sb;
	}
    
    /**
     * These six handlers share the action "com.android.service_settings" and each sets one boolean
     * extra: sound, vibration or continuous scanning.
     */
    public void scanner_sound_playOpen(View v){
    	Intent i=new Intent();
        i.setAction("com.android.service_settings");
        i.putExtra("scanner_sound_play", true);
        sendBroadcast(i);
    }
    public void scanner_sound_playClose(View v){
    	Intent i=new Intent();
        i.setAction("com.android.service_settings");
        i.putExtra("scanner_sound_play", false);
        sendBroadcast(i);
    }
    public void scanner_vibrateOpen(View v){
    	Intent i=new Intent();
        i.setAction("com.android.service_settings");
        i.putExtra("scanner_vibrate", true);
        sendBroadcast(i);
    }
    public void scanner_vibrateClose(View v){
    	Intent i=new Intent();
        i.setAction("com.android.service_settings");
        i.putExtra("scanner_vibrate", false);
        sendBroadcast(i);
    }
    public void scanner_scan_continueOpen(View v){
    	Intent i=new Intent();
        i.setAction("com.android.service_settings");
        i.putExtra("scanner_scan_continue", true);
        sendBroadcast(i);
    }
    public void scanner_scan_continueClose(View v){
    	Intent i=new Intent();
        i.setAction("com.android.service_settings");
        i.putExtra("scanner_scan_continue", false);
        sendBroadcast(i);
    }
    
    public void scnStartScan(View v)
	{
    	startScan();
	}

	public void scnStopScan(View v)
	{
		
	}
	
	/**
	 * Broadcasts a scan start, then requests the brand again so the brand label is refreshed on
	 * each scan-button press.
	 */
	private void startScan() { 
		Intent i =new Intent("com.scan.onStartScan");
		sendBroadcast(i);
		getBrand();
	}
	 
  
    /**
     * Home, menu and back toggles pass the strings "on" and "off", not booleans, under
     * "pda_key_home", "pda_key_menu" and "pda_key_back".
     */
    public void homeEnable(View v) {
        
		Intent i = new Intent();
		// set the Action
		i.setAction("com.android.service_settings");
		// specified the ${key-str} and ${key-val}
		i.putExtra("pda_key_home", "on");
		// send the broadcast
		sendBroadcast(i);

	}

	public void homeDisable(View v) {

		Intent i = new Intent();
		// set the Action
		i.setAction("com.android.service_settings");
		// specified the ${key-str} and ${key-val}
		i.putExtra("pda_key_home", "off");
		// send the broadcast
		sendBroadcast(i);	}
	
	private void setHomeKeyEnable(boolean isEnable) {
		Intent i = new Intent();
		// set the Action
		i.setAction("com.android.zto.pda.action.allow_click_home_key");
		// specified the ${key-str} and ${key-val}
		i.putExtra("cmd_id", "7777");
		// cmd_value is sent as a boolean, while cmd_id is a string.
		i.putExtra("cmd_value", isEnable);
		// send the broadcast
		sendBroadcast(i);
	}

	/**
	 * statusBarEnable maps the flag to the "on"/"off" strings that "pda_statusbar" expects.
	 */
	public void statusEnable(View v){
	    statusBarEnable(true);
	}

	public void statusDisable(View v){
	    statusBarEnable(false);
	}


    public void menuEnable(View v) {
        
		Intent i = new Intent();
		// set the Action
		i.setAction("com.android.service_settings");
		// specified the ${key-str} and ${key-val}
		i.putExtra("pda_key_menu", "on");
		// send the broadcast
		sendBroadcast(i);

	}

	public void menuDisable(View v) {

		Intent i = new Intent();
		// set the Action
		i.setAction("com.android.service_settings");
		// specified the ${key-str} and ${key-val}
		i.putExtra("pda_key_menu", "off");
		// send the broadcast
		sendBroadcast(i);	}

	public void backEnable(View v) {
        
		Intent i = new Intent();
		// set the Action
		i.setAction("com.android.service_settings");
		// specified the ${key-str} and ${key-val}
		i.putExtra("pda_key_back", "on");
		// send the broadcast
		sendBroadcast(i);

	}

	public void backDisable(View v) {

		Intent i = new Intent();
		// set the Action
		i.setAction("com.android.service_settings");
		// specified the ${key-str} and ${key-val}
		i.putExtra("pda_key_back", "off");
		// send the broadcast
		sendBroadcast(i);	}
	
	/**
	 * Wi-Fi and mobile both go through setNetworkEnable, which differs only by the "type" string;
	 * this broadcast path is separate from the reflection used by mobileEnableNew.
	 */
	public void wifiEnable(View v) {
		setNetworkEnable(true, "wifi");
	}
	public void wifiDisable(View v) {
		setNetworkEnable(false, "wifi");
	}

	public void mobileEnable(View v) {
		setNetworkEnable(true, "mobile");
	}
	public void mobileDisable(View v) {
		setNetworkEnable(false, "mobile");
	}
	
	private void setNetworkEnable(boolean isEnable, String type) {
		Intent intent = new Intent("com.pelvaro.action.CHANGE_NETWORK_STATE");
		intent.putExtra("type", type);
		intent.putExtra("enable", isEnable);
		sendBroadcast(intent);
	}

    
    /**
     * Calendar.getInstance starts from the current moment, and only year, month, day, hour and
     * minute are replaced, so seconds and milliseconds come from now. DatePicker months are
     * zero-based like Calendar.MONTH, so they pass through unchanged. The result is epoch
     * milliseconds in the default time zone.
     */
    public void setTime(View v){

 		Calendar c = Calendar.getInstance();
 		c.set(Calendar.YEAR, mVDate.getYear());
 		c.set(Calendar.MONTH, mVDate.getMonth());
 		c.set(Calendar.DAY_OF_MONTH, mVDate.getDayOfMonth());
 		c.set(Calendar.HOUR_OF_DAY, mVTime.getCurrentHour());
 		c.set(Calendar.MINUTE, mVTime.getCurrentMinute());
 		Date date = c.getTime();
 		long when = date.getTime();
		
    	Intent i = new Intent();
  		// set the Action
   		i.setAction("com.android.service_settings");
 		// specified the ${key-str} and ${key-val}
 		i.putExtra("pda_systime", when);
 		// send the broadcast
 		sendBroadcast(i);
	}
    
	

	/**
	 * Unlike most toggles here, the boolean is converted to the strings "on" and "off" before
	 * sending.
	 */
	private void statusBarEnable(boolean isEnable) {
		Intent i = new Intent();
  		// set the Action
   		i.setAction("com.android.service_settings");
 		// specified the ${key-str} and ${key-val}
 		i.putExtra("pda_statusbar", isEnable ? "on" : "off");
 		// send the broadcast
 		sendBroadcast(i);
    }

	public void installEnable(View v){
	    setInstallEnable(true);
	}

	public void installDisable(View v){
	    setInstallEnable(false);
	}

	/**
	 * Goes by broadcast, while setInstall, called from onCreate, writes the settings table
	 * directly.
	 */
	private void setInstallEnable(boolean isEnable) {
		Intent i = new Intent();
  		// set the Action
   		i.setAction("com.pelvaro.action.APP_INSTALL_ENABLE");
 		// specified the ${key-str} and ${key-val}
 		i.putExtra("enable", isEnable);
 		// send the broadcast
 		sendBroadcast(i);
	}
	
	public void adbEnable(View v){
	    setAdbEnable(true);
	}

	
	public void adbDisable(View v){
	    setAdbEnable(false);
	}

	private void setAdbEnable(boolean isEnable) {
		Intent i = new Intent();
  		// set the Action
   		i.setAction("com.pelvaro.action.SET_ADB");
 		// specified the ${key-str} and ${key-val}
 		i.putExtra("enable", isEnable);
 		// send the broadcast
 		sendBroadcast(i);
	}
	
	
	/**
	 * Continuous scanning has two routes: this one uses the scanner settings action with
	 * "scan_continue", while scanner_scan_continueOpen uses the general action with
	 * "scanner_scan_continue".
	 */
	public void continueEnable(View v){
	    sendBroadcast(new Intent("com.android.scanner.service_settings").putExtra("scan_continue", true));
	}

	
	public void continueDisable(View v){
	    sendBroadcast(new Intent("com.android.scanner.service_settings").putExtra("scan_continue", false));
	}

	
	/**
	 * The call handlers pass "in", "out" or "all" as the type together with the flag.
	 */
	public void incomingEnable(View v){
	    setCallEnable("in", true);
	}

	
	public void incomingDisable(View v){
	    setCallEnable("in", false);
	}

	
	public void outgoingEnable(View v){
	    setCallEnable("out", true);
	}

	
	public void outgoingDisable(View v){
	    setCallEnable("out", false);
	}

	
	public void callEnable(View v){
	    setCallEnable("all", true);
	}

	
	public void callDisable(View v){
	    setCallEnable("all", false);
	}

	/**
	 * Shutdown and reboot share the "pda_shutdown" extra; only its string value picks the
	 * operation.
	 */
	public void shutdown(View v){
		sendBroadcast(new Intent("com.android.service_settings").putExtra("pda_shutdown", "shutdown"));
	}

	
	public void reboot(View v){
		sendBroadcast(new Intent("com.android.service_settings").putExtra("pda_shutdown", "reboot"));
	}


	private void setCallEnable(String type, boolean flag) {
		Intent i = new Intent();
  		// set the Action
   		i.setAction("com.pelvaro.action.ENABLE_CALL");
 		// specified the ${key-str} and ${key-val}
 		i.putExtra("enable", flag);
 		i.putExtra("type", type);
 		// send the broadcast
 		sendBroadcast(i);
	}

	 /**
	  * getDeclaredMethod finds only methods declared on the runtime class itself, not inherited
	  * ones. Any failure, such as a missing method or denied access, is logged and shown as a
	  * toast instead of propagating.
	  */
	 public void setMobileDataState(boolean enabled) {
	        try {
	            TelephonyManager telephonyService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	            Method setDataEnabled = telephonyService.getClass().getDeclaredMethod("setDataEnabled", boolean.class);
	            if (null != setDataEnabled) {
	                setDataEnabled.invoke(telephonyService, enabled);
	            }
	        } catch (Exception e) {
	            Log.e("TAG1", "Error setting mobile data state", e);
	            Toast.makeText(this, "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();

	        }
	    }
	 
	 /**
	  * Returns false both when data is off and on any failure, so callers cannot tell the two
	  * apart.
	  */
	 public boolean getMobileDataState() {
	        try {
	            TelephonyManager telephonyService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	            Method getDataEnabled = telephonyService.getClass().getDeclaredMethod("getDataEnabled");
	            if (null != getDataEnabled) {
	                return (Boolean) getDataEnabled.invoke(telephonyService);
	            }
	        } catch (Exception e) {
	            Log.e("TAG1", "Error getting mobile data state", e);
	        }
	        return false;
	    }
	 
	 
	/**
	 * Sends the raw field text unvalidated; apnDelete below uses the same text but calls the
	 * utility directly instead of broadcasting.
	 */
	public void apnAdd(View v){
		sendBroadcast(new Intent("com.pelvaro.action.SET_APN").putExtra("apn_data", mApn.getText().toString()));
	}

	
	public void apnDelete(View v){
		APNUtil.apnDelete(this, mApn.getText().toString());
	}

}
