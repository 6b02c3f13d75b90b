/*
 * Shows the collection stops for a trip order number. On open it calls deleteAllCollection and
 * then lists the local Collection rows with Status 0, one per LocationID. CallCollection posts the
 * entered number as JSON to the BringCollectionData endpoint. On StatusID 200, fetchData passes
 * the BringCollection array to insertCollection, which calls deleteAllCollection, inserts the rows
 * and reloads the list through getDataFromLocal. The adapter holds collectiondetails itself, so
 * every reload changes that same list and then notifies the adapter. Tapping a row opens
 * CollectionDetails with request code 1, and its result updates that row's arrival and depart
 * texts.
 */
package scm.naqel.com.naqelscm.Collection;

import android.content.Intent;
import android.database.Cursor;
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
import scm.naqel.com.naqelscm.Delivery.DeliveryAdapter;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.ItemClickListener;
import scm.naqel.com.naqelscm.JSON.Request.Request.CollectionRequest;
import scm.naqel.com.naqelscm.R;

public class CollectionActivity extends AppCompatActivity  implements ItemClickListener {

    /**
     * Read from the launching intent, defaulting to 0 when absent, and only forwarded to
     * CollectionDetails.
     */
    int EmployID;
    String UsersHub;
    private RecyclerView recyclerView;
    private DeliveryAdapter adapter;
    private EditText toPlanNo;
    /**
     * Backing list handed to the adapter; each entry is one row keyed by column name, with the
     * time columns stored under the lower-case keys arrivaltime and departtime. It is cleared and
     * refilled in place, so the adapter always sees the current contents.
     */
    ArrayList<HashMap<String, String>> collectiondetails = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setTitle(getString(R.string.collection));
        }
        setContentView(R.layout.delivery);

        DataBase dataBase = new DataBase(getApplicationContext());
        // deleteAllCollection is called before getDataFromLocal runs at the end of onCreate, so
        // the first list shown reflects the table as it is after this call.
        dataBase.deleteAllCollection();
        dataBase.close();

        EmployID = getIntent().getIntExtra("EmployID", 0);
        UsersHub = getIntent().getStringExtra("UsersHub");

        toPlanNo = (EditText) findViewById(R.id.toPlanNo);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // intiViews must run before getDataFromLocal, because that method ends with
        // adapter.notifyDataSetChanged and the adapter is created here.
        intiViews();

        // All three callbacks are empty, so typing never triggers a fetch; fetching happens only
        // through CallCollection.
        toPlanNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        getDataFromLocal();
    }


    /**
     * Sends a request only when the field holds something besides spaces: "  " is rejected, while
     * " 12 " passes and is sent with its spaces, since the check strips spaces but ToNo gets the
     * raw text. Only ToNo is set before Gson serializes the request.
     */
    public void CallCollection(View v) {

        if (toPlanNo.getText().toString().replaceAll(" ", "").length() > 0) {
            CollectionRequest collectionRequest=new CollectionRequest();
            collectionRequest.ToNo=toPlanNo.getText().toString();
            BringCollection(new Gson().toJson(collectionRequest));
        } else {
            GlobalVar.SweetAlert(CollectionActivity.this, "Info", "Please enter ToNo Correctly.", SweetAlertDialog.ERROR_TYPE);
        }
    }


    /**
     * Binds a vertical LinearLayoutManager and a DeliveryAdapter over collectiondetails, with this
     * activity as the row click listener used by onClick.
     */
    private void intiViews() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DeliveryAdapter(collectiondetails);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(CollectionActivity.this);
    }


    /**
     * Posts input as the raw JSON body and shows a non-cancelable progress dialog until a callback
     * dismisses it. The constructor gets a null JSONObject, so the body comes from the getBody
     * override instead.
     */
    public void BringCollection(final String input) {

        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.NaqelBlue));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestQueue queue = GlobalVar.GetRequestQueue(this);
        String url = GlobalVar.NaqelSCMAPILink + "BringCollectionData";

        JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // response
                        try {
                            // Only StatusID 200 counts as success; fetchData then owns the dialog
                            // and dismisses it itself, while any other status shows an alert and
                            // dismisses it here.
                            if (response.getInt("StatusID") == 200) {
                                fetchData(response, pDialog);
                            } else {
                                GlobalVar.SweetAlert(CollectionActivity.this, "Info", "No data,please try after sometime", SweetAlertDialog.ERROR_TYPE);
                                pDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // GlobalVar.VolleyError is read as a two-item list: index 0 becomes the
                        // alert title prefix and index 1 the message.
                        ArrayList<String> sError = GlobalVar.VolleyError(error);
                        GlobalVar.SweetAlert(CollectionActivity.this, sError.get(0) + " Error ", sError.get(1), SweetAlertDialog.ERROR_TYPE);
                        pDialog.dismiss();
                    }
                }
        ) {
            @Override
            public byte[] getBody() {
                try {
                    // Encodes the JSON text as UTF-8; a null input yields a null body.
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

        // Caching is off and the url's cache entry is removed after queuing, so a repeat fetch
        // goes to the server. Retries use GlobalVar.TimeOut with Volley's default retry count and
        // backoff multiplier.
        sr.setShouldCache(false);
        sr.setRetryPolicy(new DefaultRetryPolicy(GlobalVar.TimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
        queue.getCache().remove(url);

    }


    /**
     * Opens its own DataBase for the insert and closes it afterwards. A missing or non-array
     * BringCollection key throws JSONException, which dismisses the dialog and shows the exception
     * text as a warning.
     */
    private void fetchData(JSONObject response, SweetAlertDialog pDialog) {
        try {
            DataBase dataBase = new DataBase(getApplicationContext());
            JSONArray collection = response.getJSONArray("BringCollection");
            insertCollection(collection,dataBase);
            dataBase.close();
            pDialog.dismiss();
        } catch (JSONException e) {
            pDialog.dismiss();
            GlobalVar.SweetAlert(this, "Warning", e.toString(), SweetAlertDialog.ERROR_TYPE);
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds collectiondetails from rows with Status 0, one per LocationID because of GROUP BY.
     * Type is read as an int and stored as its string, so 0 becomes "0", the value
     * CollectionDetails compares against.
     */
    private void getDataFromLocal() {
        collectiondetails.clear();
        DataBase dataBase = new DataBase(this.getApplicationContext());
        Cursor Collection = dataBase.Fill("select * from Collection where Status = 0 GROUP BY LocationID");
        if (Collection.getCount() > 0) {
            if (Collection.moveToFirst()) {
                do {
                    HashMap<String, String> detail = new HashMap<String, String>();
                    detail.put("ID", Collection.getString(Collection.getColumnIndex("ID")));
                    detail.put("ToNo", Collection.getString(Collection.getColumnIndex("ToNo")));
                    detail.put("TripPlanNo", Collection.getString(Collection.getColumnIndex("TripPlanNo")));
                    detail.put("Type", String.valueOf(Collection.getInt(Collection.getColumnIndex("Type"))));
                    detail.put("LocationID", Collection.getString(Collection.getColumnIndex("LocationID")));
                    detail.put("LocationName", Collection.getString(Collection.getColumnIndex("LocationName")));
                    detail.put("ContactName", Collection.getString(Collection.getColumnIndex("ContactName")));
                    detail.put("ContactNo", Collection.getString(Collection.getColumnIndex("ContactNo")));
                    detail.put("Address", Collection.getString(Collection.getColumnIndex("Address")));
                    detail.put("arrivaltime", Collection.getString(Collection.getColumnIndex("Arrivaltime")));
                    detail.put("departtime", Collection.getString(Collection.getColumnIndex("Departtime")));
                    collectiondetails.add(detail);
                } while (Collection.moveToNext());
            }
        }
        Collection.close();
        dataBase.close();
        // the list was cleared above, so the adapter is refreshed even when nothing was found
        adapter.notifyDataSetChanged();
    }

    // Escapes single quotes for use inside a quoted SQL literal
    private static String sqlText(String value) {
        // Example: a'b becomes a''b. A null value stays null, and string concatenation then writes
        // the word null between the quotes.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Each fetch calls deleteAllCollection first, then inserts each array element unless a row
     * with the same ToNo, TripPlanNo and LocationID already exists, so a stop repeated within one
     * response is stored once. A single CollectionRequest is reused, and every field is
     * overwritten for each element before InsertCollection.
     */
    private void insertCollection(JSONArray collection,DataBase dataBase) {
        dataBase.deleteAllCollection();

        CollectionRequest collectionRequest=new CollectionRequest();
        try {
            for (int i = 0; i < collection.length(); i++) {
                JSONObject object = collection.getJSONObject(i);
                collectionRequest.ToNo=object.getString("ToNo");
                collectionRequest.TripPlanNo=object.getString("TripPlanNo");
                collectionRequest.Type=object.getInt("Type");
                collectionRequest.LocationName=object.getString("LocationName");
                collectionRequest.Address=object.getString("Address");
                collectionRequest.ContactNo=object.getString("ContactNo");
                collectionRequest.ContactName=object.getString("ContactName");
                collectionRequest.LocationID=object.getString("LocationID");
                // Default prompt texts. CollectionDetails compares against these
                // case-insensitively to tell whether a time has been chosen.
                String arivaltime = "Please select Arrival Datetime", departtime = "Please select Depart Datetime";
                // A value that is the literal text null or contains 1971 keeps the prompt.
                // CollectionDetails.save sends a 1971 instant when no depart time is picked, so
                // such values come back as unset.
                if (!object.getString("ArrivalDateTime").equals("null") && !object.getString("ArrivalDateTime").contains("1971")) {
                    arivaltime = object.getString("ArrivalDateTime");
                }
                if (!object.getString("DepartDateTime").equals("null") && !object.getString("DepartDateTime").contains("1971")) {
                    departtime = object.getString("DepartDateTime");
                }
                collectionRequest.Arrivaltime=arivaltime;
                collectionRequest.Departuretime=departtime;
                Cursor locationcheck = dataBase.Fill("select * from Collection where ToNo = '" + sqlText(collectionRequest.ToNo) + "' and TripPlanNo ='" + sqlText(collectionRequest.TripPlanNo) + "' and LocationID ='" + sqlText(collectionRequest.LocationID) + "'");
                if (locationcheck.getCount() == 0) {
                    dataBase.InsertCollection(collectionRequest);
                }
                locationcheck.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getDataFromLocal();
    }


    /**
     * Passes the row's keys, the whole map as a Serializable extra and the position; request code
     * 1 is the value onActivityResult checks.
     */
    @Override
    public void onClick(View view, int position) {
        try {

            Intent intent = new Intent(this, CollectionDetails.class);
            intent.putExtra("TripPlanNo", collectiondetails.get(position).get("TripPlanNo"));
            intent.putExtra("ToNo", collectiondetails.get(position).get("ToNo"));
            intent.putExtra("LocationID", collectiondetails.get(position).get("LocationID"));
            intent.putExtra("Hashmap", collectiondetails.get(position));
            intent.putExtra("EmployID", EmployID);
            intent.putExtra("UsersHub", UsersHub);
            intent.putExtra("position", position);
            startActivityForResult(intent, 1);

        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result carrying the Save extra changes the list: the row at the
        // returned position gets the at and dt texts as its new arrival and depart times.
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK && data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    if (extras.containsKey("Save")) {
                        int position = extras.getInt("position");
                        collectiondetails.get(position).put("arrivaltime", extras.getString("at"));
                        collectiondetails.get(position).put("departtime", extras.getString("dt"));
                    }
                }
            }
        }

    }

}
