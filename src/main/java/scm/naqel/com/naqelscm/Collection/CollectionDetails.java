/*
 * Lets the user set the arrival and depart times for one collection stop and save them. onCreate
 * fills the views from the row map passed in the intent. Tapping either time field sets
 * setdatetime to 0 (arrival) or 1 (depart) and opens a date picker; onDateSet keeps the date part
 * and opens a time picker, and onTimeSet writes "date time" into the chosen TextView. Saving
 * requires an arrival time. save() then queues the times as JSON through the local database,
 * restarts the CollectionDetail service and returns the position and both texts to the caller.
 */
package scm.naqel.com.naqelscm.Collection;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.R;
import scm.naqel.com.naqelscm.Service.CollectionDetail;

public class CollectionDetails extends AppCompatActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    String ToNo, TripPlanNo, LocationID, UsersHub;
    int EmployID;
    TextView arrivaldatetime, departdatetime;
    /**
     * Records which field the pickers are filling: 0 for arrival, any other value for depart. The
     * click listeners set it, and both picker callbacks read it.
     */
    int setdatetime;
    ArrayList<HashMap<String, String>> collectiondetails = new ArrayList<HashMap<String, String>>();
    /**
     * Index of this row in the caller's list, echoed back in the result so the caller updates the
     * right entry.
     */
    int position = 0;

    /**
     * Date and time parts held between the date picker callback and the time picker callback.
     */
    String arivaldate = "", arivaltime = "", departdate = "", departtime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setTitle(getString(R.string.collection));
        }
        setContentView(R.layout.collectiondetails);
        EmployID = getIntent().getIntExtra("EmployID", 0);
        position = getIntent().getIntExtra("position", 0);
        UsersHub = getIntent().getStringExtra("UsersHub");
        // Row map built by CollectionActivity; its arrivaltime and departtime hold either a server
        // time or the prompt text.
        HashMap<String, String> deliverydetails = (HashMap<String, String>) getIntent().getSerializableExtra("Hashmap");
        TripPlanNo = getIntent().getStringExtra("TripPlanNo");
        ToNo = getIntent().getStringExtra("ToNo");
        LocationID = getIntent().getStringExtra("LocationID");
        TextView deliveryid = (TextView) findViewById(R.id.tripId);
        TextView shiptoid = (TextView) findViewById(R.id.locationId);
        TextView name = (TextView) findViewById(R.id.locationname);
        TextView shiptoname = (TextView) findViewById(R.id.typeId);
        TextView shiptoaddressid = (TextView) findViewById(R.id.addressID);
        TextView contactnameid = (TextView) findViewById(R.id.contactnameId);
        TextView contactnoid = (TextView) findViewById(R.id.phonenoId);
        arrivaldatetime = (TextView) findViewById(R.id.arrivaldatetime);
        departdatetime = (TextView) findViewById(R.id.departdatetime);
        arrivaldatetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdatetime = 0;
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CollectionDetails.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        departdatetime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdatetime = 1;
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(CollectionDetails.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        deliveryid.setText(deliverydetails.get("ToNo"));
        shiptoid.setText(deliverydetails.get("LocationID"));
        name.setText(deliverydetails.get("LocationName"));
        // Type "0" is shown as Loading, and any other value, including a missing one, as
        // UnLoading.
        if ("0".equals(deliverydetails.get("Type"))) {
            shiptoname.setText("Loading");
        } else {
            shiptoname.setText("UnLoading");
        }
        shiptoaddressid.setText(deliverydetails.get("Address"));
        contactnoid.setText(deliverydetails.get("ContactNo"));
        contactnameid.setText(deliverydetails.get("ContactName"));
        arrivaldatetime.setText(deliverydetails.get("arrivaltime"));
        departdatetime.setText(deliverydetails.get("departtime"));
    }

    // Escapes single quotes for use inside a quoted SQL literal
    private static String sqlText(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Loads every row matching this ToNo, TripPlanNo and LocationID and builds one identical JSON
     * object per row. It calls UpdateCollectionID with 1 for each row and stores the array with
     * the comma-joined IDs, so rows 12 and 15 give "12,15". With no matching row nothing is
     * queued, but the result is still returned and the screen closes.
     */
    private void save() {
        DataBase dataBase = new DataBase(this.getApplicationContext());
        Cursor Collection = dataBase.Fill("select * from Collection where ToNo ='" + sqlText(ToNo) + "' and TripPlanNo = '" + sqlText(TripPlanNo) + "' and LocationID = '" + sqlText(LocationID) + "'");
        JSONArray array = new JSONArray();
        if (Collection.moveToFirst()) {
            String ID = "";
            int i = 0;
            do {
                JSONObject jsonObject = new JSONObject();
                try {

                    jsonObject.put("ToNo", ToNo);
                    jsonObject.put("TripPlanNo", TripPlanNo);
                    jsonObject.put("LocationID", LocationID);
                    jsonObject.put("EmployeeID", EmployID);
                    // The displayed "date time" text gets its space replaced by T before Joda
                    // parses it into an ISO-style string.
                    jsonObject.put("ArrivalDateTime", DateTime.parse(arrivaldatetime.getText().toString().replace(" ", "T")).toString());
                    // While the depart field still shows its prompt, this fixed 1971 instant is
                    // sent; CollectionActivity treats values containing 1971 as unset.
                    String DepartDateTime = DateTime.parse("1971-01-01T00:00:00").toString();
                    // equalsIgnoreCase matches the prompt "Please select Depart Datetime" set in
                    // CollectionActivity despite the different capital letter.
                    if (!departdatetime.getText().toString().equalsIgnoreCase("Please Select Depart Datetime")) {
                        DepartDateTime = DateTime.parse(departdatetime.getText().toString().replace(" ", "T")).toString();
                    }
                    jsonObject.put("DepartDateTime", DepartDateTime);
                    array.put(jsonObject);
                    if (i == 0) {
                        ID = String.valueOf(Collection.getInt(Collection.getColumnIndex("ID")));
                    } else {
                        ID = ID + "," + String.valueOf(Collection.getInt(Collection.getColumnIndex("ID")));
                    }
                    i++;
                    dataBase.UpdateCollectionID(Collection.getInt(Collection.getColumnIndex("ID")), 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (Collection.moveToNext());
            dataBase.InsertCollectionDetail(array.toString(), ID);
            // The service is stopped first and started again only if getRunningServices no longer
            // lists it, so it starts anew after the insert.
            stopService(new Intent(this, CollectionDetail.class));
            if (!isMyServiceRunning(CollectionDetail.class)) {
                startService(new Intent(this, CollectionDetail.class));
            }

        }
        Collection.close();
        dataBase.close();

        // Read by CollectionActivity.onActivityResult: Save marks the result as a save, and at and
        // dt carry the displayed texts.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("Save", "Save");
        intent.putExtra("at", arrivaldatetime.getText().toString());
        intent.putExtra("dt", departdatetime.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Compares the class name with every running service reported by ActivityManager;
     * Integer.MAX_VALUE places no cap on how many are listed.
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

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (setdatetime == 0) {
            // monthOfYear is zero-based, hence the +1. Parts are not zero-padded, so monthOfYear 0
            // and dayOfMonth 5 give the suffix -1-5.
            arivaldate = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
        } else {
            departdate = String.valueOf(year) + "-" + String.valueOf(monthOfYear + 1) + "-" + String.valueOf(dayOfMonth);
        }

        // Chaining into the time picker here means a date alone never reaches the TextView; only
        // onTimeSet writes it.
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                CollectionDetails.this,
                calendar.getTime().getHours(),
                calendar.getTime().getMinutes(),
                calendar.getTime().getSeconds(),
                true
        );
        tpd.show(getFragmentManager(), "TimepickerDialog");

    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        if (setdatetime == 0) {
            // For example, hour 9, minute 5 and second 0 give 9:5:0, shown after the stored date
            // with one space, the separator that save() replaces with T.
            arivaltime = String.valueOf(hourOfDay) + ":" + String.valueOf(minute) + ":" + String.valueOf(second);
            arrivaldatetime.setText(arivaldate + " " + arivaltime);
        } else {
            departtime = String.valueOf(hourOfDay) + ":" + String.valueOf(minute) + ":" + String.valueOf(second);
            departdatetime.setText(departdate + " " + departtime);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                // Save runs only once an arrival time has been picked; the depart time stays
                // optional.
                if (!arrivaldatetime.getText().toString().equalsIgnoreCase("Please Select Arrival Datetime")) {
                    save();
                } else {
                    GlobalVar.SweetAlert(CollectionDetails.this, "Info", "Kindly select Arrival Datetime", SweetAlertDialog.ERROR_TYPE);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
