/*
 * Uploads the rows queued in a local table to the server one at a time, running as a foreground
 * service. onStartCommand starts a loop that runs every 20 s. On each tick, if no upload is
 * pending and count finds a row, updatefile reads the first row's ID, optional DeletedID list and
 * Json, and SaveCollectionData posts the Json. A reply with StatusID 201 deletes that row and the
 * rows its DeletedID list names; any other reply keeps the row for a later tick. flag_thread is
 * set before each upload and cleared by its reply, its error or an exception. When count finds the
 * table empty, the loop cancels itself, stops the service and ends the process.
 */
package scm.naqel.com.naqelscm.Service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.R;

public class CollectionDetail extends Service {
    /**
     * Busy flag shared by the polling loop and the request callbacks. While it is true, ticks skip
     * starting a new upload.
     */
    protected boolean flag_thread = false;
    /**
     * The queue table this service uploads and the endpoint it posts to. The other upload services
     * extend this class, set their own in their constructors and post their rows as stored, without
     * the "Date(-" mend.
     */
    protected String Table = "CollectionDetails", Endpoint = "SaveCollectionDetail";
    /**
     * When true, updatefile rewrites every "Date(-" in the stored Json as "Date(" before posting,
     * so "/Date(-5)/" is sent as "/Date(5)/".
     */
    protected boolean MendDate = true;
    @SuppressLint("HandlerLeak")
    private Handler toast = new Handler() {
        public void handleMessage(Message message) {
            Toast.makeText(CollectionDetail.this.getApplicationContext(), "service called", Toast.LENGTH_SHORT).show();
        }
    };

    public CollectionDetail() {
        super();
    }

    /**
     * Goes to the foreground as soon as the service is created. From Android O on this goes
     * through a notification channel; before that it uses an empty notification under id 1.
     */
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startMyOwnForeground();
        } else {
            this.startForeground(1, new Notification());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        String channelId = "scm.naqel.com.naqelscm.Service.CollectionDetail";
        String channelName = "My Background Service";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE))
                .createNotificationChannel(channel);
        Notification notification = new NotificationCompat.Builder(this, channelId).setOngoing(true)
                .setSmallIcon(R.drawable.servicebg).setContentTitle("SCM App is running in background").setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_SERVICE).build();
        this.startForeground(2, notification);
    }

    /**
     * Each call creates its own Handler on the calling main thread and starts its own 20 s loop.
     * All loops share flag_thread, so while one upload is pending the others skip their ticks.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // Only a tick that finds the flag clear may start an upload, and it sets the
                    // flag before reading the table.
                    if (!CollectionDetail.this.flag_thread) {
                        CollectionDetail.this.flag_thread = true;
                        if (CollectionDetail.this.count() > 0) {
                            CollectionDetail.this.updatefile();
                        }
                    }
                    // The next tick is posted before the empty check, so the loop keeps going
                    // after a pending or failed upload. When the table is empty,
                    // removeCallbacksAndMessages below cancels this same post.
                    handler.postDelayed(this, 20000L);
                    // Nothing left to upload: stop the service and its process
                    if (CollectionDetail.this.count() == 0) {
                        CollectionDetail.this.flag_thread = false;
                        handler.removeCallbacksAndMessages(null);
                        CollectionDetail.this.stopSelf();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                } catch (Exception e) {
                    // An exception from the database or the post clears the flag and schedules the
                    // next tick, so the same row is tried again in 20 s.
                    CollectionDetail.this.flag_thread = false;
                    handler.postDelayed(this, 20000L);
                    Log.e("Dashboard thread", e.toString());
                }
            }
        }, 20000L);
        // START_STICKY: after a kill the system recreates the service and calls this again,
        // possibly with a null intent.
        return START_STICKY;
    }

    /**
     * Returns only 0 or 1 because the query has LIMIT 1; it tells whether any row is queued. Each
     * call opens and closes its own database handle.
     */
    protected int count() {
        DataBase base = new DataBase(this.getApplicationContext());
        Cursor cursor = base.Fill("select * from " + Table + " Limit 1 ");
        int count = cursor.getCount();
        base.close();
        cursor.close();
        return count;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public android.os.IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the first row of the queue table and starts its upload. The request is asynchronous,
     * so the cursor and handle here close before the reply arrives.
     */
    protected void updatefile() {
        try {
            DataBase base = new DataBase(this.getApplicationContext());
            Cursor cursor = base.Fill("select * from " + Table + " Limit 1 ");
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("ID"));
                    // Queue tables without a DeletedID column have no ids to delete.
                    String deletedIds = cursor.getColumnIndex("DeletedID") < 0 ? "" : cursor.getString(cursor.getColumnIndex("DeletedID"));
                    String json = cursor.getString(cursor.getColumnIndex("Json"));
                    if (MendDate)
                        json = json.replace("Date(-", "Date(");
                    // The reply's deletes open the database again and close it.
                    this.SaveCollectionData(base, json, id, deletedIds);
                }
            } else {
                // Reached only if the rows vanished between count and this query, since the loop
                // calls this method only after count found a row.
                this.stopSelf();
            }
            cursor.close();
            base.close();
        } catch (Exception e) {
            // Clearing the flag lets the next tick retry the same row.
            this.flag_thread = false;
        }
    }

    /**
     * Removes the uploaded queue row.
     */
    protected void deleteQueueRow(DataBase db, int id) {
        db.deleteCollectionDetailsID(id);
    }

    /**
     * Removes a row that the uploaded queue row names in its DeletedID list.
     */
    protected void deleteDoneRow(DataBase db, int id) {
        db.deleteCollectionID(id);
    }

    /**
     * Posts input to the base API link plus Endpoint. On a 201 reply it deletes queue row id and
     * each non-empty id in DeletedIds. db is the handle that updatefile passed in.
     */
    public void SaveCollectionData(final DataBase db, final String input, final int id, final String DeletedIds) {
        RequestQueue queue = GlobalVar.GetRequestQueue(this);
        String url = GlobalVar.NaqelSCMAPILink + Endpoint;
        // The null JSON argument is overridden by getBody below, which sends input as is.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject object) {
                try {
                    // Only 201 counts as saved. Any other status clears the flag and keeps the
                    // row, so the same Json is posted again on a later tick.
                    if (object.getInt("StatusID") == 201) {
                        deleteQueueRow(db, id);
                        // A list such as "12,15" deletes rows 12 and 15. Each piece goes to
                        // Integer.parseInt as it stands, so the ids must be plain digits with no
                        // spaces.
                        String[] ids = DeletedIds.split(",");
                        if (ids.length > 0) {
                            for (int i = 0; i < ids.length; i++) {
                                // An empty list (nothing completed) splits into one empty id
                                if (!ids[i].isEmpty())
                                    deleteDoneRow(db, Integer.parseInt(ids[i]));
                            }
                        }
                        CollectionDetail.this.flag_thread = false;
                        db.close();
                    } else {
                        CollectionDetail.this.flag_thread = false;
                    }
                } catch (JSONException e) {
                    // Reached when the reply has no StatusID that getInt can read; this is handled
                    // like a failed upload and keeps the row.
                    CollectionDetail.this.flag_thread = false;
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError e) {
                // Network errors, timeouts left after the retry policy and error status codes end
                // here, and the row stays queued.
                CollectionDetail.this.flag_thread = false;
            }
        }) {
            // Encodes input as UTF-8. A null input gives a null body, so the POST goes out empty.
            public byte[] getBody() {
                try {
                    return input != null ? input.getBytes("utf-8") : null;
                } catch (UnsupportedEncodingException e) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", input, "utf-8");
                    return null;
                }
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Caching is off for this request, and any entry already cached under the URL is removed
        // after queuing.
        request.setShouldCache(false);
        // GlobalVar.TimeOut is the initial timeout in milliseconds. The retry count and backoff
        // multiplier are Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(GlobalVar.TimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache()
                .remove(url);
    }
}
