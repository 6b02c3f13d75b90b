/*
 * Posts a pallet row for ASN1001 to the server, then scans on the PalletizeNo screen. ASN1001,
 * given with a trailing space, is answered with its pallet PN7-1. An unknown ASN is answered with
 * the server's message. Neither lookup adds Volley threads.
 */
package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import scm.naqel.com.naqelscm.MainPage.PalletizeNo;

public class TrackTest extends AppTestBase {

    @Test
    public void savedAsnAnswersItsPalletAndUnknownAsnTheServerMessage() throws Exception {
        post("SavePalletManifestDetail", "[{\"ASNNo\":\"ASN1001\",\"OriginHub\":\"RUH\",\"PalletNo\":\"PN7-1\"}]");
        PalletizeNo activity = Robolectric.buildActivity(PalletizeNo.class, openCell(7)).setup().get();
        EditText asn = activity.findViewById(R.id.asnno);
        long threads = volleyThreads();
        scan(asn, "ASN1001 ");
        waitFor(() -> alert().startsWith("ASN1001:"));
        assertEquals("ASN1001: Your PalletizeNo is \nPN7-1", alert());
        scan(asn, "ASN1002");
        waitFor(() -> alert().startsWith("ASN1002:"));
        assertEquals("ASN1002: ASN ASN1002 is not on any saved pallet", alert());
        assertEquals("lookups start no new request queue", threads, volleyThreads());
    }
}
