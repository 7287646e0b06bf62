/*
 * Checks the scan button and scan results on the screen, and the APN buttons and APNUtil. It runs
 * them against a shadow content resolver that records inserts, updates and deletes and serves fake
 * cursors.
 */
package com.pelvaro.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.pelvaro.telephone.APN;
import com.pelvaro.telephone.APNUtil;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

public class ScreenTest extends AppHost {

    @Test
    public void scanButtonAndScanResult() {
        launchAll();
        click("Scan");
        assertNotNull(sent("com.scan.onStartScan"));
        send(new Intent("com.android.receive_scan_action").putExtra("data", "6901234567892"));
        // The scan result's data extra lands in the barcode field; StartTest shows that start-up
        // tells the scanner to use this extra.
        assertEquals("6901234567892", text(R.id.edt_barcode));
    }

    private void typeApn(String apn) {
        ((EditText) screen.get().findViewById(R.id.edt_apn_apn)).setText(apn);
    }

    @Test
    public void apnAddInsertsCarrierFromSimOperator() {
        launchAll();
        typeApn("cmnet");
        click("Add APN");
        // With no SIM operator set, nothing is inserted, so the carrier has to come from the SIM.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46011");
        click("Add APN");
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals("content://telephony/carriers", inserts.get(0).getUri().toString());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("cmnet", values.getAsString("apn"));
        assertEquals("cmnet", values.getAsString("name"));
        // Traced: 46011 gives mcc 460 from its first three digits and mnc 11 from the rest, and
        // the typed APN also names the row.
        assertEquals("46011", values.getAsString("numeric"));
        assertEquals("460", values.getAsString("mcc"));
        assertEquals("11", values.getAsString("mnc"));
        assertFalse(values.containsKey("proxy"));
    }

    /** A query's result: one row with this _id, or no row for 0. */
    private static class Rows extends BaseCursor {
        private final int id;

        Rows(int id) {
            this.id = id;
        }

        @Override public boolean moveToFirst() { return id > 0; }
        @Override public int getColumnIndex(String column) { return 0; }
        @Override public int getInt(int column) { return id; }
        @Override public void close() {}
    }

    @Test
    public void apnAddReportsNewRowMadeDefault() {
        // There is no launch here, so the first update comes from addAPN and not from app start,
        // which writes a settings update of its own.
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // Queries on any URI not set below get one row with _id 7; the carriers URI gets no row,
        // so the APN counts as new.
        resolver.setCursor(new Rows(7));
        resolver.setCursor(Uri.parse("content://telephony/carriers"), new Rows(0));
        APN apn = new APN();
        apn.apn = "cmnet";
        assertTrue(APNUtil.addAPN(app, apn));
        ShadowContentResolver.UpdateStatement preferred = resolver.getUpdateStatements().get(0);
        assertEquals("content://telephony/carriers/preferapn", preferred.getUri().toString());
        // The id written as the preferred APN is the 7 served by the default cursor.
        assertEquals(7, (int) preferred.getContentValues().getAsInteger("apn_id"));
    }

    @Test
    public void apnDeleteDeletesTypedApn() {
        launchAll();
        typeApn("cmnet");
        click("Delete APN");
        ShadowContentResolver.DeleteStatement delete = shadowOf(app.getContentResolver()).getDeleteStatements().get(0);
        assertEquals("content://telephony/carriers", delete.getUri().toString());
        // The delete matches the typed APN through a bound argument, not by row id.
        assertEquals("apn=?", delete.getWhere());
        assertArrayEquals(new String[] {"cmnet"}, delete.getSelectionArgs());
    }
}
