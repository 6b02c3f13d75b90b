/*
 * Drives the POC screen end to end and checks what reaches the local tables and the server.
 * fetchTrip builds the activity, stores the views of both pager pages in the shared fields, and
 * loads trip TRIP100. Each test then scans on the first page and saves through the options menu.
 * Each test sets AUTO_TIME before fetchTrip, and the third test shows that the save's outcome
 * depends on that setting.
 */
package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import scm.naqel.com.naqelscm.POC.POC;
import scm.naqel.com.naqelscm.Service.POCDetail;

public class PocTest extends AppTestBase {

    /**
     * Set by fetchTrip. The controller is kept so that a test can recreate the activity.
     */
    private ActivityController<POC> controller;
    private POC activity;
    private View first, second;

    /**
     * Opens POC from the home page and fetches trip TRIP100: ASN3001 (Qty 2) and ASN3002 (Qty 1).
     */
    private void fetchTrip() {
        // setup() carries the activity through create, start and resume, so the pages have views
        // before they are read.
        controller = Robolectric.buildActivity(POC.class, openCell(2)).setup();
        activity = controller.get();
        first = page(activity, 0).getView();
        second = page(activity, 1).getView();
        ((EditText) first.findViewById(R.id.tripId)).setText("TRIP100");
        first.findViewById(R.id.bringpoc).performClick();
        // The total ASN count reaches 3 once the fetch is shown: ASN3001's Qty 2 plus ASN3002's
        // Qty 1.
        waitFor(() -> ((TextView) first.findViewById(R.id.totalasncount)).getText().toString().equals("3"));
    }

    @Test
    public void scannedAndFcnAsnsSavedAndUploaded() {
        Settings.Global.putInt(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        fetchTrip();
        EditText asn = first.findViewById(R.id.asn);
        scan(asn, "ASN3001");
        scan(asn, "ASN3001");
        // ASN3001 has Qty 2, so it is scanned twice and the scanned count reads 2.
        assertEquals("2", ((TextView) first.findViewById(R.id.totalscannedcount)).getText().toString());

        ViewPager pager = activity.findViewById(R.id.container);
        pager.setCurrentItem(1);
        RecyclerView unscanned = second.findViewById(R.id.recycler_view);
        // After both units of ASN3001 are scanned, only ASN3002 is left unscanned.
        assertEquals(1, unscanned.getAdapter().getItemCount());
        row(unscanned, 0).findViewById(R.id.selected).performClick();
        second.findViewById(R.id.fcnid).performClick();
        // Pressing FCN with a row selected but no reason chosen gives this alert.
        assertEquals("Info: Please select a Reason", alert());
        ((Spinner) second.findViewById(R.id.reason)).setSelection(0);
        second.findViewById(R.id.fcnid).performClick();
        // Once a reason is set, FCN takes the row off the unscanned list.
        assertEquals(0, unscanned.getAdapter().getItemCount());
        pager.setCurrentItem(0);

        shadowOf(activity).clickMenuItem(R.id.save);
        assertTrue(activity.isFinishing());
        // Both ASNs are settled, ASN3001 by scans and ASN3002 by FCN, so no POC row is left with
        // isComplete 0.
        assertEquals(0, rows("POC", "isComplete = ?", "0"));
        startUpload(POCDetail.class);
        tick();
        waitFor(() -> rows("POCDetails") == 0);
        assertEquals(0, rows("POC"));
        JsonArray saved = server.saved("SavePOCDetail");
        // Two rows are posted: ASN3001's scans first, then the FCN row for ASN3002.
        assertEquals(2, saved.size());
        JsonObject fcn = saved.get(1).getAsJsonObject();
        assertEquals("ASN3002", fcn.get("ASNNo").getAsString());
        assertEquals("1", fcn.get("FCN").getAsString());
        // Reason position 0 is posted as Damaged.
        assertEquals("Damaged", fcn.get("Reason").getAsString());
        assertEquals("1", fcn.get("isComplete").getAsString());
    }

    @Test
    public void recreatedScreenKeepsItsScansForTheSave() {
        Settings.Global.putInt(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        fetchTrip();
        scan(first.findViewById(R.id.asn), "ASN3001");
        // recreate() destroys the activity and builds a new one, so the field is pointed at the
        // new instance.
        activity = controller.recreate().get();
        scanTheRestAfterTheTurn(activity);
        shadowOf(activity).clickMenuItem(R.id.save);
        assertTrue(activity.isFinishing());
        // One queued row shows the save went through after the recreate.
        assertEquals(1, rows("POCDetails"));
    }

    @Test
    public void saveWithoutAutomaticTimeGoesToDateSettings() {
        Settings.Global.putInt(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        fetchTrip();
        EditText asn = first.findViewById(R.id.asn);
        scan(asn, "ASN3001");
        scan(asn, "ASN3001");
        scan(asn, "ASN3002");
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // With automatic time off, the screen stays open and nothing is queued.
        assertFalse(activity.isFinishing());
        assertEquals(0, rows("POCDetails"));
    }
}
