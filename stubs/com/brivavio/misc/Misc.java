/*
 * Stand-in for the terminal's own Misc library, which can't be had: it reads the SN from the
 * device file that MainActivity.getSN() reads too.
 */
package com.brivavio.misc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Misc {

    private static final String SN_FILE = "data/data/sn";

    /**
     * The SN as the device file holds it, or "" when there is none.
     */
    public String getSN() {
        try (BufferedReader reader = new BufferedReader(new FileReader(SN_FILE))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
