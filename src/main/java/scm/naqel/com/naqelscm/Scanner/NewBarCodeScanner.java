package scm.naqel.com.naqelscm.Scanner;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the camera barcode scanner, a device this build has no part of. It returns at once
 * without a barcode, so its caller keeps the typed or hardware-scanned entry.
 */
public class NewBarCodeScanner extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
