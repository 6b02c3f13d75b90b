/*
 * Lets a user scan pallet barcodes into a list, choose a destination hub and save the list as a
 * trip plan, and can also fetch trip plans for a hub pair from a server. Hub choices come from the
 * local Hubs table and fill a spinner whose first entry is a placeholder, so a spinner position
 * minus one indexes HubsList. Scanned barcodes live in ScannedPalletNo, newest first. The
 * RecyclerView's DataAdapter shows this same list, and swiping a row left deletes it after
 * confirmation. Saving gives every pallet the same generated trip id, writes the rows through
 * DataBase.InsertTripPlanDetail, restarts the TripPlanDetail service and returns the id to the
 * caller. Fetching posts origin and destination hubs, stores returned rows not already in the
 * local TripPlan table, and reloads PalletNumbers from that table.
 */
package scm.naqel.com.naqelscm.MainMenu;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scm.naqel.com.naqelscm.Collection.DataAdapter;
import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.R;
import scm.naqel.com.naqelscm.Service.TripPlanDetail;

public class TripPlan extends AppCompatActivity {

    /**
     * Barcodes scanned in this session, newest at index 0; the adapter holds this list object, so
     * it is changed in place and the adapter is rebuilt whenever the field is replaced.
     */
    public ArrayList<String> ScannedPalletNo = new ArrayList<>();
    /**
     * Pallet numbers read back from every row of the local TripPlan table by getDataFromLocal.
     */
    public ArrayList<String> PalletNumbers = new ArrayList<>();
    /**
     * One Paint reused for every swipe background and icon draw.
     */
    private Paint p = new Paint();
    private DataAdapter adapter;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private EditText txtEmployID;
    TextView lbTotal;
    Spinner desthub;
    /**
     * Spinner labels: index 0 is the placeholder, then hub names in the same order as HubsList, so
     * label i+1 belongs to map i.
     */
    ArrayList<String> Hublist = new ArrayList<>();
    ArrayList<HashMap<String, String>> HubsList = new ArrayList<>();
    int EmployID;
    String UsersHub;
    private EditText txtBarCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.tripplan));
        }
        setContentView(R.layout.tripplan);

        EditText txtOriginID = (EditText) findViewById(R.id.originID);
        // EmployID falls back to 0 when the extra is missing; it becomes part of the trip id in
        // savetoLocal.
        EmployID = getIntent().getIntExtra("EmployID", 0);
        UsersHub = getIntent().getStringExtra("UsersHub");
        txtOriginID.setText(UsersHub);
        // Removing the key listener makes the origin field read-only while still showing the
        // user's hub.
        txtOriginID.setKeyListener(null);

        desthub = (Spinner) findViewById(R.id.desthub);
        // The placeholder must be added before the hub names, and its exact text is what
        // CallTripPlan and savetoLocal compare against to detect "no hub chosen".
        Hublist.add("please choose Hub");
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, Hublist);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        desthub.setAdapter(spinnerArrayAdapter);

        // The rows appended here appear in the spinner because its adapter was built on this same
        // Hublist.
        getRegionFromLocal();

        lbTotal = (TextView) findViewById(R.id.lbTotal);
        txtBarCode = (EditText) findViewById(R.id.asn);
        recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);

        txtBarCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled: back leaves the screen, enter adds the scanned pallet
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            onBackPressed();
                            return true;
                        case KeyEvent.KEYCODE_ENTER:
                            AddNewPiece();
                            return true;
                        default:
                            break;
                    }
                } else {
                    return true;
                }
                // Other keys return false so the EditText handles typing normally.
                return false;
            }
        });

        // Needs recyclerView from the lookup above, since initViews configures it.
        initViews();

        // PalletNumbers and the scanned pallets are read back from saved state after recreation.
        if (savedInstanceState != null) {
            PalletNumbers = savedInstanceState.getStringArrayList("PalletNumbers");
            ScannedPalletNo = savedInstanceState.getStringArrayList("ScannedPalletNo");
            // The second call rebinds the adapter to the restored list object; the adapter from
            // the first call still points at the list that was just replaced.
            initViews();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("PalletNumbers", PalletNumbers);
        outState.putStringArrayList("ScannedPalletNo", ScannedPalletNo);
    }

    /**
     * Takes a View so it can act as a click handler; it serialises a request holding the chosen
     * HubCode and the user's hub and passes the JSON text to BringTripPlan.
     */
    public void CallTripPlan(View view) {
        if (!desthub.getSelectedItem().toString().equals("please choose Hub")) {
            scm.naqel.com.naqelscm.JSON.Request.Request.TripPlan tp = new
                    scm.naqel.com.naqelscm.JSON.Request.Request.TripPlan();
            // Example: spinner position 3 is the third hub label, so HubsList index 2 supplies the
            // HubCode.
            tp.DestHub = HubsList.get(desthub.getSelectedItemPosition() - 1).get("HubCode");
            tp.OriginHub = UsersHub;
            Gson gson = new Gson();
            String input = gson.toJson(tp);
            BringTripPlan(input);
        } else {
            GlobalVar.SweetAlert(this, "Info", "Please select Hub.", SweetAlertDialog.ERROR_TYPE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        // The shared save menu also has a multi item, which this screen hides.
        menu.findItem(R.id.multi).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // Mode 2 opens the save confirmation; the position argument is ignored in that mode.
            removeAddBarCode(0, 2);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows dialog_layout inside a plain AlertDialog with no buttons set.
     */
    private void dialogAction() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        dialogBuilder.setView(dialogView);

        EditText edd = (EditText) dialogView.findViewById(R.id.asn);
        AlertDialog b = dialogBuilder.create();
        b.show();
    }

    private void initViews() {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);

        // The adapter wraps ScannedPalletNo itself, so list changes appear after a notify. Each
        // call builds a new adapter and a swipe helper in place of the last one.
        adapter = new DataAdapter(ScannedPalletNo);
        recyclerView.setAdapter(adapter);
        initSwipe();
    }

    /**
     * Rows can only be swiped left (drag directions are 0), and a swipe asks to delete that row.
     */
    private void initSwipe() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag is disabled, so rows are never reordered.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The position is read now and carried into the confirmation dialog, which removes
                // that index only if the user confirms.
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    // The row stays swiped off until the dialog is answered; choosing No rebuilds
                    // the adapter so it slides back.
                    removeAddBarCode(position, 0);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Bitmap icon;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    // The icon box is a square one third of the row height, inset by that amount.
                    // Example: a 150 px row gives width 50, so the delete icon spans 50 to 100 px
                    // in from the right edge and top+50 to bottom-50.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;

                    // Positive dX is a rightward drag and draws the blue edit background from the
                    // left edge; otherwise the red delete background is drawn.
                    if (dX > 0) {
                        p.setColor(Color.BLUE);
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_white);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    } else {
                        p.setColor(Color.parseColor("#D32F2F"));
                        // dX is negative here, so right + dX moves left as the drag grows.
                        // Example: dX = -200 colours the last 200 px of the row.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    }
                }
                // Called last so the row itself is drawn, translated by dX, on top of the
                // background and icon.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        // The helper of an earlier call is detached, so a swipe is handled once.
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * One Yes/No dialog serves three actions chosen by redirect: 0 deletes the row at position, 1
     * adds the barcode in the field, 2 saves. Any other value shows an empty title and message,
     * and both buttons only close the dialog.
     */
    private void removeAddBarCode(final int position, final int redirect) {
        String msg = "";
        String title = "Info";
        if (redirect == 0) {
            msg = "Are you sure you want to delete?";
        } else if (redirect == 1) {
            msg = "This piece is not belong to this waybill, " +
                    "Are you sure you want to add it?";
        } else if (redirect == 2) {
            msg = "Are you sure want to save";
        } else {
            title = "";
        }
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(msg)
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (redirect == 0) {
                            // Rebuilding the adapter redraws the swiped row back in place when
                            // deletion is declined.
                            initViews();
                        } else if (redirect == 1) {
                            lbTotal.setText(getString(R.string.lbCount) + String.valueOf(ScannedPalletNo.size()));
                            txtBarCode.setText("");
                        }
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The dialog is closed first, so the alerts or finish from savetoLocal
                        // happen after it is gone.
                        sDialog.cancel();
                        if (redirect == 0) {
                            // Index-based removal from the shared list; notifyDataSetChanged then
                            // refreshes the whole list.
                            ScannedPalletNo.remove(position);
                            adapter.notifyDataSetChanged();
                            lbTotal.setText(getString(R.string.lbCount) + String.valueOf(ScannedPalletNo.size()));
                        } else if (redirect == 1) {
                            // Unlike AddNewPiece, this path adds the barcode without a duplicate
                            // check.
                            ScannedPalletNo.add(0, txtBarCode.getText().toString());
                            lbTotal.setText(getString(R.string.lbCount) + String.valueOf(ScannedPalletNo.size()));
                            initViews();
                            txtBarCode.setText("");
                        } else if (redirect == 2) {
                            savetoLocal();
                        }
                    }
                }).show();
    }

    /**
     * Both checks run before anything is written: at least one scanned pallet and a real hub
     * selection.
     */
    private void savetoLocal() {
        if (ScannedPalletNo.size() == 0) {
            GlobalVar.SweetAlert(this, "Warning", "Kindly scan atleast one Asn", SweetAlertDialog.WARNING_TYPE);
            return;
        }
        if (desthub.getSelectedItem().toString().equals("please choose Hub")) {
            GlobalVar.SweetAlert(this, "Warming", "Please select Hub.", SweetAlertDialog.ERROR_TYPE);
            return;
        }
        long tripTimeStamps = System.currentTimeMillis();
        // Example: EmployID 1234 and a clock value of 5000 ms give "TP1234-5000"; every pallet in
        // this save gets that same id.
        String tripID = "TP" + String.valueOf(EmployID) + "-" + String.valueOf(tripTimeStamps);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < ScannedPalletNo.size(); i++) {
            JSONObject JasonObject = new JSONObject();
            try {
                JasonObject.put("PalletNo", ScannedPalletNo.get(i));
                // Here DestHub is the spinner's hub name, whereas CallTripPlan sends the HubCode.
                JasonObject.put("DestHub", desthub.getSelectedItem().toString());
                JasonObject.put("OriginHub", UsersHub);
                JasonObject.put("EmployeeID", EmployID);
                JasonObject.put("TripPlanNo", tripID);
                // The object is appended only after all its puts succeed, so a JSONException drops
                // just that pallet.
                jsonArray.put(JasonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        DataBase dataBase = new DataBase(getApplicationContext());
        dataBase.InsertTripPlanDetail(jsonArray.toString());
        dataBase.close();
        // Whether or not the service is already running, it gets a fresh start after the new rows
        // are inserted.
        if (!isMyServiceRunning(TripPlanDetail.class)) {
            startService(new Intent(this, TripPlanDetail.class));
        } else {
            stopService(new Intent(this, TripPlanDetail.class));
            startService(new Intent(this, TripPlanDetail.class));
        }
        // The trip id goes back to the caller as the activity result, and finish closes the
        // screen.
        Intent intent = new Intent();
        intent.putExtra("tripID", tripID);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Compares the class name against every running service reported by ActivityManager and
     * returns true on the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Duplicates are detected by exact text. Example: scanning "P1" twice adds it once, and the
     * second scan shows the AlreadyExists alert, plays the error sound and clears the field.
     */
    private void AddNewPiece() {
        if (!ScannedPalletNo.contains(txtBarCode.getText().toString())) {
            ScannedPalletNo.add(0, txtBarCode.getText().toString());
            lbTotal.setText(getString(R.string.lbCount) + String.valueOf(ScannedPalletNo.size()));
            try {
                // Sound failures are printed and ignored, so a scan is never lost because of them.
                GlobalVar.MakeSound(getApplicationContext(), R.raw.barcodescanned);
            } catch (Exception e) {
                System.out.println(e);
            }
            txtBarCode.setText("");
            // The adapter wraps ScannedPalletNo, so a notify is enough to show the new row at the
            // top.
            adapter.notifyDataSetChanged();
        } else {
            GlobalVar.SweetAlert(this, txtBarCode.getText().toString(), getString(R.string.AlreadyExists), SweetAlertDialog.ERROR_TYPE);
            txtBarCode.setText("");
            try {
                GlobalVar.MakeSound(getApplicationContext(), R.raw.wrongbarcodescan);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    /**
     * Appends one spinner label and one map per Hubs row, keeping both lists in the same order; an
     * empty table leaves only the placeholder.
     */
    private void getRegionFromLocal() {
        HubsList.clear();
        DataBase dataBase = new DataBase(getApplicationContext());
        Cursor cursor = dataBase.Fill("select * from Hubs");
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("HubCode", cursor.getString(cursor.getColumnIndex("HubCode")));
                    map.put("HubName", cursor.getString(cursor.getColumnIndex("HubName")));
                    map.put("Remarks", cursor.getString(cursor.getColumnIndex("Remarks")));
                    Hublist.add(cursor.getString(cursor.getColumnIndex("HubName")));
                    HubsList.add(map);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        dataBase.close();
    }

    /**
     * Shows a non-cancelable progress dialog, which the response and error handlers dismiss, then
     * queues a POST carrying the input JSON as its body.
     */
    public void BringTripPlan(String input) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(TripPlan.this.getResources().getColor(R.color.NaqelBlue));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        // Each call adds to the app's one request queue.
        RequestQueue queue = GlobalVar.GetRequestQueue(this);
        String url = GlobalVar.NaqelSCMAPILink + "BringTripPlan";
        // The JSON argument is null because the body comes from the getBody override below.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int Code = response.getInt("StatusID");
                            // StatusID 200 passes the response on to fetchData; any other code
                            // shows the no-data alert.
                            if (Code == 200) {
                                fetchData(response, pDialog);
                            } else {
                                GlobalVar.SweetAlert(TripPlan.this, "Info", "No data,please try after sometime", SweetAlertDialog.ERROR_TYPE);
                                pDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // GlobalVar.VolleyError returns a list whose first element is used as the title
                // prefix and whose second is used as the message.
                ArrayList ArrayError = GlobalVar.VolleyError(error);
                GlobalVar.SweetAlert(TripPlan.this, (String) ArrayError.get(0) + " Error ", (String) ArrayError.get(1), SweetAlertDialog.ERROR_TYPE);
                pDialog.dismiss();
            }
        }) {

            @Override
            public byte[] getBody() {
                try {
                    // The UTF-8 bytes of the request text form the body; a null input sends no
                    // body.
                    return input == null ? null : input.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", input, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Caching is off for this request, and any cached entry for the URL is removed after
        // queuing.
        jsonObjReq.setShouldCache(false);
        // The timeout comes from GlobalVar.TimeOut, with Volley's default retry count and backoff.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(GlobalVar.TimeOut,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjReq);
        queue.getCache().remove(url);
    }

    /**
     * A missing or malformed TripPlan array raises JSONException, which closes the progress dialog
     * and shows the error text.
     */
    private void fetchData(JSONObject response, SweetAlertDialog pDialog) {
        try {
            DataBase dataBase = new DataBase(getApplicationContext());
            JSONArray TripPlans = response.getJSONArray("TripPlan");
            insertTripPlan(TripPlans, dataBase);
            dataBase.close();
            pDialog.dismiss();
        } catch (JSONException e) {
            pDialog.dismiss();
            GlobalVar.SweetAlert(this, getString(R.string.lginerror), e.toString(),
                    SweetAlertDialog.ERROR_TYPE);
            e.printStackTrace();
        }

    }

    private void insertTripPlan(JSONArray TripPlans, DataBase dataBase) {
        // One request object is reused for every row, so each insert must use the field values
        // present at the time of the call.
        scm.naqel.com.naqelscm.JSON.Request.Request.TripPlan tripPlan = new
                scm.naqel.com.naqelscm.JSON.Request.Request.TripPlan();
        try {
            for (int i = 0; i < TripPlans.length(); i++) {
                JSONObject JSONTripPlan = TripPlans.getJSONObject(i);
                tripPlan.ID = JSONTripPlan.getInt("Manifest_ID");
                tripPlan.ASNNo = JSONTripPlan.getString("ASNNo");
                tripPlan.DestHub = JSONTripPlan.getString("DestHub");
                tripPlan.OriginHub = JSONTripPlan.getString("OriginHub");
                tripPlan.PalletNo = JSONTripPlan.getString("PalletNo");
                // Quotes are doubled so the values stay inside the SQL string literals
                Cursor checkpallet = dataBase.Fill("select * from TripPlan where PalletNo = '"
                        + tripPlan.PalletNo.replace("'", "''")
                        + "' and ASNNo ='" + tripPlan.ASNNo.replace("'", "''") + "'");
                // A row is stored only if no local row already has the same PalletNo and ASNNo, so
                // a pair repeated within one response is inserted once.
                if (checkpallet.getCount() == 0) {
                    dataBase.InsertTripPlan(tripPlan);
                }
                checkpallet.close();
            }
            // Runs after all rows are processed so PalletNumbers reflects the updated table.
            getDataFromLocal();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every TripPlan row, whatever its hubs, into PalletNumbers.
     */
    private void getDataFromLocal() {
        PalletNumbers.clear();
        DataBase dataBase = new DataBase(getApplicationContext());
        Cursor cursor = dataBase.Fill("select * from TripPlan");
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    PalletNumbers.add(cursor.getString(cursor.getColumnIndex("PalletNo")));
                } while (cursor.moveToNext());
            }
            // The count label is updated only when the table has at least one row.
            lbTotal.setText("Count " + String.valueOf(PalletNumbers.size()));
        }
        cursor.close();
        dataBase.close();
    }
}
