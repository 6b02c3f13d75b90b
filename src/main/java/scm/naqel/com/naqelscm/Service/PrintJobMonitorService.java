package scm.naqel.com.naqelscm.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.print.PrintJob;
import android.print.PrintManager;

/**
 * Started before a print job is handed to the PrintManager. It looks at this app's print jobs
 * every second and stops itself once none is still in progress (being set up, queued, printing
 * or blocked).
 */
public class PrintJobMonitorService extends Service {
    private final Handler handler = new Handler();
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
            if (printManager != null) {
                for (PrintJob job : printManager.getPrintJobs()) {
                    if (!job.isCompleted() && !job.isFailed() && !job.isCancelled()) {
                        handler.postDelayed(this, 1000L);
                        return;
                    }
                }
            }
            stopSelf();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(check);
        handler.postDelayed(check, 1000L);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(check);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
