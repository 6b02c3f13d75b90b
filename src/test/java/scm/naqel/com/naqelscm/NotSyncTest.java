/*
 * Checks the screen that lists data still waiting for upload. Each queue gets a heading, followed
 * by an employee line and a count line for each employee. The sync button starts the eight upload
 * services, and clear empties the queues. lines() reads the screen as its TextView texts in order.
 * The tests fill the queues either through a real Nightstock save or directly through the DataBase
 * insert methods.
 */
package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.MainMenu.Nightstock;
import scm.naqel.com.naqelscm.MainMenu.NotSync;
import scm.naqel.com.naqelscm.Service.CollectionDetail;
import scm.naqel.com.naqelscm.Service.NightstockDetail;
import scm.naqel.com.naqelscm.Service.POCDetail;
import scm.naqel.com.naqelscm.Service.PODDelay;
import scm.naqel.com.naqelscm.Service.PODDetail;
import scm.naqel.com.naqelscm.Service.PalletManifestDetail;
import scm.naqel.com.naqelscm.Service.TripPlanDetail;
import scm.naqel.com.naqelscm.Service.XDockDetail;

public class NotSyncTest extends AppTestBase {

    private static List<String> lines(NotSync screen) {
        // The table is the ScrollView's first child; only its TextView children are kept, so other
        // views in the table do not shift the indices the tests use.
        ViewGroup table = (ViewGroup) ((ScrollView) screen.findViewById(R.id.sv)).getChildAt(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            if (table.getChildAt(i) instanceof TextView) {
                lines.add(((TextView) table.getChildAt(i)).getText().toString());
            }
        }
        return lines;
    }

    @Test
    public void pendingSaveShowsUnderItsHeading() {
        Nightstock nightstock = Robolectric.buildActivity(Nightstock.class, openCell(9)).setup().get();
        scan(nightstock.findViewById(R.id.asn), "ASN1001");
        scan(nightstock.findViewById(R.id.asn), "ASN1002");
        shadowOf(nightstock).clickMenuItem(R.id.save);
        NotSync screen = Robolectric.buildActivity(NotSync.class, openCell(8)).setup().get();
        List<String> lines = lines(screen);
        int heading = lines.indexOf("Not Sync Details for Nightstock");
        // Two scanned ASNs are two queued records, so the count under the heading is 2.
        assertEquals(Arrays.asList("Employee ID : 1001", "Not Sync Count : 2"), lines.subList(heading + 1, heading + 3));
        // The second text is the empty-section message of the POC queue, which holds nothing in
        // this test.
        assertEquals("No POC Data", lines.get(1));
    }

    @Test
    public void twoEmployeesRowsAreTwoEntriesInEveryQueue() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        for (String[] employ : new String[][]{{"1001", "1"}, {"1002", "2"}}) {
            // %<s reuses the previous argument, so employee 1002 gets an array holding the same
            // record twice and employee 1001 an array of one.
            String rows = employ[1].equals("1") ? "[%s]" : "[%s,%<s]";
            String row = String.format(rows, "{\"EmployeeID\":" + employ[0] + ",\"PalletNo\":\"PN" + employ[0]
                    + "-5\",\"TripPlanNo\":\"TP" + employ[0] + "-5\"}");
            db.InsertPOCDetail(row, "");
            db.InsertPODDetail(row, "");
            db.InsertPalletManifestDetail(row);
            db.InsertTripPlanDetail(row);
            db.InsertCollectionDetail(row, "");
            db.InsertXDockDetail(row, "");
            db.InsertNightStock(row);
            // The PODdelay queue takes the array wrapped under a poddelay key, unlike the other
            // inserts.
            db.InsertPODdelay("{\"poddelay\":" + row + "}");
        }
        List<String> lines = lines(Robolectric.buildActivity(NotSync.class).setup().get());
        // Eight queues of five lines each: a heading, then an ID line and a count line for each of
        // the two employees.
        assertEquals(8 * 5, lines.size());
        for (int heading = 0; heading < lines.size(); heading += 5) {
            // The counts follow the array sizes built above: 1 for 1001 and 2 for 1002.
            assertEquals(Arrays.asList("Employee ID : 1001", "Not Sync Count : 1", "Employee ID : 1002", "Not Sync Count : 2"),
                    lines.subList(heading + 1, heading + 5));
        }
    }

    @Test
    public void syncRestartsTheEightUploadServices() {
        NotSync screen = Robolectric.buildActivity(NotSync.class).setup().get();
        screen.findViewById(R.id.sync).performClick();
        Set<String> started = new HashSet<>();
        // Drains every started service into a set, so start order and repeated starts do not
        // matter.
        for (Intent service; (service = shadowOf(screen).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        Set<String> expected = new HashSet<>();
        for (Class<?> service : new Class<?>[]{CollectionDetail.class, PalletManifestDetail.class, POCDetail.class,
                PODDetail.class, TripPlanDetail.class, XDockDetail.class, NightstockDetail.class, PODDelay.class}) {
            expected.add(service.getName());
        }
        assertEquals(expected, started);
        // After the services start, a confirmation closes the screen.
        confirm();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clearEmptiesTheQueues() {
        DataBase db = new DataBase(RuntimeEnvironment.getApplication());
        db.InsertNightStock("[{\"EmployeeID\":1001}]");
        db.InsertPOCDetail("[{\"EmployeeID\":1001}]", "3");
        NotSync screen = Robolectric.buildActivity(NotSync.class).setup().get();
        screen.findViewById(R.id.clear).performClick();
        confirm();
        assertTrue(screen.isFinishing());
        // Both queues filled above must be empty after the confirmed clear.
        assertEquals(0, rows("Nightstock") + rows("POCDetails"));
    }
}
