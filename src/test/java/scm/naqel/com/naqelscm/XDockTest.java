/*
 * Runs the XDock screen the same way as POC: fetchTrip loads trip TRIP100 and stores the views of
 * both pager pages, then each test scans on the first page and saves through the menu. The first
 * test marks the leftover ASN as unscheduled on the second page and runs the XDockDetail upload.
 * The second recreates the activity between scans and expects one queued row.
 */
package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import scm.naqel.com.naqelscm.Service.XDockDetail;
import scm.naqel.com.naqelscm.Xdock.XDock;

public class XDockTest extends AppTestBase {
    private ActivityController<XDock> controller;
    private XDock activity;
    private View first, second;

    /**
     * Opens XDock from the home page and fetches trip TRIP100: ASN3001 (Qty 2) and ASN3002 (Qty 1).
     */
    private EditText fetchTrip() {
        // setup() carries the activity through create, start and resume, so the pages have views
        // before they are read.
        controller = Robolectric.buildActivity(XDock.class, openCell(3)).setup();
        activity = controller.get();
        first = page(activity, 0).getView();
        second = page(activity, 1).getView();
        ((EditText) first.findViewById(R.id.tripId)).setText("TRIP100");
        first.findViewById(R.id.bringpoc).performClick();
        // The total reaches 3 once the fetch is shown: ASN3001's Qty 2 plus ASN3002's Qty 1.
        waitFor(() -> ((TextView) first.findViewById(R.id.totalasncount)).getText().toString().equals("3"));
        return first.findViewById(R.id.asn);
    }

    @Test
    public void scannedAndUnscheduledAsnsSavedAndUploaded() {
        EditText asn = fetchTrip();
        scan(asn, "ASN3001");
        scan(asn, "ASN3002");
        // ASN3002 is refused while ASN3001 still has a unit left to scan.
        assertEquals("ASN3002: Kindly Finish ASN3001 Qty", alert());
        // This second scan finishes both units of ASN3001.
        scan(asn, "ASN3001");

        ViewPager pager = activity.findViewById(R.id.container);
        pager.setCurrentItem(1);
        RecyclerView unscanned = second.findViewById(R.id.recycler_view);
        // The only unscanned row is ASN3002.
        row(unscanned, 0).findViewById(R.id.selected).performClick();
        second.findViewById(R.id.unscheduleid).performClick();
        pager.setCurrentItem(0);
        shadowOf(activity).clickMenuItem(R.id.save);
        assertTrue(activity.isFinishing());

        startUpload(XDockDetail.class);
        tick();
        waitFor(() -> rows("XDockDetails") == 0);
        assertEquals(0, rows("XDock"));
        JsonArray saved = server.saved("SaveXDockDetail");
        // Two rows are posted: ASN3001's scans first, then the unscheduled row for ASN3002.
        assertEquals(2, saved.size());
        JsonObject unscheduled = saved.get(1).getAsJsonObject();
        assertEquals("ASN3002", unscheduled.get("ASNNo").getAsString());
        assertEquals("1", unscheduled.get("isComplete").getAsString());
    }

    @Test
    public void recreatedScreenKeepsItsScansForTheSave() {
        scan(fetchTrip(), "ASN3001");
        // recreate() destroys the activity and builds a new one, so the field is pointed at the
        // new instance.
        activity = controller.recreate().get();
        scanTheRestAfterTheTurn(activity);
        shadowOf(activity).clickMenuItem(R.id.save);
        assertTrue(activity.isFinishing());
        assertEquals(1, rows("XDockDetails"));
    }
}
