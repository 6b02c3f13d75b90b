/*
 * Loads the delivery stops for a transfer order number from the server, stores them in the local
 * POD table and lists the open stops; tapping a stop opens DeliveryDetails. CallCollection checks
 * the entered number and posts it to the BringPOD endpoint through BringTripPlan. A StatusID of
 * 200 leads to fetchData, which opens the database and hands the response to insertPOD. insertPOD
 * adds the POD rows not yet stored, refills the failed-delivery and delay reason lists, and then
 * calls getDataFromLocal, which rebuilds poddetails, the list the DeliveryAdapter shows. The POD
 * table is emptied each time the screen is created, and onStart reloads the list from it whenever
 * a number has been entered.
 */
package scm.naqel.com.naqelscm.Delivery;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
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
import scm.naqel.com.naqelscm.ItemClickListener;
import scm.naqel.com.naqelscm.JSON.Request.Request.DeliveryRequest;
import scm.naqel.com.naqelscm.R;

public class Delivery extends AppCompatActivity implements ItemClickListener {
    /**
     * Taken from the launching Intent and passed on unchanged to DeliveryDetails.
     */
    String UsersHub;
    /**
     * Taken from the launching Intent and passed on to DeliveryDetails; it is 0 when the extra is
     * missing.
     */
    int EmployID;
    private EditText toPlanNo;
    private RecyclerView recyclerView;
    private DeliveryAdapter adapter;
            /**
             * Failed-delivery reasons (Code, Description) from the last successful parse, sent to
             * DeliveryDetails as an extra.
             */
            ArrayList<HashMap<String, String>> fdnlist = new ArrayList<>();
            /**
             * Delay reasons; the server's "Name" is stored under "Description", so both reason
             * lists use the same key.
             */
            ArrayList<HashMap<String, String>> delayreason = new ArrayList<>();
    /**
     * One map per open stop; the same list object is given to DeliveryAdapter, so it is changed in
     * place and then announced with notifyDataSetChanged.
     */
    ArrayList<HashMap<String, String>> poddetails = new ArrayList<HashMap<String, String>>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.delivery));
        }
        setContentView(R.layout.delivery);
        EmployID = getIntent().getIntExtra("EmployID", 0);
        UsersHub = getIntent().getStringExtra("UsersHub");
        toPlanNo = (EditText) findViewById(R.id.toPlanNo);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        intiViews();
        toPlanNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Empties the POD table whenever the activity is created, so stops fetched on an earlier
        // visit are not listed.
        DataBase dataBase = new DataBase(getApplicationContext());
        dataBase.deleteAllPOD();
        dataBase.close();
    }
    public void CallCollection(View view) {
        // Spaces are stripped only for this check, and the text is sent as typed. Example: " 12 "
        // passes and is sent with its spaces, while "   " is rejected.
        if (toPlanNo.getText().toString().replaceAll(" ","").length() > 0) {
            DeliveryRequest request = new DeliveryRequest();
            // The transfer order number goes out in the TripPlanNo field of the request body.
            request.TripPlanNo = toPlanNo.getText().toString();
            Gson gson = new Gson();
            String data = gson.toJson(request);
            BringTripPlan(data);
        } else {
            GlobalVar.SweetAlert(Delivery.this, "Info", "Please enter ToNo Correctly.", SweetAlertDialog.ERROR_TYPE);
        }
    }
    private void intiViews() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // create an Object for Adapter
        adapter = new DeliveryAdapter(poddetails);
        // set the adapter object to the Recyclerview
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }
    public void BringTripPlan(final String request) {
        // The user cannot close this dialog, so it stays up until one of the listeners below
        // dismisses it.
        final SweetAlertDialog pDialog = new SweetAlertDialog(Delivery.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.NaqelBlue));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestQueue queue = GlobalVar.GetRequestQueue(Delivery.this);
        String url = GlobalVar.NaqelSCMAPILink+"BringPOD";
        // The JSON body argument is null because getBody below sends the prepared string instead.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,url ,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getInt throws when StatusID is absent or not numeric, and the catch
                            // then only prints the trace.
                            int statusid = response.getInt("StatusID");
                            // Only 200 counts as success; any other status shows a message and
                            // ends the load without touching the stored rows.
                            if (statusid == 200) {
                                fetchData(response,pDialog);
                            }else {
                                GlobalVar.SweetAlert(Delivery.this, "Info", "No data,please try after sometime", SweetAlertDialog.ERROR_TYPE);
                                pDialog.dismiss();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // GlobalVar.VolleyError returns a list, used here as title text at index 0 and
                // message text at index 1.
                ArrayList Exep = GlobalVar.VolleyError(error);
                GlobalVar.SweetAlert(Delivery.this,  (String) Exep.get(0)+" Error ",(String) Exep.get(1),SweetAlertDialog.ERROR_TYPE);
                pDialog.dismiss();
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // Sends the Gson string as UTF-8 bytes; a null string sends no body.
                    return request == null ? null : request.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", request, "utf-8");
                    return null;
                }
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
        // Caching is off and the URL's entry is removed from the queue's cache, so each tap asks
        // the server afresh.
        jsonObjReq.setShouldCache(false);
        // Uses GlobalVar.TimeOut as the initial timeout, together with Volley's default retry
        // count and backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                GlobalVar.TimeOut,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjReq);
        Cache cache = queue.getCache();
        cache.remove(url);
    }

    /**
     * Dismisses the dialog on both paths. insertPOD handles JSON errors itself, so this catch sees
     * other failures, such as database errors raised while storing or reading rows.
     */
    private void fetchData(final JSONObject response, final SweetAlertDialog pDialog) {
        DataBase dataBase;
        try {
            dataBase = new DataBase(getApplicationContext());
            insertPOD(response,dataBase);
            dataBase.close();
            pDialog.dismiss();
        } catch (final Exception e) {
            pDialog.dismiss();
            GlobalVar.SweetAlert(Delivery.this, getString(R.string.lginerror), e.toString(), SweetAlertDialog.ERROR_TYPE);
            e.printStackTrace();
        }
    }

    private void getDataFromLocal() {
        poddetails.clear();
        Cursor getdata;
        DataBase dataBase = new DataBase(getApplicationContext());
        // The entered text is quoted with sqlEscapeString and matched against PalletNo, which
        // insertPOD fills from the server's TONumber. Grouping by LocationID and TripPlanNo yields
        // one row per stop, so several ASNs for one location show as one entry, with the other
        // columns taken from one row of the group. Only rows with isCompleted = 0 are listed.
        getdata = dataBase.Fill("select * from POD where PalletNo =" + DatabaseUtils.sqlEscapeString(toPlanNo.getText().toString()) + " and isCompleted = 0 GROUP BY LocationID,TripPlanNo ");
        if (getdata.getCount() > 0) {
            if (getdata.moveToFirst()){
                do{
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("ID",getdata.getString(getdata.getColumnIndex("ID")));
                    map.put("TripPlanNo",getdata.getString(getdata.getColumnIndex("TripPlanNo")));
                    map.put("LocationID",getdata.getString(getdata.getColumnIndex("LocationID")));
                    map.put("LocationName",getdata.getString(getdata.getColumnIndex("LocationName")));
                    map.put("ContactName",getdata.getString(getdata.getColumnIndex("ContactName")));
                    map.put("ContactNo",getdata.getString(getdata.getColumnIndex("ContactNo")));
                    map.put("Address",getdata.getString(getdata.getColumnIndex("Address")));
                    poddetails.add(map);
                }while (getdata.moveToNext());
            }
        }
        getdata.close();
        dataBase.close();
        // The list was cleared above, so the adapter is refreshed even when no stop is open.
        adapter.notifyDataSetChanged();
    }
    private void insertPOD(JSONObject response,DataBase dataBase) {
        // One request object is reused for every POD entry, and all its fields are set again on
        // each pass.
        DeliveryRequest request = new DeliveryRequest();
        try {
            //-------------------------------------POD------------------------------------//
            JSONArray poddetails = response.getJSONArray("POD");
            for (int i = 0; i < poddetails.length(); i++) {
                JSONObject object = poddetails.getJSONObject(i);
                request.ID = object.getInt("ID");
                request.ASNNo = object.getString("ASNNumber");
                request.TripPlanNo = object.getString("TripCode");
                request.PalletNo = object.getString("TONumber");
                request.DestHub = object.getString("DestHUB");
                request.LocationID = object.getString("LocationID");
                request.LocationName = object.getString("LocationName");
                request.ContactName = object.getString("ContactName");
                request.ContactNo = object.getString("ContactNo");
                request.Address = object.getString("Address");
                request.Qty = object.getInt("Qty");
                // Pending is always 0 for rows fetched here.
                request.Pending = 0;
                // An entry is stored only if no row has the same ASNNo, TripPlanNo, PalletNo and
                // DestHub, so fetching the same number twice adds no duplicates.
                Cursor data = dataBase.Fill("select * from POD where ASNNo = " + DatabaseUtils.sqlEscapeString(request.ASNNo)
                        + " and TripPlanNo =" + DatabaseUtils.sqlEscapeString(request.TripPlanNo)
                        + " and PalletNo =" + DatabaseUtils.sqlEscapeString(request.PalletNo)
                        + " and DestHub =" + DatabaseUtils.sqlEscapeString(request.DestHub));
                if (data.getCount() == 0) {
                    dataBase.InsertPOD(request);
                }
                data.close();
            }
            //-------------------------------------FDNReason------------------------------------//
            JSONArray FDNReason = response.getJSONArray("FDNReason");
            // The failed-delivery reasons stay in memory only and are passed to the details screen
            // as extras; each fetch replaces the lists.
            fdnlist.clear();
            delayreason.clear();
            for (int i = 0; i < FDNReason.length(); i++) {
                JSONObject object = FDNReason.getJSONObject(i);
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("Code",object.getString("Code"));
                map.put("Description" , object.getString("Description"));
                fdnlist.add(map);
            }
            //-------------------------------------PODDelayReason------------------------------------//
            JSONArray PODDelayReason = response.getJSONArray("PODDelayReason");
            for (int i = 0; i < PODDelayReason.length(); i++) {
                JSONObject object = PODDelayReason.getJSONObject(i);
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("ID",object.getString("ID"));
                map.put("Description" , object.getString("Name"));
                delayreason.add(map);
            }
        } catch (JSONException e) {
            // Parsing stops at the failing element. Earlier POD rows stay stored, and if the
            // failure is in the POD array, the reason lists are not cleared and keep their
            // previous contents. Example: if the third POD object lacks "Qty", the first two are
            // stored and both reason lists stay unchanged.
            GlobalVar.SweetAlert(Delivery.this, getString(R.string.lginerror), e.toString(), SweetAlertDialog.ERROR_TYPE);
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so the list shows whatever is now stored.
        getDataFromLocal();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Reloads when the user comes back to this screen, for example from DeliveryDetails, so
        // stops whose isCompleted is no longer 0 drop out; an empty field skips the query.
        if (toPlanNo.getText().toString().length() > 0) {
            getDataFromLocal();
        }
    }
    @Override
    public void onClick(View view, int position) {
        // Both reason lists travel as Serializable extras. The text field is read again here, so
        // editing it after a fetch changes the TONo that is sent.
        Intent gototDetails = new Intent(Delivery.this, DeliveryDetails.class);
        gototDetails.putExtra("TripPlanNo",poddetails.get(position).get("TripPlanNo"));
        gototDetails.putExtra("LocationID",poddetails.get(position).get("LocationID"));
        gototDetails.putExtra("LocationName",poddetails.get(position).get("LocationName"));
        gototDetails.putExtra("TONo", toPlanNo.getText().toString());
        gototDetails.putExtra("EmployID",EmployID);
        gototDetails.putExtra("UsersHub",UsersHub);
        gototDetails.putExtra("fdnlist", fdnlist);
        gototDetails.putExtra("delayreason", delayreason);
        startActivity(gototDetails);
    }
}
