/*
 * Keeps a phone-number allow list in memory as a singleton and mirrors it to Configs as one
 * comma-joined string under a fixed key. The list is loaded once in the constructor. setWhiteList
 * then changes it by mode and saves the whole list after each change. The enable flag is only
 * saved here, not held in memory.
 */
package com.pelvaro.telephone;

import android.content.Context;
import android.text.TextUtils;

import com.brivavio.common.Configs;
import com.brivavio.common.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneCallWhiteListHelper {

    private static PhoneCallWhiteListHelper mInstance;

    private final String KEY_CONFIG_WHITELIST = "phone_whitelist";
    private final String KEY_CONFIG_WHITELIST_ENABLE = "phone_whitelist_enable";

    /**
     * Starts from the saved list, empty when none. getWhiteList hands out this live list.
     */
    private List<String> mWhiteList;

    public static final String MODE_ADD = "add";
    public static final String MODE_REMOVE = "remove";
    public static final String MODE_REPLACE = "replace";

    private Configs mConfigs;

    private PhoneCallWhiteListHelper(Context context) {
        mConfigs = Configs.getInstance(context);
        mWhiteList = new ArrayList<>(Arrays.asList(
                TextUtils.split(mConfigs.getValue(KEY_CONFIG_WHITELIST, ""), ",")));
    }

    /**
     * The Context from the first call is the one used to obtain Configs; later contexts are
     * ignored.
     */
    public synchronized static PhoneCallWhiteListHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PhoneCallWhiteListHelper(context);
        }
        return mInstance;
    }


    public List<String> getWhiteList() {
        return mWhiteList;
    }


    public void setWhiteList(String number, String mode) {
        if (!TextUtils.isEmpty(number)) {
            // String.split drops trailing empty pieces, so "111,222," gives [111, 222], while
            // "111,,222" keeps an empty middle entry.
            List<String> numbers = Arrays.asList(number.split(","));
            if (numbers.size() > 0) {
                // Example: the list [111] with "111,222" in add mode becomes [111, 222] and is
                // saved as "111,222".
                if (MODE_ADD.equals(mode)) {
                    for (String num : numbers) {
                        if (!mWhiteList.contains(num)) {
                            mWhiteList.add(num);
                        }
                    }
                } else if (MODE_REMOVE.equals(mode)) {
                    for (String num : numbers) {
                        if (mWhiteList.contains(num)) {
                            // remove(Object) takes out the first equal entry, and the add path
                            // never stores duplicates.
                            mWhiteList.remove(num);
                        }
                    }
                } else if (MODE_REPLACE.equals(mode)) {
                    // modifiable copy so later add/remove calls work
                    mWhiteList = new ArrayList<>(numbers);
                }

                // This also runs for an unknown mode, re-saving the list unchanged.
                mConfigs.save(KEY_CONFIG_WHITELIST, StringUtils.join(mWhiteList.toArray(), ','));
            }
        }
    }

    public void setWhiteListEnable(boolean isEnable) {
        mConfigs.save(KEY_CONFIG_WHITELIST_ENABLE, isEnable);
    }


}
