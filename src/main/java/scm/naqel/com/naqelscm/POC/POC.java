/*
 * Runs a two-page screen on which the first fragment collects scanned ASN rows and the second
 * shows scan details. Once checked, the scans are written to the local database and the POCDetail
 * service is restarted. The pager adapter builds one instance of each fragment and keeps it in a
 * field. Opening the second page pushes the first fragment's static trip id, lists and ASN
 * quantity into the second fragment through sendData. Static lists on both fragments are shared
 * state: they are cleared on a fresh start and kept across a restore.
 */
package scm.naqel.com.naqelscm.POC;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.R;
import scm.naqel.com.naqelscm.Service.POCDetail;

public class POC extends AppCompatActivity implements FirstFragment.SendMessage
{
    ViewPager mViewPager;
    FirstFragment firstFragment;
    SecondFragment secondFragment;
    /**
     * Read from the launching intent, defaulting to 0, then passed to the second fragment's
     * arguments and written into every saved record.
     */
    int EmployID;
    /**
     * TimeIn is stamped once in onCreate, while each saved record takes its own DateTime.now() at
     * save time.
     */
    String UsersHub;DateTime TimeIn;
    @Override
    public void sendData(String FCNID, ArrayList<HashMap<String, String>> pocdetails,ArrayList<HashMap<String, String>> fcn,int asnqty) {
        // FragmentPagerAdapter tags the page it adds at position 1 with
        // "android:switcher:<containerId>:1", so this lookup finds the second page's live
        // instance. That page must already be attached for the call below to reach it.
        SecondFragment myFragment = (SecondFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + 1);
       myFragment.displayReceivedData(FCNID, pocdetails,fcn,asnqty);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setTitle(getString(R.string.poc));
             // The layout must be set before any findViewById below, or the toolbar, pager and
             // tabs lookups find nothing.
             setContentView(R.layout.viewpager);
            EmployID = this.getIntent().getIntExtra("EmployID", 0);
            UsersHub = this.getIntent().getStringExtra("UsersHub");
            TimeIn= DateTime.now();
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager = (ViewPager) findViewById(R.id.container);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Returning to the first page redraws its list from the static data it shares
                    // with the second page.
                    if (position == 0) {
                        FirstFragment.adapter.notifyDataSetChanged();
                    }
                    else if (position == 1) {
                        // Each time the second page is selected it is handed the first fragment's
                        // current static state, so it reflects scans made since it was last shown.
                        sendData(FirstFragment.tripId.getText().toString(),FirstFragment.pocdetails,FirstFragment.fcnlist, FirstFragment.asnqty);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(mViewPager);

            // After a restore the fragment manager has already recreated both fragments. Fetching
            // them into the fields makes getItem return these instances instead of building new
            // ones.
            if (savedInstanceState != null) {
                //Restore the fragment's instance
                firstFragment = (FirstFragment) getSupportFragmentManager().getFragment(savedInstanceState, "firstFragment");
                secondFragment = (SecondFragment) getSupportFragmentManager().getFragment(savedInstanceState, "secondFragment");
                // The static lists below hold the restored fragments' scans, so they are kept.
                return;
            }

            // On a fresh start every shared static list and counter is reset, so scans from an
            // earlier visit to this screen are not counted or saved.
            FirstFragment.ScannedAsnList.clear();
            FirstFragment.fcnlist.clear();
            FirstFragment.pocdetails.clear();
            FirstFragment.ScannedList.clear();
            SecondFragment.ScannedList.clear();
            SecondFragment.ScannedASNList.clear();

            FirstFragment.scannedAnsQty =0;
            FirstFragment.asnqty = 0;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.save) {
            // Save acts only on the first page; on the second page the item is consumed and
            // nothing happens.
            if(mViewPager.getCurrentItem() == 0){
                CheckLastOne();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only the second fragment receives this bundle; the first is created without
            // arguments.
            Bundle bundle = new Bundle();
            bundle.putInt("EmployID", EmployID);
            switch (position) {
                case 0:
                    // Each page's fragment is built once and cached, so repeated getItem calls
                    // return the same object that the save logic reads.
                    if (firstFragment == null) {
                        firstFragment = new FirstFragment();
                        return firstFragment;
                    } else {
                        return firstFragment;
                    }
                case 1:
                    if (secondFragment == null) {
                        secondFragment = new SecondFragment();
                        secondFragment.setArguments(bundle);
                        return secondFragment;
                    } else {
                        return secondFragment;
                    }
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.details);
                case 1:
                    return getResources().getString(R.string.scandetails);

            }
            return null;
        }
    }
    private void savewithoutFCN(){
        // If automatic date validation fails, the user is sent to settings and nothing is saved.
        if (!GlobalVar.ValidateAutomacticDate(getApplicationContext())) {
            GlobalVar.RedirectSettings(POC.this);
            return;
        }
        JSONArray pocarry = new JSONArray();
        JSONObject jsonObject;

        // qty counts rows with a non-"0" rm and decides whether a comma is needed. For example, rm
        // values "0", "12", "15" give RMs "12,15" with qty 2.
        int qty = 0;
        String RMs = "";
        DataBase db = new DataBase(getApplicationContext());

        for(int i=0;i<firstFragment.ScannedList.size();i++){
            jsonObject = new JSONObject();
            try {
                jsonObject.put("Reason",firstFragment.ScannedList.get(i).get("Reason"));
                jsonObject.put("isComplete",firstFragment.ScannedList.get(i).get("isComplete"));
                jsonObject.put("ASNNo", firstFragment.ScannedList.get(i).get("ASNNo"));
                jsonObject.put("TripPlanNo", firstFragment.ScannedList.get(i).get("TripPlanNo"));
                jsonObject.put("EmployeeID", EmployID);
                jsonObject.put("FCN", firstFragment.ScannedList.get(i).get("FCN"));
                jsonObject.put("Unscheduled",firstFragment.ScannedList.get(i).get("Unscheduled"));
                jsonObject.put("TimeIn", DateTime.now());
                pocarry.put(jsonObject);

                if(!firstFragment.ScannedList.get(i).get("rm").equals("0")){
                    if(qty == 0){
                        RMs += firstFragment.ScannedList.get(i).get("rm");
                    }else {
                        RMs += ","+firstFragment.ScannedList.get(i).get("rm");
                    }
                    qty++;
                }
                // Marks the row with its ID and flag 1 when pending is 0, otherwise flag 0. A
                // non-numeric ID or pending throws NumberFormatException, which this catch does
                // not handle.
                db.UpdatePOCID(Integer.parseInt(firstFragment.ScannedList.get(i).get("ID")),(Integer.parseInt(firstFragment.ScannedList.get(i).get("pending")) == 0 ?1:0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // All rows go into a single insert as one JSON array string, together with the joined rm
        // list.
        db.InsertPOCDetail(pocarry.toString(),RMs);
        // POCDetail is stopped and then started, after which the screen closes.
        stopService(new Intent(POC.this, POCDetail.class));
        startService(new Intent(POC.this, POCDetail.class));
        finish();
    }
    private void CheckLastOne(){
        // The count check comes first, so an empty scan list with pending details shows the "scan
        // all" message. The "at least one" message appears only when both lists are empty.
        if(firstFragment.ScannedList.size() != firstFragment.pocdetails.size()){
            GlobalVar.SweetAlert(POC.this,"Warning", "Kindly Scan All Asn No. ", SweetAlertDialog.ERROR_TYPE);
        }  else if(firstFragment.ScannedList.size()==0){
            GlobalVar.SweetAlert(POC.this,"Warning", "Kindly Scan Atleast One ASN No. ", SweetAlertDialog.ERROR_TYPE);
        } else {
            // Only the last scanned row is checked. Qty 10 with validate 7 and both FCN and
            // Unscheduled at 0 blocks the save with a warning. The same row with FCN 1 saves.
            int qty = Integer.parseInt(firstFragment.ScannedList.get(firstFragment.ScannedList.size()-1).get("Qty"));
            int scannedQty =  Integer.parseInt(firstFragment.ScannedList.get(firstFragment.ScannedList.size()-1).get("validate"));
            // With a single |, both sides are evaluated, so FCN and Unscheduled must each parse as
            // integers.
            boolean allowFCN =Integer.parseInt(firstFragment.ScannedList.get(firstFragment.ScannedList.size()-1).get("FCN")) != 0 |
                    Integer.parseInt(firstFragment.ScannedList.get(firstFragment.ScannedList.size()-1).get("Unscheduled")) != 0;

            if (qty > scannedQty && !allowFCN) {
                GlobalVar.MakeSound(getApplicationContext(),R.raw.wrongbarcodescan);
                GlobalVar.SweetAlert(POC.this,"Warning", "Kindly Finish "+ firstFragment.PreviousASNNo + " Qty",SweetAlertDialog.ERROR_TYPE);
            } else {
                savewithoutFCN();
            }
        }
    }
    /**
     * Matches by fully qualified class name against every service the ActivityManager reports as
     * running.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager)getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen; it hands control to
        // GlobalVar.ExitApplication.
        GlobalVar.ExitApplication(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Storing both fragment references lets onCreate fetch the same instances back with
        // getFragment after recreation.
        getSupportFragmentManager().putFragment(outState, "firstFragment", firstFragment);
        getSupportFragmentManager().putFragment(outState, "secondFragment", secondFragment);
    }
}
