/*
 * Shows per-category tables of the counts returned by the DataBase notsync queries and offers two
 * actions: restarting the background services or wiping local data. onCreate opens one DataBase,
 * runs eight queries in a fixed order (POC, POD, Palletize, TripPlan, Collection, XDOCK,
 * Nightstock, POD Delay), and turns each result into a header plus rows or a placeholder inside a
 * single TableLayout. It then closes the database and puts that table into the ScrollView. Button
 * clicks reach onClick, which calls syncManual to stop and restart eight services or clearAll to
 * confirm and call ClearAll; both paths end by finishing the activity.
 */
package scm.naqel.com.naqelscm.MainMenu;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.R;
import scm.naqel.com.naqelscm.Service.CollectionDetail;
import scm.naqel.com.naqelscm.Service.NightstockDetail;
import scm.naqel.com.naqelscm.Service.POCDetail;
import scm.naqel.com.naqelscm.Service.PODDelay;
import scm.naqel.com.naqelscm.Service.PODDetail;
import scm.naqel.com.naqelscm.Service.PalletManifestDetail;
import scm.naqel.com.naqelscm.Service.TripPlanDetail;
import scm.naqel.com.naqelscm.Service.XDockDetail;

/**
 * The activity is its own click listener, so the sync and clear buttons share one onClick that
 * branches on the view id.
 */
public class NotSync extends AppCompatActivity implements View.OnClickListener {

    private EditText txtEmployID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSupportActionBar returns null when the theme has no support action bar, so the title
        // is set only when a bar exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(getString(R.string.notsync));

        // The layout must be inflated before any findViewById call, otherwise the lookups below
        // return null and the listener calls throw.
        setContentView(R.layout.notsync);

        // A ScrollView takes only one direct child, so every section is built into the single
        // TableLayout and added once at the end.
        ScrollView sv = (ScrollView) findViewById(R.id.sv);

        Button btnsync = (Button) findViewById(R.id.sync);
        btnsync.setOnClickListener(this);

        Button btnclear = (Button) findViewById(R.id.clear);
        btnclear.setOnClickListener(this);

        // The table is built in code, not in the layout, because its number of children depends on
        // how many rows each query returns.
        TableLayout TV = new TableLayout(this);

        // One DataBase instance serves all eight queries and stays open until obj.close() after
        // the last section is built.
        DataBase obj = new DataBase(getApplicationContext());
        // Each inner list is read as a row where index 0 is shown after the empid string and index
        // 1 after the notsynccount string; a row with fewer than two entries would throw
        // IndexOutOfBoundsException in the loop.
        ArrayList<ArrayList<String>> poclist = obj.notsyncpoc();

        TextView TextView = new TextView(this);
        TextView.setTextColor(getResources().getColor(R.color.NaqelBlue));
        TextView.setText("Not Sync Details for POC");
        // This second setTextColor replaces the NaqelBlue set two lines above, so the header is
        // drawn in the dark parsed colour.
        TextView.setTextColor(Color.parseColor("#030405"));
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the TextView's existing paint flags and only adds
        // the underline.
        TextView.setPaintFlags(TextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TV.addView(TextView);
        // With an empty result the section shows a green placeholder and one divider instead of
        // rows, so every section, empty or not, ends with a grey divider.
        if (poclist.size() == 0) {
            TextView TempTV1 = new TextView(this);
            TempTV1.setText("No POC Data");
            TempTV1.setTextColor(Color.parseColor("#3a7c44"));

            View AddView1 = new View(this);
            // FILL_PARENT is the older name for MATCH_PARENT; the divider spans the table width
            // with a height of 5 pixels.
            AddView1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView1.setBackgroundColor(Color.parseColor("#B3B3B3"));

            TV.addView(TempTV1);
            TV.addView(AddView1);
        }
        // Each row adds three children: id line, count line, divider. For example, two rows
        // [["A","3"],["B","1"]] add six views after the header: empid+"A", notsynccount+"3",
        // divider, empid+"B", notsynccount+"1", divider.
        for (int a = 0; a < poclist.size(); a++) {

            TextView TempTV = new TextView(this);
            TempTV.setTextColor(getResources().getColor(R.color.NaqelBlue));
            TextView TempTV1 = new TextView(this);
            TempTV1.setTextColor(getResources().getColor(R.color.NaqelRed));
            // The resource strings act as label prefixes; the value is appended by plain string
            // concatenation, so a null entry would show as "null".
            TempTV.setText(getResources().getString(R.string.empid) + poclist.get(a).get(0));
            TempTV1.setText(getResources().getString(R.string.notsynccount) + poclist.get(a).get(1));

            View AddView = new View(this);
            AddView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView.setBackgroundColor(Color.parseColor("#B3B3B3"));

            TV.addView(TempTV);
            TV.addView(TempTV1);
            TV.addView(AddView);
        }

        // The POD section repeats the POC pattern exactly; only the query and the header and
        // placeholder texts differ.
        ArrayList<ArrayList<String>> podlist = obj.notsyncpod();

        TextView TextView2 = new TextView(this);
        TextView2.setTextColor(getResources().getColor(R.color.NaqelBlue));
        TextView2.setText("Not Sync Details for POD");
        TextView2.setTextColor(Color.parseColor("#030405"));
        TextView2.setPaintFlags(TextView2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TV.addView(TextView2);
        if (podlist.size() == 0) {
            TextView TempTV1 = new TextView(this);
            TempTV1.setText("No POD Data");
            TempTV1.setTextColor(Color.parseColor("#3a7c44"));

            View AddView1 = new View(this);
            AddView1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView1.setBackgroundColor(Color.parseColor("#B3B3B3"));

            TV.addView(TempTV1);
            TV.addView(AddView1);
        }
        // Views are appended in query order, so the on-screen section order matches the order of
        // the notsync calls in this method.
        for (int a = 0; a < podlist.size(); a++) {

            TextView TempTV = new TextView(this);
            TempTV.setTextColor(getResources().getColor(R.color.NaqelBlue));
            TextView TempTV1 = new TextView(this);
            TempTV1.setTextColor(getResources().getColor(R.color.NaqelRed));
            TempTV.setText(getResources().getString(R.string.empid) + podlist.get(a).get(0));
            TempTV1.setText(getResources().getString(R.string.notsynccount) + podlist.get(a).get(1));

            View AddView = new View(this);
            AddView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView.setBackgroundColor(Color.parseColor("#B3B3B3"));


            TV.addView(TempTV);
            TV.addView(TempTV1);
            TV.addView(AddView);
        }

        // The Palletize section uses notsyncpallet with the same two-column row shape as the
        // sections above.
        ArrayList<ArrayList<String>> pallist = obj.notsyncpallet();

        TextView TextView3 = new TextView(this);
        TextView3.setTextColor(getResources().getColor(R.color.NaqelBlue));
        TextView3.setText("Not Sync Details for Palletize");
        TextView3.setTextColor(Color.parseColor("#030405"));
        TextView3.setPaintFlags(TextView3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TV.addView(TextView3);
        if (pallist.size() == 0) {
            TextView TempTV1 = new TextView(this);
            TempTV1.setText("No Palletize Data");
            TempTV1.setTextColor(Color.parseColor("#3a7c44"));

            View AddView1 = new View(this);
            AddView1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView1.setBackgroundColor(Color.parseColor("#B3B3B3"));

            TV.addView(TempTV1);
            TV.addView(AddView1);
        }
        for (int a = 0; a < pallist.size(); a++) {

            TextView TempTV = new TextView(this);
            TempTV.setTextColor(getResources().getColor(R.color.NaqelBlue));
            TextView TempTV1 = new TextView(this);
            TempTV1.setTextColor(getResources().getColor(R.color.NaqelRed));
            TempTV.setText(getResources().getString(R.string.empid) + pallist.get(a).get(0));
            TempTV1.setText(getResources().getString(R.string.notsynccount) + pallist.get(a).get(1));

            View AddView = new View(this);
            AddView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView.setBackgroundColor(Color.parseColor("#B3B3B3"));


            TV.addView(TempTV);
            TV.addView(TempTV1);
            TV.addView(AddView);
        }

        // TripPlan rows are read the same way, index 0 as employee id and index 1 as count.
        ArrayList<ArrayList<String>> tripplanlist = obj.notsynctripplan();

        TextView TextView4 = new TextView(this);
        TextView4.setTextColor(getResources().getColor(R.color.NaqelBlue));
        TextView4.setText("Not Sync Details for TripPlan");
        TextView4.setTextColor(Color.parseColor("#030405"));
        TextView4.setPaintFlags(TextView4.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TV.addView(TextView4);
        if (tripplanlist.size() == 0) {
            TextView TempTV1 = new TextView(this);
            TempTV1.setText("No TripPlan Data");
            TempTV1.setTextColor(Color.parseColor("#3a7c44"));

            View AddView1 = new View(this);
            AddView1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView1.setBackgroundColor(Color.parseColor("#B3B3B3"));

            TV.addView(TempTV1);
            TV.addView(AddView1);
        }
        for (int a = 0; a < tripplanlist.size(); a++) {

            TextView TempTV = new TextView(this);
            TempTV.setTextColor(getResources().getColor(R.color.NaqelBlue));
            TextView TempTV1 = new TextView(this);
            TempTV1.setTextColor(getResources().getColor(R.color.NaqelRed));
            TempTV.setText(getResources().getString(R.string.empid) + tripplanlist.get(a).get(0));
            TempTV1.setText(getResources().getString(R.string.notsynccount) + tripplanlist.get(a).get(1));

            View AddView = new View(this);
            AddView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView.setBackgroundColor(Color.parseColor("#B3B3B3"));


            TV.addView(TempTV);
            TV.addView(TempTV1);
            TV.addView(AddView);
        }

        // The Collection section follows the same header, placeholder-or-rows, divider sequence.
        ArrayList<ArrayList<String>> collist = obj.notsynccollection();

        TextView TextView5 = new TextView(this);
        TextView5.setTextColor(getResources().getColor(R.color.NaqelBlue));
        TextView5.setText("Not Sync Details for Collection");
        TextView5.setTextColor(Color.parseColor("#030405"));
        TextView5.setPaintFlags(TextView5.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TV.addView(TextView5);
        if (collist.size() == 0) {
            TextView TempTV1 = new TextView(this);
            TempTV1.setText("No Collection Data");
            TempTV1.setTextColor(Color.parseColor("#3a7c44"));

            View AddView1 = new View(this);
            AddView1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView1.setBackgroundColor(Color.parseColor("#B3B3B3"));

            TV.addView(TempTV1);
            TV.addView(AddView1);
        }
        for (int a = 0; a < collist.size(); a++) {

            TextView TempTV = new TextView(this);
            TempTV.setTextColor(getResources().getColor(R.color.NaqelBlue));
            TextView TempTV1 = new TextView(this);
            TempTV1.setTextColor(getResources().getColor(R.color.NaqelRed));
            TempTV.setText(getResources().getString(R.string.empid) + collist.get(a).get(0));
            TempTV1.setText(getResources().getString(R.string.notsynccount) + collist.get(a).get(1));

            View AddView = new View(this);
            AddView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView.setBackgroundColor(Color.parseColor("#B3B3B3"));


            TV.addView(TempTV);
            TV.addView(TempTV1);
            TV.addView(AddView);
        }

        // The XDOCK section reads its rows from notsyncxdoc and lays them out with the same three
        // views per row.
        ArrayList<ArrayList<String>> xdoclist = obj.notsyncxdoc();

        TextView TextView6 = new TextView(this);
        TextView6.setTextColor(getResources().getColor(R.color.NaqelBlue));
        TextView6.setText("Not Sync Details for XDOCK");
        TextView6.setTextColor(Color.parseColor("#030405"));
        TextView6.setPaintFlags(TextView6.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TV.addView(TextView6);
        if (xdoclist.size() == 0) {
            TextView TempTV1 = new TextView(this);
            TempTV1.setText("No XDOCK Data");
            TempTV1.setTextColor(Color.parseColor("#3a7c44"));


            View AddView1 = new View(this);
            AddView1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView1.setBackgroundColor(Color.parseColor("#B3B3B3"));

            TV.addView(TempTV1);
            TV.addView(AddView1);
        }
        for (int a = 0; a < xdoclist.size(); a++) {

            TextView TempTV = new TextView(this);
            TempTV.setTextColor(getResources().getColor(R.color.NaqelBlue));
            TextView TempTV1 = new TextView(this);
            TempTV1.setTextColor(getResources().getColor(R.color.NaqelRed));
            TempTV.setText(getResources().getString(R.string.empid) + xdoclist.get(a).get(0));
            TempTV1.setText(getResources().getString(R.string.notsynccount) + xdoclist.get(a).get(1));

            View AddView = new View(this);
            AddView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView.setBackgroundColor(Color.parseColor("#B3B3B3"));


            TV.addView(TempTV);
            TV.addView(TempTV1);
            TV.addView(AddView);
        }

        // The Nightstock section uses notsyncnightstock with the same layout.
        ArrayList<ArrayList<String>> nightlist = obj.notsyncnightstock();

        TextView TextView7 = new TextView(this);
        TextView7.setTextColor(getResources().getColor(R.color.NaqelBlue));
        TextView7.setText("Not Sync Details for Nightstock");
        TextView7.setTextColor(Color.parseColor("#030405"));
        TextView7.setPaintFlags(TextView7.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TV.addView(TextView7);
        if (nightlist.size() == 0) {
            TextView TempTV1 = new TextView(this);
            TempTV1.setText("No Nightstock Data");
            TempTV1.setTextColor(Color.parseColor("#3a7c44"));


            View AddView1 = new View(this);
            AddView1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView1.setBackgroundColor(Color.parseColor("#B3B3B3"));

            TV.addView(TempTV1);
            TV.addView(AddView1);
        }
        for (int a = 0; a < nightlist.size(); a++) {

            TextView TempTV = new TextView(this);
            TempTV.setTextColor(getResources().getColor(R.color.NaqelBlue));
            TextView TempTV1 = new TextView(this);
            TempTV1.setTextColor(getResources().getColor(R.color.NaqelRed));
            TempTV.setText(getResources().getString(R.string.empid) + nightlist.get(a).get(0));
            TempTV1.setText(getResources().getString(R.string.notsynccount) + nightlist.get(a).get(1));

            View AddView = new View(this);
            AddView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView.setBackgroundColor(Color.parseColor("#B3B3B3"));


            TV.addView(TempTV);
            TV.addView(TempTV1);
            TV.addView(AddView);
        }

        // POD Delay is the last section queried before the database is closed.
        ArrayList<ArrayList<String>> podddelaylist = obj.notsyncpoddelay();

        TextView TextView8 = new TextView(this);
        TextView8.setTextColor(getResources().getColor(R.color.NaqelBlue));
        TextView8.setText("Not Sync Details for POD Delay");
        TextView8.setTextColor(Color.parseColor("#030405"));
        TextView8.setPaintFlags(TextView8.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        TV.addView(TextView8);
        if (podddelaylist.size() == 0) {
            TextView TempTV1 = new TextView(this);
            TempTV1.setText("No POD Delay Data");
            TempTV1.setTextColor(Color.parseColor("#3a7c44"));


            View AddView1 = new View(this);
            AddView1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView1.setBackgroundColor(Color.parseColor("#B3B3B3"));

            TV.addView(TempTV1);
            TV.addView(AddView1);
        }
        for (int a = 0; a < podddelaylist.size(); a++) {

            TextView TempTV = new TextView(this);
            TempTV.setTextColor(getResources().getColor(R.color.NaqelBlue));
            TextView TempTV1 = new TextView(this);
            TempTV1.setTextColor(getResources().getColor(R.color.NaqelRed));
            TempTV.setText(getResources().getString(R.string.empid) + podddelaylist.get(a).get(0));
            TempTV1.setText(getResources().getString(R.string.notsynccount) + podddelaylist.get(a).get(1));

            View AddView = new View(this);
            AddView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, 5));
            AddView.setBackgroundColor(Color.parseColor("#B3B3B3"));


            TV.addView(TempTV);
            TV.addView(TempTV1);
            TV.addView(AddView);
        }
        // Closing here is possible because every value has already been copied into TextView text,
        // so the views no longer read from the database.
        obj.close();
        // The fully built table is attached in one step, so the ScrollView gets its single child
        // only after all eight sections are in place.
        sv.addView(TV);
    }

    @Override
    public void onClick(View v) {
        // Only the sync and clear ids are handled; a click from any other view does nothing.
        switch (v.getId()) {
            case R.id.sync:
                syncManual();
                break;
            case R.id.clear:
                clearAll();
                break;
        }
    }

    /**
     * Nothing is deleted until the user presses Yes; the dialog only wires the two outcomes to
     * their listeners and shows itself.
     */
    private void clearAll() {

        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Warning");
        pDialog.setContentText("Do you want to clear all Not Sync Data");
        pDialog.setCancelText("No");
        pDialog.setConfirmText("Yes");
        pDialog.showCancelButton(true);
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // No only dismisses the dialog; the data and the activity stay as they were.
                sweetAlertDialog.cancel();
            }
        });
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {

                // The dialog is dismissed before the database work so it does not stay on screen
                // while ClearAll runs.
                sDialog.cancel();
                // A new DataBase is opened here because the one from onCreate was closed when the
                // screen was built.
                DataBase obj = new DataBase(getApplicationContext());
                obj.ClearAll();
                obj.close();
                // The activity finishes rather than rebuilding the table, so the cleared state is
                // not shown on this screen.
                finish();
            }
        });
        // Touches outside are ignored, so the dialog closes only through Yes or No.
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * Shows an information message after syncManual has issued the service restarts; pressing the
     * confirm button dismisses it and finishes the activity.
     */
    private void close() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitleText("Info");
        pDialog.setContentText("Your Request is being process, kindly please wait");
        pDialog.setConfirmText("Yes");
        pDialog.showCancelButton(true);
        // Only the confirm button has a listener here, and finishing happens only in that
        // callback.
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sDialog) {
                // The dialog is dismissed before finish() so it is not left attached to an
                // activity that is being destroyed.
                sDialog.cancel();

                //clear activity
                finish();
            }
        });
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();
    }

    /**
     * Each service is handled the same way: build an explicit Intent for the class, stop it, then
     * start it again with the same Intent.
     */
    private void syncManual() {

        // restart each upload service so pending records are sent again
        Intent intent = new Intent(this, CollectionDetail.class);
        // Calling stopService first stops a running started instance, so the following
        // startService begins a new start rather than only adding a command to the old one.
        stopService(intent);
        startService(intent);
        intent = new Intent(this, PalletManifestDetail.class);
        stopService(intent);
        startService(intent);
        // NotSync.this and this refer to the same activity here; both give the Intent the same
        // Context.
        intent = new Intent(NotSync.this, POCDetail.class);
        stopService(intent);
        startService(intent);
        intent = new Intent(this, PODDetail.class);
        stopService(intent);
        startService(intent);

        // The services are restarted one after another in this order; each startService call only
        // queues the start, and this method does not wait for any service to finish.
        intent = new Intent(this, TripPlanDetail.class);
        stopService(intent);
        startService(intent);

        intent = new Intent(this, XDockDetail.class);
        stopService(intent);
        startService(intent);

        intent = new Intent(this, NightstockDetail.class);
        stopService(intent);
        startService(intent);

        intent = new Intent(this, PODDelay.class);
        stopService(intent);
        startService(intent);

        // The confirmation dialog opens right after the starts are issued; started services keep
        // running on their own after the activity finishes.
        close();

    }
}
