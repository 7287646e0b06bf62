/*
 * Holds, as a singleton, whether phone calls are allowed and for which direction type, backed by
 * Configs. Values are read at construction and written to both fields and Configs together by
 * setPhoneCallEnable. When nothing is saved, the defaults are enabled and "all".
 */
package com.pelvaro.telephone;

import android.content.Context;

import com.brivavio.common.Configs;

public class TelephoneController {


    public static final String KEY_CONFIG_ENABLE = "enable";
    public static final String KEY_CONFIG_TYPE = "type";

    public static final String TYPE_IN = "in";
    public static final String TYPE_OUT = "out";
    public static final String TYPE_ALL = "all";


    private static TelephoneController mInstance;
    private Context mContext;
    private boolean mIsEnable = true;
    private String mCurrentType = TYPE_ALL;

    private Configs mConfigs;

    private TelephoneController(Context context) {
        // The application context is kept so the singleton does not hold on to a shorter-lived
        // context.
        mContext = context.getApplicationContext();
        mConfigs = Configs.getInstance(mContext);
        // setPhoneCallEnable keeps these in step with what it saves.
        mIsEnable = mConfigs.getValue(KEY_CONFIG_ENABLE, true);
        mCurrentType = mConfigs.getValue(KEY_CONFIG_TYPE, TYPE_ALL);
    }

    public synchronized static TelephoneController getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TelephoneController(context);
        }
        return mInstance;
    }

    public void setPhoneCallEnable(String type, boolean isEnable) {
        // type is stored as given, without checking it against the TYPE_ constants.
        mCurrentType = type;
        mIsEnable = isEnable;
        mConfigs.save(KEY_CONFIG_TYPE, type);
        mConfigs.save(KEY_CONFIG_ENABLE, isEnable);
    }

    public boolean isPhoneCallEnable() {
        return mIsEnable;
    }

    public String getTelephoneEnableType(){
        return mCurrentType;
    }


}
