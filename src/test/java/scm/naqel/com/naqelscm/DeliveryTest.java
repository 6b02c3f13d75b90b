/*
 * Exercises the delivery screens. tapFirstStop fetches plan TO500 and taps stop L1, and
 * openFirstStop opens that stop's details with the scan tab in first and the unscanned tab in
 * second. The two ActivityControllers are kept in fields so tests can recreate the details screen
 * or cycle the stops screen through its lifecycle. Together the tests check the scanning rules: an
 * ASN must reach its quantity before another is accepted, and a swiped row restarts from zero.
 * They also check the save checks, the reason recorded for an ASN marked on the second tab, and
 * the upload through PODDetail.
 */
package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import scm.naqel.com.naqelscm.DB.DataBase;

import scm.naqel.com.naqelscm.Delivery.Delivery;
import scm.naqel.com.naqelscm.Delivery.DeliveryDetails;
import scm.naqel.com.naqelscm.Service.PODDetail;

public class DeliveryTest extends AppTestBase {

    private ActivityController<Delivery> stopsScreen;
    private ActivityController<DeliveryDetails> detailsScreen;
    private DeliveryDetails details;
    /**
     * Root views of the two tab pages, read once when the stop opens and reused by every check in
     * a test.
     */
    private View first, second;

    /**
     * Fetches TO500 from the Delivery screen, lists its two stops and taps the first, L1:
     * ASN3001 (Qty 2) and ASN3002 (Qty 1). Returns the Intent the tap starts.
     */
    private Intent tapFirstStop() {
        stopsScreen = Robolectric.buildActivity(Delivery.class, openCell(5)).setup();
        Delivery delivery = stopsScreen.get();
        ((EditText) delivery.findViewById(R.id.toPlanNo)).setText("TO500");
        delivery.CallCollection(null);
        RecyclerView stops = delivery.findViewById(R.id.recyclerview);
        waitFor(() -> stops.getAdapter().getItemCount() == 2);
        assertEquals("Palestine Street", ((TextView) row(stops, 0).findViewById(R.id.addressID)).getText().toString());
        row(stops, 0).performClick();
        return shadowOf(delivery).getNextStartedActivity();
    }

    private EditText openFirstStop() {
        detailsScreen = Robolectric.buildActivity(DeliveryDetails.class, tapFirstStop()).setup();
        details = detailsScreen.get();
        first = page(details, 0).getView();
        second = page(details, 1).getView();
        // 3 is the sum of the stop's quantities: 2 for ASN3001 plus 1 for ASN3002.
        assertEquals("3", ((TextView) first.findViewById(R.id.totalasncount)).getText().toString());
        return first.findViewById(R.id.asn);
    }

    @Test
    public void scannedStopSavedWithBadgeAndUploaded() {
        EditText asn = openFirstStop();
        scan(asn, "ASN3001");
        scan(asn, "ASN3002");
        // With ASN3001 at one of two, the ASN3002 scan is refused, so ASN3002 has to be scanned
        // again once ASN3001 is complete.
        assertEquals("ASN3002: Kindly Finish ASN3001 Qty", alert());
        scan(asn, "ASN3001");
        scan(asn, "ASN3002");
        // 2 scans of ASN3001 plus 1 of ASN3002 give 3, matching the stop total.
        assertEquals("3", ((TextView) first.findViewById(R.id.totalscannedcount)).getText().toString());
        ((EditText) first.findViewById(R.id.badgeId)).setText("77");
        shadowOf(details).clickMenuItem(R.id.save);
        assertTrue(details.isFinishing());
        // No incomplete POD row for L1 remains once the save has gone through.
        assertEquals(0, rows("POD", "LocationID = ? and isCompleted = ?", "L1", "0"));

        startUpload(PODDetail.class);
        tick();
        waitFor(() -> rows("PODDetails") == 0);
        assertEquals(0, rows("POD", "LocationID = ?", "L1"));
        JsonArray saved = server.saved("SavePODDetail");
        // One uploaded record per ASN, with the two ASN3001 scans folded into Qty 2.
        assertEquals(2, saved.size());
        JsonObject asn3001 = saved.get(0).getAsJsonObject();
        assertEquals("ASN3001", asn3001.get("ASNNo").getAsString());
        assertEquals("2", asn3001.get("Qty").getAsString());
        assertEquals("1", asn3001.get("isComplete").getAsString());
        assertEquals(77, asn3001.get("BadgeID").getAsInt());
        assertEquals("TO500", asn3001.get("TONumber").getAsString());
    }

    @Test
    public void reopeningDeliveryKeepsTheUnsentQueue() {
        EditText asn = openFirstStop();
        for (String code : new String[]{"ASN3001", "ASN3001", "ASN3002"}) {
            scan(asn, code);
        }
        shadowOf(details).clickMenuItem(R.id.save);
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, 5, 5);
        Robolectric.buildActivity(Delivery.class, shadowOf(home).getNextStartedActivity()).setup();
        // The single queued row, which holds both ASN records, must survive the reopening.
        assertEquals(1, rows("PODDetails"));
        startUpload(PODDetail.class);
        tick();
        waitFor(() -> rows("PODDetails") == 0);
        assertEquals(2, server.saved("SavePODDetail").size());
    }

    @Test
    public void swipedRowIsDeletedAndScannedAgainFromZero() throws Exception {
        EditText asn = openFirstStop();
        scan(asn, "ASN3002");
        // ASN3002 is now complete with quantity 1 at row 0, and ASN3001 is at one of two at row 1.
        scan(asn, "ASN3001");
        swipeLeft(first.findViewById(R.id.card_recycler_view), 1);
        confirm();
        TextView scanned = first.findViewById(R.id.totalscannedcount);
        // Deleting row 1 removes ASN3001's single scan, so the scanned total drops from 2 to 1.
        assertEquals("1", scanned.getText().toString());
        // ASN3002 was not touched by the delete, so it still counts as complete.
        scan(asn, "ASN3002");
        assertEquals("ASN3002: This ASN is already complete", alert());
        scan(asn, "ASN3001");
        scan(asn, "ASN3001");
        // ASN3001 is scanned again from zero: 1 for ASN3002 plus 2 for ASN3001 gives 3.
        assertEquals("3", scanned.getText().toString());
    }

    @Test
    public void recreatedStopKeepsItsScansForTheSave() {
        scan(openFirstStop(), "ASN3001");
        // recreate() tears down and rebuilds the activity, as on rotation; the test expects the
        // later save to succeed with the scan made before it.
        details = detailsScreen.recreate().get();
        scanTheRestAfterTheTurn(details);
        shadowOf(details).clickMenuItem(R.id.save);
        assertTrue(details.isFinishing());
        assertEquals(1, rows("PODDetails"));
    }

    @Test
    public void rowLeftAfterADeleteShowsItsPendingAlert() throws Exception {
        EditText asn = openFirstStop();
        scan(asn, "ASN3002");
        scan(asn, "ASN3001");
        RecyclerView scanned = first.findViewById(R.id.card_recycler_view);
        row(scanned, 1);
        // Row 0 is ASN3002, already complete, so removing it leaves ASN3001 at one of two, and
        // that row must show the pending alert.
        swipeLeft(scanned, 0);
        confirm();
        assertEquals(View.VISIBLE, row(scanned, 0).findViewById(R.id.alert).getVisibility());
    }

    @Test
    public void stopsDoneMeanwhileLeaveTheListAndTheirScreenSavesNothing() {
        Intent stop = tapFirstStop();
        // Marks every POD row completed outside the screens, as if the stops had been finished
        // elsewhere.
        new DataBase(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("update POD set isCompleted = 1");
        // The test expects this restart cycle to drop the completed stops from the list.
        stopsScreen.pause().stop().restart().start().resume();
        RecyclerView stops = stopsScreen.get().findViewById(R.id.recyclerview);
        // Runs main-looper work due within 100 ms before the row count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, stops.getChildCount());

        // The Intent captured before the update still opens the stop, but no ASN is left to scan,
        // so the save is refused.
        DeliveryDetails empty = Robolectric.buildActivity(DeliveryDetails.class, stop).setup().get();
        shadowOf(empty).clickMenuItem(R.id.save);
        assertEquals("Warning: Kindly Scan All Asn No. ", alert());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void unfinishedAsnBlocksTheSave() {
        EditText asn = openFirstStop();
        scan(asn, "ASN3002");
        scan(asn, "ASN3001");
        shadowOf(details).clickMenuItem(R.id.save);
        // ASN3002 is complete but ASN3001 has only one of its two units, which blocks the save.
        assertEquals("Warning: Kindly Finish ASN3001 Qty", alert());
        assertFalse(details.isFinishing());
        assertEquals(0, rows("PODDetails"));
    }

    @Test
    public void asnMarkedOnSecondTabIsSavedAsFdnWithItsReason() {
        EditText asn = openFirstStop();
        scan(asn, "ASN3001");
        scan(asn, "ASN3001");
        ViewPager pager = details.findViewById(R.id.container);
        pager.setCurrentItem(1);
        RecyclerView unscanned = second.findViewById(R.id.card_recycler_view);
        // With ASN3001 fully scanned, only ASN3002 is listed on the second tab.
        assertEquals(1, unscanned.getAdapter().getItemCount());
        row(unscanned, 0).findViewById(R.id.selected).performClick();
        // fdnid is clicked before and after the reason is chosen; the record queued afterwards
        // carries the reason at spinner position 1.
        second.findViewById(R.id.fdnid).performClick();
        ((Spinner) second.findViewById(R.id.reason)).setSelection(1);
        second.findViewById(R.id.fdnid).performClick();
        pager.setCurrentItem(0);
        shadowOf(details).clickMenuItem(R.id.save);
        assertTrue(details.isFinishing());

        JsonArray queued = new com.google.gson.JsonParser().parse(json("PODDetails")).getAsJsonArray();
        // Index 1 of the queued array is the marked ASN, which follows the scanned ASN3001 at
        // index 0.
        JsonObject fdn = queued.get(1).getAsJsonObject();
        assertEquals("ASN3002", fdn.get("ASNNo").getAsString());
        assertEquals(2, fdn.get("FDN").getAsInt());
        assertEquals("Refused by customer", fdn.get("Reason").getAsString());
    }

    @Test
    public void reasonSaveLeavesNoSelectionForTheNextSave() {
        openFirstStop();
        ((ViewPager) details.findViewById(R.id.container)).setCurrentItem(1);
        RecyclerView unscanned = second.findViewById(R.id.card_recycler_view);
        row(unscanned, 0).findViewById(R.id.selected).performClick();
        second.findViewById(R.id.fdnid).performClick();
        ((Spinner) second.findViewById(R.id.reason)).setSelection(0);
        second.findViewById(R.id.fdnid).performClick();
        // The reason save leaves the row in the list but clears its selection, so the third click
        // finds nothing selected.
        assertEquals(1, unscanned.getAdapter().getItemCount());
        second.findViewById(R.id.fdnid).performClick();
        assertEquals("Info: Please select a ASNNo", alert());
    }
}
