/*
 * Puts rows straight into the local queue tables through DataBase, runs the upload services, and
 * checks which rows stay locally and what server.saved records. runOnce starts one service, runs
 * one tick, and waits for its flag_thread to drop before the test reads the results. Every service
 * class passed in is a subclass of CollectionDetail. Some tests tick again to see what a service
 * does once its queue is empty or a row was refused.
 */
package scm.naqel.com.naqelscm.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import scm.naqel.com.naqelscm.AppTestBase;
import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.JSON.Request.Request.POC;

/**
 * The upload loop of the queue services: what is posted, what is deleted, and what stays.
 */
public class UploadTest extends AppTestBase {
    /**
     * A new DataBase on the Robolectric application for each test, used only to queue rows.
     */
    private DataBase db;

    @Before
    public void openDatabase() {
        db = new DataBase(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the service and runs one tick until its request is answered.
     */
    private static CollectionDetail runOnce(Class<? extends CollectionDetail> service) {
        // create() and startCommand(0, 1) run onCreate and onStartCommand. get() returns the
        // instance so that its flag_thread can be polled.
        CollectionDetail running = Robolectric.buildService(service).create().startCommand(0, 1).get();
        tick();
        waitFor(() -> !running.flag_thread);
        return running;
    }

    @Test
    public void emptyDeletedIdListDeletesOnlyTheQueueRow() {
        POC poc = new POC();
        poc.ASNNo = "ASN3001";
        poc.TripPlanNo = "TRIP100";
        poc.Qty = 2;
        db.InsertPOC(poc);
        // The empty second argument is the deleted-id list the test name refers to. With it empty,
        // the POCDetails row goes but the POC row for ASN3001 stays.
        db.InsertPOCDetail("[{\"ASNNo\":\"ASN3001\",\"TripPlanNo\":\"TRIP100\",\"isComplete\":\"0\"}]", "");
        runOnce(POCDetail.class);
        assertEquals(0, rows("POCDetails"));
        assertEquals(1, rows("POC"));
        assertEquals(1, server.saved("SavePOCDetail").size());
    }

    @Test
    public void podDelayPostsItsStoredObjectAndEndsItsProcessWhenEmpty() {
        // PODDelay is stored as one object that holds a poddelay array, unlike the array rows of
        // the other queues.
        db.InsertPODdelay("{\"poddelay\":[{\"EmployeeID\":1001,\"ReasonID\":\"1\"}]}");
        runOnce(PODDelay.class);
        assertEquals(0, rows("PODDelay"));
        assertEquals("1", server.saved("SavePODDelay").get(0).getAsJsonObject().get("ReasonID").getAsString());
        // A further tick on the now empty queue ends the process.
        tick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void refusedRowStaysForTheNextTick() {
        // The row is a single JSON object rather than an array. It is not saved, it stays queued,
        // and the next tick does not kill the process.
        db.InsertTripPlanDetail("{\"TripPlanNo\":\"TP1001-1\"}");
        runOnce(TripPlanDetail.class);
        assertEquals(1, rows("TripPlanDetail"));
        assertEquals(0, server.saved("SaveTripPlanDetail").size());
        tick();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void rowStaysWhileTheServerIsDown() {
        db.InsertPalletManifestDetail("[{\"ASNNo\":\"ASN1001\",\"OriginHub\":\"RUH\",\"PalletNo\":\"PN1001-1\"}]");
        // The server is stopped before the tick, so the request cannot be answered and the row is
        // kept.
        server.stop();
        runOnce(PalletManifestDetail.class);
        assertEquals(1, rows("PalletManifestDetail"));
    }

    @Test
    public void ticksOfEveryLoopShareOneRequestQueue() {
        long threads = volleyThreads();
        for (int i = 0; i < 2; i++) {
            db.InsertPODdelay("{\"poddelay\":[{\"EmployeeID\":1001}]}");
            db.InsertNightStock("[{\"ASNNo\":\"ASN1001\",\"Qty\":\"1\"}]");
            db.InsertDispatch("[{\"ASNNo\":\"ASN1002\"}]");
        }
        startUpload(PODDelay.class);
        startUpload(NightstockDetail.class);
        startUpload(Dispatch.class);
        for (int left = 1; left >= 0; left--) {
            // Each tick uploads one row per table. After the first tick, 3 of the 6 rows remain;
            // after the second, none remain.
            int rows = 3 * left;
            tick();
            waitFor(() -> rows("PODDelay") + rows("Nightstock") + rows("Dispatch") == rows);
        }
        // The thread count may grow only by this bound, so the three services and both ticks
        // cannot each have started a queue of their own.
        assertTrue(volleyThreads() <= threads + 4);
    }

    @Test
    public void onlyCollectionDetailMendsNegativeDates() {
        db.InsertCollectionDetail("[{\"ToNo\":\"TO700\",\"ArrivalDateTime\":\"/Date(-5)/\"}]", "1");
        db.InsertXDockDetail("[{\"ASNNo\":\"ASN3001\",\"TimeIn\":\"/Date(-5)/\"}]", "");
        runOnce(CollectionDetail.class);
        runOnce(XDockDetail.class);
        // CollectionDetail turns /Date(-5)/ into /Date(5)/, while XDockDetail posts its time
        // unchanged.
        assertEquals("/Date(5)/", server.saved("SaveCollectionDetail").get(0).getAsJsonObject().get("ArrivalDateTime").getAsString());
        assertEquals("/Date(-5)/", server.saved("SaveXDockDetail").get(0).getAsJsonObject().get("TimeIn").getAsString());
    }
}
