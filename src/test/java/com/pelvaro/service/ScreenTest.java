package com.pelvaro.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

public class ScreenTest extends AppHost {

    @Test
    public void scanButtonAndScanResult() {
        launchAll();
        click("Scan");
        assertNotNull(sent("com.scan.onStartScan"));
        send(new Intent("com.android.receive_scan_action").putExtra("data", "6901234567892"));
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
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46011");
        click("Add APN");
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals("content://telephony/carriers", inserts.get(0).getUri().toString());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("cmnet", values.getAsString("apn"));
        assertEquals("cmnet", values.getAsString("name"));
        assertEquals("46011", values.getAsString("numeric"));
        assertEquals("460", values.getAsString("mcc"));
        assertEquals("11", values.getAsString("mnc"));
    }

    @Test
    public void apnDeleteDeletesTypedApn() {
        launchAll();
        typeApn("cmnet");
        click("Delete APN");
        ShadowContentResolver.DeleteStatement delete = shadowOf(app.getContentResolver()).getDeleteStatements().get(0);
        assertEquals("content://telephony/carriers", delete.getUri().toString());
        assertEquals("apn=?", delete.getWhere());
        assertArrayEquals(new String[] {"cmnet"}, delete.getSelectionArgs());
    }
}
