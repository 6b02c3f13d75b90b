/*
 * Uploads the rows of the local Nightstock table to the InsertNightstock endpoint one at a time,
 * running as a foreground service. onStartCommand starts a 20 s loop. On each tick, if flag_thread
 * is clear and count finds a row, updatefile reads the first row's ID and Json and
 * SaveNightstockDetail posts the Json. A reply with StatusID 201 deletes that row. The reply, an
 * error or an exception clears flag_thread so a later tick can post again. Once count finds the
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

public class NightstockDetail extends Service {
    /**
     * Busy flag shared by the loop and the request callbacks. It is true from the start of an
     * upload until its reply, error or exception clears it.
     */
    protected boolean flag_thread = false;
    @SuppressLint("HandlerLeak")
    private Handler toast = new Handler() {
        public void handleMessage(Message message) {
            Toast.makeText(NightstockDetail.this.getApplicationContext(), "service called", Toast.LENGTH_SHORT).show();
        }
    };

    public NightstockDetail() {
        super();
    }

    /**
     * Goes to the foreground on creation: from Android O on through its own channel, before that
     * with an empty notification under id 1.
     */
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startMyOwnForeground();
        } else {
            startForeground(1, new Notification());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startMyOwnForeground(){
        String channelId = "scm.naqel.com.naqelscm.Service.Nightstock";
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
     * Each call makes a new Handler on the main thread and starts an independent 20 s loop. The
     * loops share flag_thread, so only one of them starts an upload while the flag is set.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (!NightstockDetail.this.flag_thread) {
                        // Set before count and updatefile run, so no other tick starts a post for
                        // the same row meanwhile.
                        NightstockDetail.this.flag_thread = true;
                        if (NightstockDetail.this.count() > 0) {
                            NightstockDetail.this.updatefile();
                        }
                    }
                    // Posted before the empty check. If rows remain the loop continues; if not,
                    // removeCallbacksAndMessages below cancels this very post.
                    handler.postDelayed(this, 20000L);
                    // Nothing left to upload: stop the service and its process
                    if (NightstockDetail.this.count() == 0) {
                        NightstockDetail.this.flag_thread = false;
                        handler.removeCallbacksAndMessages(null);
                        NightstockDetail.this.stopSelf();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                } catch (Exception e) {
                    // An exception clears the flag and reschedules, so the same row is retried 20
                    // s later.
                    NightstockDetail.this.flag_thread = false;
                    handler.postDelayed(this, 20000L);
                    Log.e("Dashboard thread", e.toString());
                }
            }
        }, 20000L);
        return START_STICKY;
    }

    /**
     * Returns only 0 or 1 because of LIMIT 1; it tells whether any row is queued. Each call opens
     * and closes its own database handle.
     */
    protected int count() {
        DataBase base = new DataBase(this.getApplicationContext());
        Cursor cursor = base.Fill("select * from Nightstock Limit 1 ");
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
     * Reads the first Nightstock row and starts its upload. The post is asynchronous, so the
     * cursor and handle close here before the reply arrives.
     */
    protected void updatefile() {
        try {
            DataBase base = new DataBase(this.getApplicationContext());
            Cursor cursor = base.Fill("select * from Nightstock Limit 1 ");
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("ID"));
                    String json = cursor.getString(cursor.getColumnIndex("Json"));
                    // The reply's delete opens the database again and closes it.
                    this.SaveNightstockDetail(base, json, id);
                }
            } else {
                // Reached only if the rows were removed between count and this query, since the
                // loop calls this method only after count found a row.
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
     * Posts input as the raw UTF-8 JSON body to the base API link plus "InsertNightstock", without
     * caching. Row id is deleted once the reply's StatusID is 201.
     */
    public void SaveNightstockDetail(final DataBase db, final String input, final int id) {
        RequestQueue queue = GlobalVar.GetRequestQueue(this);
        String url = GlobalVar.NaqelSCMAPILink + "InsertNightstock";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject object) {
                try {
                    // Only 201 counts as saved. Any other status clears the flag and keeps the
                    // row, so the same Json is posted again on a later tick.
                    if (object.getInt("StatusID") == 201) {
                        db.deleteNightstock(id);
                        NightstockDetail.this.flag_thread = false;
                        db.close();
                    } else {
                        NightstockDetail.this.flag_thread = false;
                    }
                } catch (JSONException e) {
                    // Reached when the reply has no StatusID that getInt can read; this is handled
                    // like a failed upload and keeps the row.
                    NightstockDetail.this.flag_thread = false;
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError e) {
                // Network errors, timeouts left after the retry policy and error status codes end
                // here, and the row stays queued.
                NightstockDetail.this.flag_thread = false;
            }
        }) {
            // Replaces the body Volley would build from the null JSON argument. A null input gives
            // a null body, so the POST goes out empty.
            public byte[] getBody() {
                try {
                    return input != null ? input.getBytes("utf-8") : null;
                } catch (UnsupportedEncodingException e) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", input, "utf-8");
                    return null;
                }
            }

            // Sends the JSON content type as a header as well as through getBodyContentType.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        request.setShouldCache(false);
        // GlobalVar.TimeOut is the initial timeout in milliseconds. The retry count and backoff
        // multiplier are Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(GlobalVar.TimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        // Drops any entry already cached under this URL, in addition to switching caching off for
        // the request.
        queue.getCache()
                .remove(url);
    }

}
