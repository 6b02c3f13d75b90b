/*
 * Prints a PDF that already exists as a file. onLayout reports it as a document whose page count
 * is unknown, or fails when the file is missing. onWrite then copies the file's bytes into the
 * descriptor the print framework supplies. Both methods rebuild the path on each call, so a file
 * written between calls is picked up.
 */
package scm.naqel.com.naqelscm.MainMenu;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the pallet manifest PDF that PalletManifest writes to the print framework.
 */
public class PdfDocumentAdapter extends PrintDocumentAdapter {
    Context context;

    public PdfDocumentAdapter(Context context) {
        this.context = context;
    }

    /**
     * The file PalletManifest.printDocumnent writes.
     */
    private File pdf() {
        // This path is in shared external storage, under the NaqelScm folder.
        return new File(Environment.getExternalStorageDirectory().getPath() + "/NaqelScm", "palletmanifest.pdf");
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else if (!pdf().exists()) {
            callback.onLayoutFailed("No pallet manifest to print");
        } else {
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(pdf().getName())
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build();
            // The layout counts as changed only when the new attributes differ from the old ones.
            // The framework then asks for a fresh write.
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        try (InputStream in = new FileInputStream(pdf());
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte chunks; read returns -1 at the end of the file and ends the
            // loop, and a cancellation stops it after the current chunk.
            while ((read = in.read(buffer)) > 0 && !cancellationSignal.isCanceled()) {
                out.write(buffer, 0, read);
            }
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
            } else {
                // The whole file is copied, whatever pages were asked for, so the answer is always
                // ALL_PAGES.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        } catch (IOException e) {
            // A file deleted after onLayout ends here too, as FileNotFoundException is an
            // IOException.
            callback.onWriteFailed(e.toString());
        }
    }
}
