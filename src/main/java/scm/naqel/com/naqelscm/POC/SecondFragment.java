/*
 * Shows a trip's open proof-of-collection rows in a list and lets the user close the marked ones,
 * either with a reason code picked from a spinner or as unscheduled. Rows are read from the local
 * POC table by trip number. When none exist and a fetch is asked for, they are requested from the
 * server with a Volley POST, stored with a duplicate check, and read back. Marked rows are tracked
 * in the static sets ScannedList (list positions) and ScannedASNList (ASN numbers). Closing writes
 * into FirstFragment's static lists and scanned quantity, then drops the rows from this list.
 */
package scm.naqel.com.naqelscm.POC;

import android.app.ActivityManager;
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.ItemClickListener;
import scm.naqel.com.naqelscm.R;

public class SecondFragment extends Fragment implements View.OnClickListener, ItemClickListener {
    /**
     * Positions in pocdetails marked for closing. savewithFCN_uns removes these indexes and then
     * empties the set. It is static, so every instance and any class can reach it, and
     * onCreateView clears it each time the view is built.
     */
    public static HashSet<Integer> ScannedList = new HashSet<>();
    /**
     * ASN numbers of the marked rows. savewithFCN_uns walks these to update FirstFragment's lists,
     * then clears the set.
     */
    public static HashSet<String> ScannedASNList = new HashSet<>();
    static TextView totalscannedcount;
    /**
     * Sum of Qty over the rows last loaded by getPOCDataFromLocal. It is reset to zero at the
     * start of each load.
     */
    static int asnqty = 0;
    private RecyclerView recyclerView;
    private DataAdapterForSecond adapter;
    private EditText tripId;
    private int cameraRequst;
    LinearLayout ll;
    Spinner reason;
    SpinnerAdapder spinnerAdapder;
    private Paint p = new Paint();
    TextView lbTotal;
    View rootView;
    int EmployID;

    /**
     * Rows shown in the recycler. The adapter is built on this same list instance, so clearing or
     * adding here and then notifying updates the view. Each map holds ID, ASNNo, TripPlanNo and
     * Qty, plus string flags.
     */
    ArrayList<HashMap<String,String>> pocdetails = new ArrayList<HashMap<String ,String >>();
    /**
     * Reason entries, each with Code and Description. SpinnerAdapder is given this same list, so
     * the spinner's positions match its indexes.
     */
    ArrayList<HashMap<String,String>> fcnlist = new ArrayList<HashMap<String ,String >>();

    /**
     * Replaces both lists from the given data and keeps only rows whose isComplete and validate
     * are both "0". A row missing either key throws NullPointerException. It touches tripId,
     * lbTotal and both adapters, so onCreateView must have run first.
     */
    protected void displayReceivedData(String tripid, ArrayList<HashMap<String, String>> pocdetails, ArrayList<HashMap<String, String>> reason_list, int totalqty) {
        this.pocdetails.clear();
        fcnlist.clear();
        tripId.setText(tripid);
        for (int i=0;i<pocdetails.size();i++ ){
            if(pocdetails.get(i).get("isComplete").equals("0") && pocdetails.get(i).get("validate").equals("0")) {
                this.pocdetails.add(pocdetails.get(i));
            }
        }
        // The label shows the totalqty that was passed in, not the size of the filtered list.
        lbTotal.setText(String.valueOf(totalqty));
        totalscannedcount.setText(String.valueOf(FirstFragment.scannedAnsQty) );
        fcnlist.addAll(reason_list);
        adapter.notifyDataSetChanged();
        spinnerAdapder.notifyDataSetChanged();
    }
    public SecondFragment() {

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bringpoc:
                // Spaces are stripped before the length test, so input of only spaces counts as
                // empty.
                if (tripId.getText().toString().replaceAll(" ", "").length() > 0) {
                    getPOCDataFromLocal(true);
                } else {
                    GlobalVar.SweetAlert(getActivity(), "Info", "Please enter ToNo Correctly.", SweetAlertDialog.ERROR_TYPE);
                }
                break;
            case R.id.fcnid:
                if(pocdetails.size()>0) {
                    if (ScannedList.size() > 0) {
                        // The first press, with the reason panel hidden, only reveals it and asks
                        // for a reason. A second press reads the chosen entry.
                        if (ll.getVisibility() == View.GONE) {
                            ll.setVisibility(View.VISIBLE);
                            GlobalVar.SweetAlert(getActivity(), "Info", "Please select a Reason", SweetAlertDialog.ERROR_TYPE);
                        }else {
                            // The spinner position indexes fcnlist directly because SpinnerAdapder
                            // shows that list in order. An empty reason list leaves no valid
                            // position to read here.
                            String fcn = fcnlist.get(reason.getSelectedItemPosition()).get("Code");
                            String description = fcnlist.get(reason.getSelectedItemPosition()).get("Description");
                            // Code must parse as an int, or Integer.parseInt throws here before
                            // anything is saved.
                            savewithFCN_uns(Integer.parseInt(fcn), 0, description);
                        }
                    } else {
                        GlobalVar.SweetAlert(getActivity(), "Info", "Please select a ASNNo", SweetAlertDialog.ERROR_TYPE);
                    }
                }else{
                    GlobalVar.SweetAlert(getActivity(), "Info", "No Data", SweetAlertDialog.ERROR_TYPE);
                }
                break;
            case R.id.unscheduleid:
                if(pocdetails.size()>0) {
                    if (ScannedList.size() > 0) {
                        // An unscheduled close is saved with reason code 0 and an empty
                        // description.
                        savewithFCN_uns(0, 1, "");
                    } else {
                        GlobalVar.SweetAlert(getActivity(), "Info", "Please select a ASNNo", SweetAlertDialog.ERROR_TYPE);
                    }
                }else{
                    GlobalVar.SweetAlert(getActivity(), "Info", "No Data", SweetAlertDialog.ERROR_TYPE);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused when the fragment's view is created again.
        // Widgets are looked up again from the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.pocsecondfragment, container, false);
        }
        Bundle bundle = getArguments();
        // The fragment needs an arguments bundle; without one, getInt is called on null and
        // throws.
        EmployID = bundle.getInt("EmployID");
        // Marks from a previous view are dropped each time the view is built.
        ScannedList.clear();
        ScannedASNList.clear();

        reason = (Spinner) rootView.findViewById(R.id.reason);
        spinnerAdapder = new SpinnerAdapder(fcnlist, getContext());
        reason.setAdapter(spinnerAdapder);
        ll = (LinearLayout) rootView.findViewById(R.id.ll4);
        lbTotal = (TextView) rootView.findViewById(R.id.totalasncount);
        lbTotal.setText(String.valueOf(pocdetails.size()));
        tripId = (EditText) rootView.findViewById(R.id.tripId);
        // The trip number is copied from FirstFragment's static field. A null key listener keeps
        // the field visible but stops it from being edited.
        tripId.setText(FirstFragment.tripId.getText().toString());
        tripId.setKeyListener(null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        totalscannedcount = (TextView)rootView. findViewById(R.id.totalscannedcount);
        ImageView bringpoc = (ImageView) rootView.findViewById(R.id.bringpoc);
        Button fcn = (Button)rootView. findViewById (R.id.fcnid);
        Button unschedule =(Button)rootView. findViewById(R.id.unscheduleid);
        // The fetch icon is hidden here, and only the reason and unscheduled buttons are wired to
        // onClick.
        bringpoc.setVisibility(View.GONE);
        fcn.setOnClickListener(this);
        unschedule.setOnClickListener(this);
        initViews();
        return rootView;
    }

    /**
     * Sends params as the raw JSON body of a POST to the BringPOC endpoint, behind a progress
     * dialog that cannot be cancelled. StatusID 200 hands the response to fetchData. Any other
     * status, or a network error, shows a message and dismisses the dialog.
     */
    public void BringPOC(final String params) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.NaqelBlue));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        RequestQueue requestQueue = GlobalVar.GetRequestQueue(getActivity());
        final String BringPOC = GlobalVar.NaqelSCMAPILink + "BringPOC";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, BringPOC, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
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
                ArrayList<String> errmsg = GlobalVar.VolleyError(error);
                GlobalVar.SweetAlert(getActivity(), errmsg.get(0)+" Error ", errmsg.get(1), SweetAlertDialog.ERROR_TYPE);
                pDialog.dismiss();
            }
        }) {
            // The request is built with a null JSONObject, so this override supplies the prepared
            // JSON string as the body. A null params sends no body.
            @Override
            public byte[] getBody() {
                byte[] body = null;
                try {
                    body = params == null ? null : params.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", params, "utf-8");
                }
                return body;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // Caching is off and any cached entry for the URL is removed, so each call goes to the
        // server. GlobalVar.TimeOut is the initial timeout for Volley's retry policy.
        jsonObjReq.setShouldCache(false);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(GlobalVar.TimeOut,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjReq);
        requestQueue.getCache().remove(BringPOC);
    }

    /**
     * Stores the POC array, which ends with insertPOC reloading the list from the table, before
     * the dialog is dismissed. A response without a POC array shows the exception text instead.
     */
    private void fetchData(JSONObject response, final SweetAlertDialog pDialog) {
        try {
            DataBase db = new DataBase (getActivity().getApplicationContext());
            insertPOC(response.getJSONArray("POC"), db);
            db.close();
            pDialog.dismiss();
        } catch (JSONException e) {
            pDialog.dismiss();
            GlobalVar.SweetAlert(getActivity(), "Info", e.toString(), SweetAlertDialog.ERROR_TYPE);
            e.printStackTrace();
        }
    }

    private void insertPOC
            (JSONArray poc, DataBase dbHelper) {
        // One POC object is reused for every element. Its fields are overwritten on each pass, and
        // each row is inserted within its own pass.
        scm.naqel.com.naqelscm.JSON.Request.Request.POC getPOC = new scm.naqel.com.naqelscm.JSON.Request.Request.POC();
        try {

            for (int i = 0; i < poc.length(); i++) {
                JSONObject jsonObject = poc.getJSONObject(i);
                getPOC.ASNNo = jsonObject.getString("ASNNo");
                getPOC.TripPlanNo = jsonObject.getString("TripPlanNo");
                getPOC.Qty = jsonObject.getInt("Qty");
                // quotes are doubled so the values stay inside the SQL string literals
                Cursor stored = dbHelper.Fill("select * from POC where ASNNo = '" + getPOC.ASNNo.replace("'", "''") + "' and TripPlanNo ='" + getPOC.TripPlanNo.replace("'", "''") + "'");
                // A row already stored with the same ASNNo and TripPlanNo is skipped, so fetching
                // the same trip again adds no duplicates.
                if(stored.getCount() == 0)
                dbHelper.InsertPOC(getPOC);
                stored.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With still no open row for the trip, the server is not asked again.
        getPOCDataFromLocal(false);
    }

    /**
     * Loads the trip's incomplete rows into pocdetails. Each row is given the same "0" flags that
     * displayReceivedData filters on. The total label shows summed quantity here, for example rows
     * of Qty 3 and 5 show 8. When the table has no rows for the trip and bring is true, the server
     * is asked with only TripPlanNo set.
     */
    private void getPOCDataFromLocal(boolean bring) {
        pocdetails.clear();
        asnqty = 0;
        DataBase dataBase = new DataBase(getActivity().getApplicationContext());
       // Only rows with isComplete = 0 for the shown trip number are read.
       Cursor cursor = dataBase.Fill("select * from POC  where isComplete = 0 and TripPlanNo ='" + tripId.getText().toString().replace("'", "''") + "'");
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> pocInfo = new HashMap<String, String>();
                    pocInfo.put("ID", cursor.getString(cursor.getColumnIndex("ID")));
                    pocInfo.put("ASNNo", cursor.getString(cursor.getColumnIndex("ASNNo")));
                    pocInfo.put("TripPlanNo", cursor.getString(cursor.getColumnIndex("TripPlanNo")));
                    pocInfo.put("Qty", cursor.getString(cursor.getColumnIndex("Qty")));
                    pocInfo.put("validate", "0");
                    pocInfo.put("pending", "0");
                    pocInfo.put("isComplete", "0");
                    pocInfo.put("rm", "0");
                    asnqty +=cursor.getInt(cursor.getColumnIndex("Qty"));
                    pocdetails.add(pocInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dataBase.close ();
            lbTotal.setText(String.valueOf(asnqty));
            adapter.notifyDataSetChanged();
        } else {
            cursor.close();
            dataBase.close();
            if (bring) {
                scm.naqel.com.naqelscm.JSON.Request.Request.POC getPOC = new scm.naqel.com.naqelscm.JSON.Request.Request.POC ();
                getPOC.TripPlanNo = tripId.getText().toString();
                // Gson leaves null fields out by default, so the request names the trip and leaves
                // the other object fields unset.
                String params = new Gson().toJson(getPOC);
                BringPOC(params);
            }
        }
    }

    /**
     * Builds a new layout manager and a new adapter over pocdetails on each call. It runs from
     * onCreateView, onStart and after each removal in savewithFCN_uns. It also refreshes the
     * scanned label from FirstFragment.scannedAnsQty.
     */
    private void initViews() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager recyclerViewlayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
        recyclerView.setLayoutManager(recyclerViewlayoutManager);
        adapter = new DataAdapterForSecond(pocdetails, getActivity());
        recyclerView.setAdapter(adapter);
        totalscannedcount.setText(String.valueOf(FirstFragment.scannedAnsQty));
    }
    /**
     * Binding the adapter again on start shows any changes made to pocdetails while the fragment
     * was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        initViews();
    }
    /**
     * Sets up swipe handling that allows only left swipes and no drag moves. A swipe asks for
     * confirmation before the row is removed.
     */
    private void initSwipe() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position is read now, before the dialog opens, and that saved value
                // is used when the user confirms.
                final int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    removeAddBarCode(position, 0);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                Bitmap icon;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

                    View itemView = viewHolder.itemView;
                    // The icon box is a third of the row height. For a 90 px row, w is 30, so the
                    // delete icon spans 60 to 30 px from the right edge and 30 to 60 px below the
                    // top.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;

                    // swipe Right
                    if (dX > 0) {
                        p.setColor(Color.BLUE);
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_white);

                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    } else {

                        // swipe left
                        p.setColor(Color.parseColor("#D32F2F"));
                        // dX is negative when swiping left, so the red box grows leftward from the
                        // right edge by the swipe distance.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    }
                }
                // The super call draws the moved row over the background that was just painted.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * On confirm, removes the row at position through the adapter. The total label then shows the
     * remaining row count rather than summed quantity. The i parameter is not read.
     */
    private void removeAddBarCode(final int position, int i) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Info")
                .setContentText("Are you sure you want to delete?")
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        adapter.removeItem(position);
                        lbTotal.setText(String.valueOf(pocdetails.size()));
                        adapter.notifyDataSetChanged();
                    }
                });
        sweetAlertDialog.show();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * For each marked ASN, updates FirstFragment's lists. If the ASN is already in
     * FirstFragment.ScannedAsnList, its entry in ScannedList is updated. Otherwise the matching
     * map from FirstFragment.pocdetails is updated and added. Both paths set FCN, Reason,
     * Unscheduled, isComplete "1" and rm (the row ID), and add the row's Qty to scannedAnsQty. The
     * marked positions are then removed from this fragment's list.
     */
    private void savewithFCN_uns(int FCNcode, int Unscheduled, String description) {
        for (String ScannedASN : ScannedASNList) {
            try {
                // When no FirstFragment.pocdetails entry has this ASNNo, rm and the quantity total
                // are left unchanged for the scanned entry.
                if (FirstFragment.ScannedAsnList.contains(ScannedASN)) {
                    for (int j = 0; j < FirstFragment.ScannedList.size(); j++) {
                        if (ScannedASN.equals(FirstFragment.ScannedList.get(j).get("ASNNo"))) {
                            FirstFragment.ScannedList.get(j).put("FCN", String.valueOf(FCNcode));
                            FirstFragment.ScannedList.get(j).put("Reason", description);
                            FirstFragment.ScannedList.get(j).put("Unscheduled", String.valueOf(Unscheduled));
                            FirstFragment.ScannedList.get(j).put("isComplete", "1");
                            for (int i = 0; i < FirstFragment.pocdetails.size(); i++) {
                                if (ScannedASN.equals(FirstFragment.pocdetails.get(i).get("ASNNo"))) {
                                    FirstFragment.ScannedList.get(j).put("rm", FirstFragment.pocdetails.get(i).get("ID"));
                                    FirstFragment.scannedAnsQty += Integer.parseInt(FirstFragment.pocdetails.get(i).get("Qty"));
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                else{
                    // The FirstFragment.pocdetails map itself is added to ScannedList, so both
                    // lists hold the same map object.
                    for (int i = 0; i < FirstFragment.pocdetails.size(); i++) {
                        if (ScannedASN.equals(FirstFragment.pocdetails.get(i).get("ASNNo"))) {
                            FirstFragment.pocdetails.get(i).put("rm", FirstFragment.pocdetails.get(i).get("ID"));
                            FirstFragment.pocdetails.get(i).put("FCN", String.valueOf(FCNcode));
                            FirstFragment.pocdetails.get(i).put("Reason", description);
                            FirstFragment.pocdetails.get(i).put("Unscheduled", String.valueOf(Unscheduled));
                            FirstFragment.pocdetails.get(i).put("isComplete", "1");
                            // For example, Qty "4" with scannedAnsQty at 10 leaves it at 14.
                            FirstFragment.scannedAnsQty += Integer.parseInt(FirstFragment.pocdetails.get(i).get("Qty"));
                            FirstFragment.ScannedList.add(FirstFragment.pocdetails.get(i));
                            FirstFragment.ScannedAsnList.add(ScannedASN);
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ScannedASNList.clear();
        // descending order so removing one position doesn't shift the ones still to remove
        TreeSet<Integer> treeSet = new TreeSet<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2.compareTo(o1);
            }
        });
        // For marked positions {1, 4}, index 4 is removed and then 1. In ascending order, removing
        // 1 first would move the old index 4 to 3.
        treeSet.addAll(ScannedList);
        for (int i : treeSet) {
            try {
                pocdetails.remove(i);
                // The adapter is rebuilt after each removal. An index past the end of the list
                // throws and is passed over by the empty catch.
                initViews();
            } catch (Exception e) {

            }
        }
        ScannedList.clear();
        reason.setSelection(0);
        ll.setVisibility(View.GONE);
        // The label now shows the remaining row count, and the local scanned count resets to 0.
        // FirstFragment's label shows the updated total.
        lbTotal.setText(String.valueOf(pocdetails.size()));
        totalscannedcount.setText("0");
        FirstFragment.totalscannedcount.setText(String.valueOf(FirstFragment.scannedAnsQty));
    }

    /**
     * Compares the class name with each service returned by ActivityManager.getRunningServices and
     * returns true on the first match. Since Android 8.0 that call lists only the calling app's
     * own services.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * ItemClickListener callback that shows the tapped position in an alert.
     */
    @Override
    public void onClick(View view, int position) {
        GlobalVar.SweetAlert(getActivity(),"Info",String.valueOf(position),SweetAlertDialog.ERROR_TYPE);
    }
}
