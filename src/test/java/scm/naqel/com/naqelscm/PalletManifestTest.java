/*
 * Drives the pallet manifest screen reached from home grid cell 4, with the Western region loaded.
 * It covers scanning against the region's ASNs, deletes and reloads, the confirmed save that
 * queues PalletManifestDetail and starts its upload, and printing. PrintHost replaces
 * PrintManager.print and keeps the job name and document adapter in static fields. The print tests
 * read those fields to check the job and then drive the adapter's write by hand. bringWestern
 * re-reads the activity from the controller, so a test can call it again after recreate().
 */
package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import scm.naqel.com.naqelscm.MainMenu.PalletManifest;
import scm.naqel.com.naqelscm.MainMenu.PdfDocumentAdapter;
import scm.naqel.com.naqelscm.Service.PalletManifestDetail;
import scm.naqel.com.naqelscm.Service.PrintJobMonitorService;

@Config(shadows = PalletManifestTest.PrintHost.class)
public class PalletManifestTest extends AppTestBase {

    /**
     * Android's print framework under Robolectric: records the job handed to the PrintManager.
     */
    @Implements(PrintManager.class)
    public static class PrintHost {
        /**
         * Static so the test can read what the shadow recorded; jobName is reset before each test
         * because statics outlive a single test.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            return null;
        }
    }

    private ActivityController<PalletManifest> controller;
    private PalletManifest activity;
    private EditText asn;

    @Before
    public void openWesternRegion() {
        // Cleared so the previous test's job cannot leak in; the no-permission test relies on it
        // staying null.
        PrintHost.jobName = null;
        controller = Robolectric.buildActivity(PalletManifest.class, openCell(4)).setup();
        bringWestern();
    }

    private void bringWestern() {
        activity = controller.get();
        ((Spinner) activity.findViewById(R.id.region)).setSelection(2); // Western
        // Runs the work queued by the region selection before the fetch starts.
        shadowOf(Looper.getMainLooper()).idle();
        activity.CallPalletManifest(null);
        // The region's ASN quantities add up to 3: ASN1001 twice and ASN1002 once, as the scans
        // below show.
        waitFor(() -> ((TextView) activity.findViewById(R.id.lbTotal)).getText().toString().equals("3"));
        asn = activity.findViewById(R.id.asn);
    }

    private String save() {
        shadowOf(activity).clickMenuItem(R.id.save);
        // The save asks for confirmation first; json() then returns the queued records as a JSON
        // array string.
        confirm();
        return json("PalletManifestDetail");
    }

    @Test
    public void regionAsnsScannedSavedAndUploaded() {
        scan(asn, "ASN1001");
        scan(asn, "ASN1002");
        // ASN1001 is at one of two, so ASN1002 is refused until ASN1001 is complete.
        assertEquals("Warning: Kindly Finish ASN1001 Qty", alert());
        // The leading space and trailing newline are trimmed, so this is the second ASN1001 scan.
        scan(asn, " ASN1001\n");
        scan(asn, "ASN1002");
        // 2 scans of ASN1001 plus 1 of ASN1002 make 3.
        assertEquals("3", ((TextView) activity.findViewById(R.id.scannedtotal)).getText().toString());
        scan(asn, "ASN9999");
        // An ASN outside the region's list is refused with its own alert and adds nothing to the
        // total.
        assertEquals("ASN9999: This ASN is not in the pallet", alert());
        save();
        assertEquals(PalletManifestDetail.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        startUpload(PalletManifestDetail.class);
        tick();
        waitFor(() -> rows("PalletManifestDetail") == 0);
        // One uploaded record per ASN.
        assertEquals(2, server.saved("SavePalletManifestDetail").size());
        JsonObject first = server.saved("SavePalletManifestDetail").get(0).getAsJsonObject();
        assertEquals("ASN1001", first.get("ASNNo").getAsString());
        assertEquals("RUH", first.get("OriginHub").getAsString());
        // Only the prefix of the pallet number is fixed.
        assertTrue(first.get("PalletNo").getAsString().startsWith("PN1001-"));
    }

    @Test
    public void recreatedScreenBringsAndCountsAgain() {
        controller.recreate();
        // The recreated activity is a new instance, so the region is chosen and fetched again
        // before scanning.
        bringWestern();
        scan(asn, "ASN1002");
        // The scan made before recreate is gone, so counting restarts at 1.
        assertEquals("1", ((TextView) activity.findViewById(R.id.scannedtotal)).getText().toString());
    }

    @Test
    public void loadingAgainEmptiesTheScannedList() {
        scan(asn, "ASN1002");
        activity.CallPalletManifest(null);
        // A second fetch starts the scanned list over, dropping the ASN1002 scan.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.card_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void swipeDeletesTheAsnOfItsRowAfterARescanMovedIt() throws Exception {
        RecyclerView scanned = activity.findViewById(R.id.card_recycler_view);
        scan(asn, "ASN1002");
        // Scanned in this order, ASN1002 is complete at row 0 and ASN1001 is at one of two at row
        // 1.
        scan(asn, "ASN1001");
        row(scanned, 1);
        swipeLeft(scanned, 0);
        confirm();
        // Row 0 held ASN1002; the row left is the unfinished ASN1001, so its alert shows.
        assertEquals(View.VISIBLE, row(scanned, 0).findViewById(R.id.alert).getVisibility());
        scan(asn, "ASN1002");
        scan(asn, "ASN1001"); // complete now, it moves below ASN1002
        row(scanned, 1);
        // Row 0 is ASN1002 again, and deleting it leaves ASN1001 with its 2 units as the only
        // record saved.
        swipeLeft(scanned, 0);
        confirm();
        assertEquals("2", ((TextView) activity.findViewById(R.id.scannedtotal)).getText().toString());
        JSONArray saved = new JSONArray(save());
        assertEquals(1, saved.length());
        assertEquals("ASN1001", saved.getJSONObject(0).getString("ASNNo"));
    }

    private void print() {
        shadowOf(activity).clickMenuItem(R.id.print);
        Dialog dialog = latestDialog();
        // The dialog opens with the pallet number of the first queued record already filled in.
        assertEquals(((EditText) dialog.findViewById(R.id.asn)).getText().toString(), new com.google.gson.JsonParser()
                .parse(json("PalletManifestDetail")).getAsJsonArray().get(0).getAsJsonObject().get("PalletNo").getAsString());
        dialog.findViewById(R.id.print).performClick();
    }

    @Test
    public void printWritesTheManifestPdfAndHandsItToThePrintManager() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scan(asn, "ASN1002");
        shadowOf(activity).clickMenuItem(R.id.print);
        // Print is refused while the scans are unsaved.
        assertEquals("Info: Please Save scanned items ", alert());
        String palletNo = new JSONArray(save()).getJSONObject(0).getString("PalletNo");
        print();
        assertEquals("PalletManifest PDF", PrintHost.jobName);
        shadowOf(activity).getNextStartedService(); // the upload, started by the save
        // The next service started is the print job monitor.
        assertEquals(PrintJobMonitorService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        File pdf = new File(Environment.getExternalStorageDirectory(), "NaqelScm/palletmanifest.pdf");
        // iText reads back the first page of the written file so its content can be checked.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        assertTrue(text.contains(palletNo));
        // Each ASN is listed as a numbered line; here it is the only one.
        assertTrue(text.contains("1 . ASN1002"));

        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "printed.pdf");
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY);
        // A one-element array lets the anonymous callback hand its result out, since it may only
        // capture effectively final locals.
        PageRange[][] written = new PageRange[1][];
        // Drives the adapter as the print system would, writing into a file opened for writing.
        PrintHost.adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        written[0] = pages;
                    }
                });
        assertArrayEquals(new PageRange[]{PageRange.ALL_PAGES}, written[0]);
        // The adapter's output must match the manifest PDF byte for byte.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void printWithoutStoragePermissionAsksAndPrintsNothing() {
        scan(asn, "ASN1002");
        save();
        print();
        // Without WRITE_EXTERNAL_STORAGE granted, print asks for the permission instead of
        // printing.
        assertEquals("Permission necessary", shadowOf((android.app.AlertDialog) latestDialog()).getTitle().toString());
        // Neither a print job nor the PDF file is produced.
        assertNull(PrintHost.jobName);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "NaqelScm/palletmanifest.pdf").exists());
    }

    @Test
    public void missingPdfFailsTheLayoutAndMonitorStopsWithNoJob() {
        String[] failed = new String[1];
        // No manifest PDF has been written in this test, so the layout fails with this message
        // instead of reporting document info.
        new PdfDocumentAdapter(activity).onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFailed(CharSequence error) {
                        failed[0] = error.toString();
                    }
                }, null);
        assertEquals("No pallet manifest to print", failed[0]);

        // The monitor is started with no print job to watch; after a second of main-looper time it
        // stops itself.
        PrintJobMonitorService monitor = Robolectric.buildService(PrintJobMonitorService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(monitor).isStoppedBySelf());
    }
}
