/*
 * Checks the Nightstock screen reached from home grid cell 9. Repeated scans of an ASN add to its
 * quantity, and a save queues the scans and starts the NightstockDetail upload. The upload then
 * sends one record per ASN, while a save with no scans is refused and queues nothing.
 */
package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import scm.naqel.com.naqelscm.MainMenu.Nightstock;
import scm.naqel.com.naqelscm.Service.NightstockDetail;

public class NightstockTest extends AppTestBase {

    @Test
    public void repeatScansAddToQtyAndSaveIsUploaded() {
        Nightstock activity = Robolectric.buildActivity(Nightstock.class, openCell(9)).setup().get();
        EditText asn = activity.findViewById(R.id.asn);
        scan(asn, "ASN1001");
        scan(asn, "ASN1002");
        // The trailing tab is dropped, so this counts as a second ASN1001 scan.
        scan(asn, "ASN1001\t");
        // The count is per distinct ASN: ASN1001 with quantity 2 and ASN1002 with 1 make 2.
        assertEquals("Count 2", ((TextView) activity.findViewById(R.id.lbTotal)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.save);
        assertTrue(activity.isFinishing());
        // The save itself starts the upload service, which the test then runs by hand below.
        assertEquals(NightstockDetail.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        startUpload(NightstockDetail.class);
        tick();
        waitFor(() -> rows("Nightstock") == 0);
        JsonArray saved = server.saved("InsertNightstock");
        assertEquals(2, saved.size());
        JsonObject first = saved.get(0).getAsJsonObject();
        assertEquals("ASN1001", first.get("ASNNo").getAsString());
        assertEquals("2", first.get("Qty").getAsString());
        assertEquals(1001, first.get("EmployeeID").getAsInt());
    }

    @Test
    public void emptySaveWarnsAndStays() {
        // Built without an Intent, since nothing is scanned before the save.
        Nightstock activity = Robolectric.buildActivity(Nightstock.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals("Warning: Kindly scan atleast one Asn", alert());
        assertFalse(activity.isFinishing());
        assertEquals(0, rows("Nightstock"));
    }
}
