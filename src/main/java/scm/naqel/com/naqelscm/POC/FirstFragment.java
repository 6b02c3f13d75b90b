/*
 * Drives the first step of a trip's proof-of-count scan: the user enters a trip number, and the
 * fragment loads that trip's open ASN rows from the local database. When none are stored, it posts
 * the trip to the server, stores the returned rows and reason codes, and loads again. Each scanned
 * ASN barcode then counts one piece against its row, and only one ASN may be in progress until all
 * its pieces are counted. Per-ASN state lives in string maps held in static lists, where
 * pocdetails and ScannedList share the same map objects, and the RecyclerView adapter is rebuilt
 * over them after each change. A left swipe on a scanned row asks for confirmation and then resets
 * that ASN's count.
 */
package scm.naqel.com.naqelscm.POC;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.JSON.Request.Request.Serialize.FCN;
import scm.naqel.com.naqelscm.R;
import scm.naqel.com.naqelscm.Xdock.DataAdapter;

public class FirstFragment extends Fragment implements View.OnClickListener {

    /**
     * Shows asnqty, the total pieces expected for the loaded trip.
     */
    TextView lbTotal;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Static, and replaced by a new adapter over ScannedList on each initViews call.
     */
    static DataAdapter adapter;
    private EditText txtBarCode;
    /**
     * Sum of Qty over the open rows loaded by getPOCDataFromLocal.
     */
    static int asnqty;

    /**
     * Shows scannedAnsQty.
     */
    static TextView totalscannedcount;

    /**
     * ASN numbers scanned at least once; each is added once and removed again by deleteAsn.
     */
    static ArrayList<String> ScannedAsnList = new ArrayList<String>();

    /**
     * One map per open POC row of the trip, keyed by column name plus working fields such as
     * "validate" and "pending"; values are strings and are parsed to int when counted.
     */
    static ArrayList<HashMap<String, String>> pocdetails = new ArrayList<HashMap<String, String>>();

    /**
     * Rows shown in the list; holds the same map objects as pocdetails, not copies, so a count
     * change made through one is seen in the other.
     */
    static ArrayList<HashMap<String, String>> ScannedList = new ArrayList<HashMap<String, String>>();

    /**
     * Pieces counted so far over all ASNs; each accepted scan adds one and a delete subtracts the
     * ASN's share.
     */
    static int scannedAnsQty = 0;

    SendMessage SM;
    private int cameraRequst;

    /**
     * Reason codes with "Code" and "Description" keys, filled only when open rows were found.
     */
    static ArrayList<HashMap<String, String>> fcnlist = new ArrayList<HashMap<String, String>>();

    static EditText tripId;
    /**
     * Reused for every swipe background and icon draw.
     */
    private Paint p = new Paint();
    /**
     * ASN numbers of the loaded trip, used to check whether a scanned barcode belongs to it.
     */
    ArrayList<String> AsnList = new ArrayList<String>();
    /**
     * "-1" means no ASN is in progress; any other value is the ASN whose pieces must be finished
     * before another may be scanned.
     */
    String PreviousASNNo = "-1";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.pocfirstfragment, container,
                false);

        lbTotal = (TextView) layout.findViewById(R.id.totalasncount);
        txtBarCode = (EditText) layout.findViewById(R.id.asn);
        tripId = (EditText) layout.findViewById(R.id.tripId);

        recyclerView = (RecyclerView) layout.findViewById(R.id.card_recycler_view);
        totalscannedcount = (TextView) layout.findViewById(R.id.totalscannedcount);
        ImageView button = (ImageView) layout.findViewById(R.id.bringpoc);
        button.setOnClickListener(this);
        // A restored fragment reads back the trip's ASNs and the ASN still being counted.
        if (savedInstanceState != null) {
            AsnList = savedInstanceState.getStringArrayList("AsnList");
            PreviousASNNo = savedInstanceState.getString("PreviousASNNo");
        }

        txtBarCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of a press is acted on, so each press is handled once;
                // other actions are consumed.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        onBackPressed();
                        return true;
                    case KeyEvent.KEYCODE_ENTER:
                        // The typed barcode is normalised by GlobalVar.addremoveChar and written
                        // back, so every later read of the field sees the normalised value.
                        String barcode = GlobalVar.addremoveChar(txtBarCode.getText().toString());
                        txtBarCode.setText(barcode);
                        // Example: after scanning A1 with pieces left, PreviousASNNo is "A1";
                        // scanning B2 is refused and the field cleared, while scanning A1 again
                        // counts another piece.
                        if (!PreviousASNNo.equals("-1")) {
                            if (!PreviousASNNo.equals(txtBarCode.getText().toString())) {
                                GlobalVar.SweetAlert(getActivity(),txtBarCode.getText().toString(),"Kindly Finish "+PreviousASNNo + " Qty",SweetAlertDialog.ERROR_TYPE);
                                txtBarCode.setText("");
                            } else {
                                PreviousASNNo = txtBarCode.getText().toString();
                                AddNewPiece();
                            }

                        } else {
                            // Set even for a barcode outside the trip; AddNewPiece resets it to
                            // "-1" in that case.
                            PreviousASNNo = txtBarCode.getText().toString();
                            AddNewPiece();
                        }

                        return true;
                    default:
                        break;
                }
                return false;
            }
        });

        // Wires the list before any data exists, so the adapter starts on the current ScannedList.
        initViews();
        DataBase DB = new DataBase(getContext());
        // Empties the local POC table each time the view is created, so rows stored by an earlier
        // view are not reused.
        DB.deleteAllPOC();
        DB.close();
        return layout;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement SendMessage; otherwise attaching fails with a
            // ClassCastException carrying a user-facing message.
            SM = (SendMessage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    /**
     * Posts the raw JSON string input as the request body and shows a modal progress dialog until
     * a listener closes it.
     */
    public void BringPOC(final String input) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.NaqelBlue));
        pDialog.setTitleText("Loading");
        // Not cancelable, so it stays up until one of the listeners below dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();
        // Each call adds to the app's one request queue.
        RequestQueue requestQueue = GlobalVar.GetRequestQueue(getActivity());

        String URL = GlobalVar.NaqelSCMAPILink + "BringPOC";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A StatusID other than 200 means no data and closes the dialog with a
                    // message; on 200, fetchData closes the dialog itself.
                    if (response.getInt("StatusID") == 200) {
                        fetchData(response, pDialog);
                    } else {
                        GlobalVar.SweetAlert(getActivity(), "Info", "No data,please try after sometime", SweetAlertDialog.ERROR_TYPE);
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The first two entries of the returned list are used as the alert title prefix
                // and message.
                ArrayList<String> Errors = GlobalVar.VolleyError(error);
                GlobalVar.SweetAlert(getActivity(),Errors.get(0) + " Error ", Errors.get(1), SweetAlertDialog.ERROR_TYPE);
                pDialog.dismiss();

            }
        }) {

            @Override
            public byte[] getBody() {
                try {
                    // Encoded as UTF-8 to match the declared content type; a null input sends no
                    // body.
                    return input == null ? null : input.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", input, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Caching is off and any cached entry for the URL is removed, so each bring reads fresh
        // data.
        jsonObjectRequest.setShouldCache(false);
        // The timeout comes from GlobalVar.TimeOut, with Volley's default retry count and backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalVar.TimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
        requestQueue.getCache().remove(URL);
    }

    /**
     * Any exception from storing or reloading, including one from insertPOC, still closes the
     * dialog and shows the exception text.
     */
    private void fetchData(JSONObject jsonobject, SweetAlertDialog pDialog) {

        try {

            DataBase DB = new DataBase(getActivity().getApplicationContext());
            insertPOC(jsonobject, DB);
            DB.close();

            pDialog.dismiss();
        } catch (Exception ex) {
            pDialog.dismiss();
            GlobalVar.SweetAlert(getActivity(), "Info", ex.toString(), SweetAlertDialog.ERROR_TYPE);
            ex.printStackTrace();
        }
    }


    /**
     * Stores the server's POC rows and reason codes in the local tables, then reloads the screen
     * from the table without calling the server again.
     */
    private void insertPOC(JSONObject jsonobject, DataBase DB) {

        // One object is reused for every row; its fields are overwritten before each insert.
        scm.naqel.com.naqelscm.JSON.Request.Request.POC _POC = new scm.naqel.com.naqelscm.JSON.Request.Request.POC();
        try {
            // A missing "POC" or "FCNReason" array skips all inserts through the outer catch.
            JSONArray POC = jsonobject.getJSONArray("POC");
            JSONArray FCNReason = jsonobject.getJSONArray("FCNReason");

            try {

                for (int i = 0; i < POC.length(); i++) {
                    JSONObject jsonobj = POC.getJSONObject(i);
                    _POC.ASNNo = jsonobj.getString("ASNNo");
                    _POC.TripPlanNo = jsonobj.getString("TripPlanNo");
                    _POC.Qty = jsonobj.getInt("Qty");
                    // Quotes are doubled so the values stay inside the SQL literals
                    Cursor cursor = DB.Fill("select * from POC where ASNNo = '" + _POC.ASNNo.replace("'", "''") + "' and TripPlanNo ='" + _POC.TripPlanNo.replace("'", "''") + "'");
                    // A row already stored for the same ASNNo and TripPlanNo is kept as it is, so
                    // a repeated bring does not duplicate it or change its Qty.
                    if (cursor.getCount() == 0) {
                        DB.InsertPOC(_POC);
                    }
                    cursor.close();
                }

                // Old reasons are cleared only when the server sent at least one, so an empty list
                // keeps the stored ones.
                if(FCNReason.length() > 0)
                {
                    DB.deleteAllFCN();
                }

                FCN _FCN = new FCN();

                // A malformed entry stops this loop through the inner catch; entries stored before
                // it remain.
                for (int i = 0; i < FCNReason.length(); i++) {
                    JSONObject jsonobj = FCNReason.getJSONObject(i);
                    _FCN.Code = jsonobj.getString("Code");
                    _FCN.Description = jsonobj.getString("Description");
                    DB.InsertFCN(_FCN);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed. If the table still holds no open row for the trip, the
        // server is not asked again.
        getPOCDataFromLocal(false);

    }

    /**
     * Resets counts, lists and labels, including SecondFragment's static scanned lists, so a new
     * trip starts from zero on both screens.
     */
    private void clear() {
        asnqty = 0;
        scannedAnsQty = 0;
        pocdetails.clear();
        fcnlist.clear();
        ScannedAsnList.clear();
        ScannedList.clear();
        AsnList.clear();

        SecondFragment.ScannedList.clear();
        SecondFragment.ScannedASNList.clear();

        lbTotal.setText("0");
        totalscannedcount.setText("0");

    }

    /**
     * Loads only the rows with isComplete = 0 for the typed trip. Each row map carries "validate"
     * (pieces scanned) and "pending" (pieces left), both starting at "0". With none, bring asks
     * the server.
     */
    private void getPOCDataFromLocal(boolean bring) {
        // Cleared first so a reload replaces the lists rather than appending to them.
        clear();

        DataBase DB = new DataBase(getActivity().getApplicationContext());
        Cursor poc = DB.Fill("select * from POC  where isComplete = 0 and TripPlanNo ='" + tripId.getText().toString().replace("'", "''") + "'");
        Cursor fc = DB.Fill("select * from FCNReason");

        if (poc.getCount() > 0) {
            if (poc.moveToFirst()) {
                do {
                    HashMap<String, String> maped = new HashMap<String, String>();
                    maped.put("ID", poc.getString(poc.getColumnIndex("ID")));
                    maped.put("ASNNo", poc.getString(poc.getColumnIndex("ASNNo")));

                    maped.put("TripPlanNo", poc.getString(poc.getColumnIndex("TripPlanNo")));
                    maped.put("Qty", poc.getString(poc.getColumnIndex("Qty")));

                    //for validate POC
                    maped.put("validate", "0");
                    maped.put("pending", "0");
                    maped.put("isComplete", "0");
                    maped.put("rm", "0");
                    maped.put("ischecked", "0");
                    maped.put("FCN", "0");
                    maped.put("Reason", "");
                    maped.put("Unscheduled", "0");
                    // Example: open rows with Qty 3 and 5 give asnqty 8 and an AsnList holding
                    // both ASN numbers.
                    asnqty = asnqty + poc.getInt(poc.getColumnIndex("Qty"));
                    AsnList.add(poc.getString(poc.getColumnIndex("ASNNo")));
                    pocdetails.add(maped);
                } while (poc.moveToNext());
            }

            // Reason codes are read only when the trip has open rows, so fcnlist stays empty
            // otherwise.
            if (fc.getCount() > 0) {
                if (fc.moveToFirst()) {
                    do {
                        HashMap<String, String> maped = new HashMap<String, String>();
                        maped.put("Code", fc.getString(fc.getColumnIndex("Code")));
                        maped.put("Description", fc.getString(fc.getColumnIndex("Description")));
                        fcnlist.add(maped);
                    } while (fc.moveToNext());
                }
            }
        } else if (bring) {

            // Only TripPlanNo is set; the Gson JSON of this object becomes the request body, and
            // on success insertPOC reloads with bring false.
            scm.naqel.com.naqelscm.JSON.Request.Request.POC _pocHeader = new scm.naqel.com.naqelscm.JSON.Request.Request.POC();
            _pocHeader.TripPlanNo = tripId.getText().toString();

            Gson gson = new Gson();
            String pocHeader = gson.toJson(_pocHeader);
            BringPOC(pocHeader);
        }
        // Both cursors and the database are closed on either branch.
        poc.close();
        fc.close();
        DB.close();
        // Updated even when a server call was just started; the labels show 0 until insertPOC
        // reloads.
        lbTotal.setText(String.valueOf(asnqty));
        totalscannedcount.setText(String.valueOf(scannedAnsQty));

    }

    /**
     * Builds a new adapter over ScannedList and reattaches the swipe helper; it runs after each
     * scan, after a cancelled delete and on start, so the list redraws from the current maps.
     */
    private void initViews() {

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getContext().getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);
        adapter = new DataAdapter(ScannedList);
        recyclerView.setAdapter(adapter);
        totalscannedcount.setText(String.valueOf(scannedAnsQty));
        initSwipe();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebuilds the adapter whenever the fragment starts again.
        initViews();

    }

    /**
     * Implemented by the host activity, as onAttach requires; sendData carries the trip number,
     * loaded rows, reason codes and expected total.
     */
    static interface SendMessage {
        public void sendData(String tripno, ArrayList<HashMap<String, String>> pocdetails, ArrayList<HashMap<String, String>> fcnlist, int asnqty);
    }

    private void initSwipe() {
        // Only left swipes are enabled, and dragging is off because onMove returns false.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position indexes ScannedList.
                int position = viewHolder.getAdapterPosition();

                if (direction == ItemTouchHelper.LEFT) {

                    // Redirect 0 selects the delete confirmation.
                    removeAddBarCode(position, 0);

                }
            }


            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Bitmap bitmap;

                // Drawing happens only while swiping; the super call then draws the item shifted
                // by dX.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon is a square one third of the row height, inset by that size from
                    // the edge and centred vertically. Example: height 150 gives width 50, so a
                    // left swipe draws the icon from right-100 to right-50 and from top+50 to
                    // bottom-50.
                    float width = height / 3;

                    // Right swipes are not enabled in the callback, so left swipes with negative
                    // dX take the red delete branch; a dX of 0 also takes it, with an empty
                    // background.
                    if (dX > 0) {
                        p.setColor(Color.BLUE);
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, p);
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_white);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);

                        c.drawBitmap(bitmap, null, icon_dest, p);
                    } else {
                        p.setColor(Color.parseColor("#D32F2F"));
                        // The background spans from right+dX to right, so it grows with the swipe
                        // distance.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);

                        c.drawBitmap(bitmap, null, icon_dest, p);

                    }

                }


                // Called after the background is painted, so the item is drawn over it.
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
     * Asks the user to confirm. Only redirect 0 gets a title, a message and actions; any other
     * value shows an empty dialog whose buttons just close it.
     */
    private void removeAddBarCode(final int position, final int redirect) {
        String title = "";
        String message = "";

        if (redirect == 0) {
            title = "Info";
            message = "Are you sure you want to delete?";

        }

        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        if (redirect == 0) {
                            // Rebuilding the adapter redraws the swiped row back in place after a
                            // cancel.
                            initViews();
                        }
                        sDialog.cancel();
                    }

                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        if (redirect == 0) {
                            deleteAsn(position);
                        }
                    }
                })
                .show();
    }

    /**
     * Undoes all counting for the ASN at the swiped position and drops it from both scanned lists;
     * an ASN not found in pocdetails changes nothing.
     */
    private void deleteAsn(int position) {

        // The swiped position refers to the adapter's list, whose order can differ from ScannedAsnList
        String asnNo = ScannedList.get(position).get("ASNNo");
        for (int i = 0; i < pocdetails.size(); i++) {

            if (!asnNo.equals(pocdetails.get(i).get("ASNNo"))) {
                continue;
            }
            // Subtracts what this ASN added to scannedAnsQty: its scanned pieces, or its full Qty
            // when flagged ischecked. Example: Qty 5 with 2 scanned and ischecked "0" lowers the
            // total by 2.
            if (pocdetails.get(i).get("ischecked").equals("0")) {
                scannedAnsQty = scannedAnsQty - Integer.parseInt(pocdetails.get(i).get("validate"));
            } else {
                scannedAnsQty = scannedAnsQty - Integer.parseInt(pocdetails.get(i).get("Qty"));
            }

            // The map is reset to the defaults it had when loaded, so a later scan counts from
            // zero.
            pocdetails.get(i).put("validate", "0");
            pocdetails.get(i).put("pending", "0");
            pocdetails.get(i).put("isComplete", "0");
            pocdetails.get(i).put("rm", "0");
            pocdetails.get(i).put("ischecked", "0");
            pocdetails.get(i).put("FCN", "0");
            pocdetails.get(i).put("Reason", "");
            pocdetails.get(i).put("Unscheduled", "0");
            totalscannedcount.setText(String.valueOf(scannedAnsQty));

            // ScannedList.remove(position) removes by index, while ScannedAsnList.remove(asnNo)
            // removes by value.
            ScannedList.remove(position);
            ScannedAsnList.remove(asnNo);
            adapter.notifyDataSetChanged();

            // Frees the scanner for any ASN, since the one in progress may be the one deleted.
            PreviousASNNo = "-1";
            break;
        }
    }




    /**
     * Counts one piece for the barcode in the field against its row in pocdetails and updates
     * totals, flags and the list; a barcode outside AsnList is refused with an alert and the error
     * sound.
     */
    private void AddNewPiece() {

        boolean isAvailable = AsnList.contains(txtBarCode.getText().toString());


        if (isAvailable) {
            for (int i = 0; i < pocdetails.size(); i++) {
                // The first matching row is used, and the loop stops after it.
                if (txtBarCode.getText().toString().equals(pocdetails.get(i).get("ASNNo"))) {

                    int qty = Integer.parseInt(pocdetails.get(i).get("Qty"));
                    int validate = Integer.parseInt(pocdetails.get(i).get("validate"));
                    // A piece is counted only while pieces remain; a finished ASN shows the
                    // complete message, frees the scanner and plays the error sound.
                    if (qty > validate) {

                        // A row flagged ischecked "1" is treated as having its full Qty in
                        // scannedAnsQty, as deleteAsn also assumes; that Qty is taken back and the
                        // row switches to counting single pieces.
                        if (pocdetails.get(i).get("ischecked").equals("1")) {
                            scannedAnsQty = scannedAnsQty - Integer.parseInt(pocdetails.get(i).get("Qty"));
                            pocdetails.get(i).put("ischecked", "0");
                        }
                        scannedAnsQty = scannedAnsQty + 1;
                        // validate is reused: it first becomes the scanned count, then the pending
                        // count. Example: Qty 3 with validate 2 stores validate "3" and pending
                        // "0", so the row completes.
                        pocdetails.get(i).put("validate", String.valueOf(validate = validate + 1));
                        pocdetails.get(i).put("pending", String.valueOf(validate = qty - validate));
                        if (validate == 0) {
                            // Completing an ASN frees the scanner for another one, and rm takes
                            // the row's ID.
                            PreviousASNNo = "-1";
                            pocdetails.get(i).put("isComplete", "1");
                            pocdetails.get(i).put("rm", pocdetails.get(i).get("ID"));
                            pocdetails.get(i).put("ischecked", "0");
                            pocdetails.get(i).put("FCN", "0");
                            pocdetails.get(i).put("Reason", "0");
                            pocdetails.get(i).put("Unscheduled", "0");
                        } else {
                            pocdetails.get(i).put("rm", "0");
                            pocdetails.get(i).put("isComplete", "0");
                            pocdetails.get(i).put("ischecked", "0");
                            pocdetails.get(i).put("FCN", "0");
                            pocdetails.get(i).put("Reason", "0");
                            pocdetails.get(i).put("Unscheduled", "0");
                        }
                        // A failure to play the sound is printed and ignored, so the count still
                        // stands.
                        try {
                            GlobalVar.MakeSound(getContext(), R.raw.barcodescanned);
                        } catch (Exception ex) {
                            System.out.println(ex);
                        }

                        // An ASN already listed is moved to the end with the same map object, so
                        // the last scanned ASN shows last.
                        boolean isUpdate = false;
                        for (int j = 0; j < ScannedList.size(); j++) {

                            if (pocdetails.get(i).get("ASNNo").equals(ScannedList.get(j).get("ASNNo"))) {
                                isUpdate = true;
                                ScannedList.remove(j);
                                ScannedList.add(pocdetails.get(i));
                                break;
                            }
                        }
                        if (!isUpdate) {
                            ScannedList.add(pocdetails.get(i));
                        }

                        initViews();

                    } else {
                        GlobalVar.SweetAlert(getActivity(), txtBarCode.getText().toString(), getString(R.string.complete), SweetAlertDialog.ERROR_TYPE);
                        PreviousASNNo = "-1";
                        GlobalVar.MakeSound(getActivity().getApplicationContext(), R.raw.wrongbarcodescan);
                    }

                    // The ASN is recorded as scanned even when the complete message was shown.
                    if (!ScannedAsnList.contains(txtBarCode.getText().toString())) {
                        ScannedAsnList.add(txtBarCode.getText().toString());
                    }

                    txtBarCode.setText("");
                    break;
                }

            }

        } else {
            // Not in the trip, so the in-progress ASN is reset and the next scan may be any ASN.
            PreviousASNNo = "-1";
            GlobalVar.SweetAlert(getActivity(), txtBarCode.getText().toString(),getString(R.string.notpallet), SweetAlertDialog.ERROR_TYPE);
            GlobalVar.MakeSound(getActivity().getApplicationContext(), R.raw.wrongbarcodescan);
            txtBarCode.setText("");
        }

    }




    /**
     * Only AsnList and PreviousASNNo go into the bundle; the static lists and counts are not saved
     * here.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("AsnList", AsnList);
        outState.putString("PreviousASNNo", PreviousASNNo);
    }

    @Override
    public void onClick(View v) {
        // clear and initViews run before the check, so an empty trip number still empties the
        // screen.
        if (v.getId() == R.id.bringpoc) {
            clear();
            initViews();
            // Spaces are removed only for this check; the lookup uses the text as typed.
            if (tripId.getText().toString().replaceAll(" ", "").length() > 0) {
                getPOCDataFromLocal(true);
            } else {
                GlobalVar.SweetAlert(getActivity(), "Info", "Please enter ToNo Correctly.", SweetAlertDialog.ERROR_TYPE);
            }
        }
    }

    /**
     * The back key in the barcode field exits the app through GlobalVar.ExitApplication rather
     * than the fragment back stack.
     */
    public void onBackPressed() {
        GlobalVar.ExitApplication(getActivity());
    }
}
