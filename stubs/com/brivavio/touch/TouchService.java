/*
 * Stand-in for the terminal's own TouchService, which can't be had: it keeps the virtual-key
 * disable flags (bit 2: Home) that the device's touch driver would apply.
 */
package com.brivavio.touch;

public class TouchService {

    private static TouchService mInstance;

    private int mVirKeyDisabled = 0;

    public static synchronized TouchService getInstance() {
        if (mInstance == null) {
            mInstance = new TouchService();
        }
        return mInstance;
    }

    public int getVirKeyDisabled() {
        return mVirKeyDisabled;
    }

    public void setVirKeyDisabled(int flags) {
        mVirKeyDisabled = flags;
    }
}
