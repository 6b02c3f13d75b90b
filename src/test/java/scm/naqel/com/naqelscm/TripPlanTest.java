/*
 * Drives the trip plan screen. Pallet rows are posted to the server first, then the test brings
 * the plan to Jeddah Hub, scans pallets and saves. The first test follows the trip id back to the
 * home page and into the row that TripPlanDetail uploads. The second recreates the screen after
 * two scans and checks that the count and the queued JSON still hold them. bringJeddah is shared
 * by both tests and waits for the first count before any scan.
 */
package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import scm.naqel.com.naqelscm.MainMenu.TripPlan;
import scm.naqel.com.naqelscm.Service.TripPlanDetail;

public class TripPlanTest extends AppTestBase {

    @Test
    public void hubPalletsScannedSavedUploadedAndTripIdShownAtHome() throws Exception {
        post("SavePalletManifestDetail", "[{\"ASNNo\":\"ASN1001\",\"OriginHub\":\"RUH\",\"PalletNo\":\"PN7-1\"},"
                + "{\"ASNNo\":\"ASN1003\",\"OriginHub\":\"RUH\",\"PalletNo\":\"PN7-2\"}]");
        Intent intent = openCell(1);
        TripPlan activity = Robolectric.buildActivity(TripPlan.class, intent).setup().get();
        // The origin field starts as RUH, the OriginHub of the posted pallets.
        assertEquals("RUH", ((EditText) activity.findViewById(R.id.originID)).getText().toString());
        TextView total = bringJeddah(activity);

        EditText pallet = activity.findViewById(R.id.asn);
        scan(pallet, "PN7-1");
        scan(pallet, "PN7-1");
        // The second scan of PN7-1 is refused, and the count stays at 1.
        assertEquals("PN7-1: Already exists", alert());
        assertEquals("Count 1", total.getText().toString());
        shadowOf(activity).clickMenuItem(R.id.save);
        confirm();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // The result intent carries the new trip id, which starts with TP1001-.
        String tripId = result.getStringExtra("tripID");
        assertTrue(tripId.startsWith("TP1001-"));
        // The result is handed to the home activity as the answer to the request made with this
        // intent, and the home activity then shows the id.
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, result);
        assertEquals("Your TripID is: " + tripId, alert());

        startUpload(TripPlanDetail.class);
        tick();
        waitFor(() -> rows("TripPlanDetail") == 0);
        JsonObject row = server.saved("SaveTripPlanDetail").get(0).getAsJsonObject();
        assertEquals("PN7-1", row.get("PalletNo").getAsString());
        // The uploaded row pairs PN7-1 with the trip id from the result.
        assertEquals(tripId, row.get("TripPlanNo").getAsString());
    }

    @Test
    public void recreatedScreenKeepsItsScansAndBringsAgain() throws Exception {
        post("SavePalletManifestDetail", "[{\"ASNNo\":\"ASN1001\",\"OriginHub\":\"RUH\",\"PalletNo\":\"PN7-1\"}]");
        ActivityController<TripPlan> controller = Robolectric.buildActivity(TripPlan.class, openCell(1)).setup();
        bringJeddah(controller.get());
        for (String code : new String[]{"PN7-1", "PN7-2"}) {
            scan(controller.get().findViewById(R.id.asn), code);
        }
        // recreate() replaces the activity. The count asserted next was built by the old instance.
        TripPlan activity = controller.recreate().get();
        assertEquals("Count 2", ((TextView) activity.findViewById(R.id.lbTotal)).getText().toString());
        bringJeddah(activity);
        shadowOf(activity).clickMenuItem(R.id.save);
        confirm();
        assertTrue(activity.isFinishing());
        // PN7-2 was scanned before the recreate, and it is still in the saved JSON.
        assertTrue(json("TripPlanDetail").contains("PN7-2"));
    }

    /**
     * Brings the trip plan to Jeddah Hub and waits for its one pallet to be counted.
     */
    private static TextView bringJeddah(TripPlan activity) {
        ((Spinner) activity.findViewById(R.id.desthub)).setSelection(2); // Jeddah Hub
        // Spinner selection callbacks are posted to the main looper, so idling runs them before
        // the plan is brought.
        shadowOf(Looper.getMainLooper()).idle();
        activity.CallTripPlan(null);
        TextView total = activity.findViewById(R.id.lbTotal);
        waitFor(() -> total.getText().toString().equals("Count 1"));
        return total;
    }
}
