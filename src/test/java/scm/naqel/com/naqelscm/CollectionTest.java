/*
 * Drives the collection flow end to end under Robolectric. openFirstStop fetches plan TO700, opens
 * the first of its two stops and returns the details screen. It keeps the list activity and the
 * started Intent in fields, so a test can hand the stop's result back to the list. One test fills
 * in arrival and departure, saves, uploads through the CollectionDetail service and checks the
 * record the server received. The other saves with no arrival time and expects a warning with
 * nothing queued.
 */
package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import scm.naqel.com.naqelscm.Collection.CollectionActivity;
import scm.naqel.com.naqelscm.Collection.CollectionDetails;
import scm.naqel.com.naqelscm.Service.CollectionDetail;

public class CollectionTest extends AppTestBase {

    private CollectionActivity collection;
    private Intent stopIntent;

    private CollectionDetails openFirstStop() {
        collection = Robolectric.buildActivity(CollectionActivity.class, openCell(0)).setup().get();
        ((EditText) collection.findViewById(R.id.toPlanNo)).setText("TO700");
        collection.CallCollection(null);
        RecyclerView list = collection.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).performClick();
        // The Intent is kept so that receiveResult below can match the returned result to this
        // request.
        stopIntent = shadowOf(collection).getNextStartedActivity();
        return Robolectric.buildActivity(CollectionDetails.class, stopIntent).setup().get();
    }

    @Test
    public void stopTimesSavedMarkItDoneAndUpload() {
        CollectionDetails details = openFirstStop();
        assertEquals("Loading", ((TextView) details.findViewById(R.id.typeId)).getText().toString());
        // Each click picks which field the following onDateSet and onTimeSet calls fill; the calls
        // take the place of the user choosing in the pickers.
        details.findViewById(R.id.arrivaldatetime).performClick();
        // DatePicker months start at zero, so month 11 appears as 12 in the saved value.
        details.onDateSet(null, 2026, 11, 16);
        details.onTimeSet(null, 9, 5, 0);
        details.findViewById(R.id.departdatetime).performClick();
        details.onDateSet(null, 2026, 11, 16);
        details.onTimeSet(null, 10, 30, 0);
        shadowOf(details).clickMenuItem(R.id.save);
        assertTrue(details.isFinishing());
        assertEquals(1, rows("CollectionDetails"));
        assertEquals(1, rows("Collection", "Status = ?", "1"));
        Intent result = shadowOf(details).getResultIntent();
        // The result extra keeps hours, minutes and seconds unpadded (9:5:0), while the uploaded
        // value checked below is zero-padded (09:05:00).
        assertEquals("2026-12-16 9:5:0", result.getStringExtra("at"));
        shadowOf(collection).receiveResult(stopIntent, Activity.RESULT_OK, result);

        startUpload(CollectionDetail.class);
        tick();
        waitFor(() -> rows("CollectionDetails") == 0);
        // After a successful upload, the stop's C1 row is gone from Collection as well as from the
        // queue.
        assertEquals(0, rows("Collection", "LocationID = ?", "C1"));
        JsonObject saved = server.saved("SaveCollectionDetail").get(0).getAsJsonObject();
        assertEquals("C1", saved.get("LocationID").getAsString());
        // Only the prefix is checked, so anything the server appends after the seconds does not
        // matter.
        assertTrue(saved.get("ArrivalDateTime").getAsString().startsWith("2026-12-16T09:05:00"));
        assertTrue(saved.get("DepartDateTime").getAsString().startsWith("2026-12-16T10:30:00"));
    }

    @Test
    public void saveWithoutArrivalTimeWarns() {
        CollectionDetails details = openFirstStop();
        shadowOf(details).clickMenuItem(R.id.save);
        assertEquals("Info: Kindly select Arrival Datetime", alert());
        // The warning keeps the screen open and writes no queued row.
        assertFalse(details.isFinishing());
        assertEquals(0, rows("CollectionDetails"));
    }
}
