/*
 * Uploads the rows of the local Dispatch table to the SaveDispatch endpoint one at a time, as a
 * plain background service. onStartCommand starts a 10 s loop on the handler field. On each tick,
 * if flag_thread is clear, updatefile reads the first row and SaveDispatch posts its Json. A reply
 * with StatusID 201 deletes the row, and the reply or error callback clears flag_thread so a later
 * tick can post the next row. Once the table is empty, updatefile calls stopSelf, and onDestroy
 * removes the pending ticks.
 */
package scm.naqel.com.naqelscm.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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

public class Dispatch extends Service {
    /**
     * Busy flag. It is set before each upload and cleared by the reply, the error callback or an
     * exception; ticks skip while it is set.
     */
    protected boolean flag_thread = false;
    @SuppressLint("HandlerLeak")
    private Handler toast = new Handler() {
        public void handleMessage(Message message) {
            Toast.makeText(Dispatch.this.getApplicationContext(), "service called", Toast.LENGTH_SHORT).show();
        }
    };

    public Dispatch() {
        super();
    }

    public void onCreate() {
        super.onCreate();
    }

    /**
     * Created along with the service on the main thread, so every tick runs there. Because it is a
     * field, it is the single handler that onDestroy clears, and that includes the loops added by
     * repeated onStartCommand calls.
     */
    private final Handler handler = new Handler();

    /**
     * The loop re-posts itself every 10 s until onDestroy removes it, which stopSelf in updatefile
     * leads to once the table is empty.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {

        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    if (!Dispatch.this.flag_thread) {
                        // Set before updatefile runs, so a second loop's tick cannot start another
                        // post for the same row.
                        Dispatch.this.flag_thread = true;
                        Dispatch.this.updatefile();
                    }
                    // Posted even when updatefile has just called stopSelf; that post is dropped
                    // when onDestroy clears the handler.
                    handler.postDelayed(this, 10000L);
                } catch (Exception e) {
                    // An exception clears the flag and keeps the loop going, so the row is tried
                    // again 10 s later.
                    Dispatch.this.flag_thread = false;
                    handler.postDelayed(this, 10000L);
                    Log.e("Dashboard thread", e.toString());
                }
            }
        }, 10000L);
        return START_STICKY;
    }

    public void onDestroy() {
        // Without this the loop would keep posting itself after the service stops.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public android.os.IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the first Dispatch row and hands its ID and Json to SaveDispatch; the cursor and
     * handle close before the asynchronous reply arrives. On an empty table it calls stopSelf and
     * leaves flag_thread set, which keeps later ticks from calling it again.
     */
    protected void updatefile() {
        try {
            DataBase base = new DataBase(this.getApplicationContext());
            Cursor cursor = base.Fill("select * from Dispatch Limit 1 ");
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("ID"));
                    String json = cursor.getString(cursor.getColumnIndex("Json"));
                    // The reply's delete opens the database again and closes it.
                    this.SaveDispatch(base, json, id);

                }
            }else{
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
     * Posts input as the raw UTF-8 JSON body to the base API link plus "SaveDispatch", without
     * caching. Row id is deleted once the reply's StatusID is 201.
     */
    public  void SaveDispatch(final DataBase db, final String input, final int id ){

        RequestQueue queue = GlobalVar.GetRequestQueue(this);
        String url = GlobalVar.NaqelSCMAPILink + "SaveDispatch";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject object) {
                try {
                    // Only 201 counts as saved. Any other status keeps the row for a later tick.
                    if (object.getInt("StatusID") == 201) {
                        db.deleteDispatchID(id);
                        Dispatch.this.flag_thread = false;
                        db.close();
                    } else {
                        Dispatch.this.flag_thread = false;
                    }
                } catch (JSONException e) {
                    // Reached when the reply has no StatusID that getInt can read, and handled
                    // like a failed upload.
                    Dispatch.this.flag_thread = false;
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError e) {
                // Network errors, timeouts and error status codes leave the row queued and free
                // the loop to retry it.
                Dispatch.this.flag_thread = false;
            }
        }) {
            public byte[] getBody() {
                try {
                    // A null input gives a null body, so the POST goes out empty.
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
        request.setShouldCache(false);
        // GlobalVar.TimeOut is the initial timeout in milliseconds, used with Volley's default
        // retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(GlobalVar.TimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
        queue.getCache()
                .remove(url);
    }
}
