/*
 * Runs a two-page delivery screen in a ViewPager with tabs: a FirstFragment page for details and a
 * SecondFragment page for scan details. The trip plan, location, employee, hub and an FDN list
 * arrive in the launching Intent and are passed to both fragments as arguments. Both fragments
 * share state through static lists, which are cleared on a fresh start and kept across recreation.
 * Whenever page 1 is selected, FirstFragment.poddetails and the FDN list are pushed to the second
 * page. The save menu item validates the scans, writes one JSON row per scanned entry and updates
 * the local DataBase. It then starts the PODDetail service if that service is not running, and
 * finishes the activity.
 */
package scm.naqel.com.naqelscm.Delivery;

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
import scm.naqel.com.naqelscm.Service.PODDetail;

/**
 * Implements FirstFragment.SendMessage so that data can be forwarded to the second page through
 * sendData; the page-change listener below also calls sendData directly.
 */
public class DeliveryDetails extends AppCompatActivity implements FirstFragment.SendMessage {
    /**
     * UsersHub, TripPlanNo, LocationID and EmployID are filled from the Intent in onCreate and
     * copied into each fragment's arguments bundle in getItem.
     */
    String UsersHub;
    String TripPlanNo = "",LocationID = "";
    int EmployID;
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    @Override
    public void sendData(String message, ArrayList<HashMap<String,String>> podlist, ArrayList<HashMap<String,String>> fdnlist) {
        // Second page fragment, looked up by the tag FragmentPagerAdapter gives it
        SecondFragment secondFragment = (SecondFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":1");
        // Forwards the message and both lists unchanged; SecondFragment decides how to display
        // them.
        secondFragment.displayReceivedData(message,podlist,fdnlist);

    }
    /**
     * Replaced in onCreate by the Intent's "fdnlist" extra, and passed to SecondFragment each time
     * page 1 is selected.
     */
    ArrayList<HashMap<String, String>> fdnlist = new ArrayList<HashMap<String, String>>();
    DateTime TimeIn;
    /**
     * Cached fragment instances: getItem returns these instead of creating new ones, and the save
     * methods read their fields, so they must be the fragments actually shown.
     */
    FirstFragment firstFragment;
    SecondFragment secondFragment;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            // The title is set only when the theme supplies an action bar.
            actionBar.setTitle(getString(R.string.delivery));
        }
        setContentView(R.layout.viewpager);
        Bundle bundle=getIntent().getExtras();
        TripPlanNo = getIntent().getStringExtra("TripPlanNo");
        LocationID = getIntent().getStringExtra("LocationID");
        // EmployID is 0 when the launching Intent carries no "EmployID" extra.
        EmployID = getIntent().getIntExtra("EmployID",0);
        UsersHub = getIntent().getStringExtra("UsersHub");
        // Unchecked cast: the extra must have been put as an ArrayList of HashMaps or this throws
        // ClassCastException.
        fdnlist = (ArrayList<HashMap<String,String>>) getIntent().getSerializableExtra("fdnlist");
        TimeIn = DateTime.now();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        // FragmentPagerAdapter calls getItem lazily, so the fragments are created after this point
        // as pages are needed.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0){
                    // Returning to page 0 refreshes its list through FirstFragment's static
                    // adapter, so that changes made on the other page show up.
                    FirstFragment.adapter.notifyDataSetChanged();
                }
                else if(position == 1){
                    // Selecting page 1 sends the current poddetails and fdnlist with an empty
                    // message, so the second page reflects scans made on page 0.
                    sendData("",FirstFragment.poddetails,fdnlist);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab labels come from SectionsPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        if (savedInstanceState != null) {
            // On recreation the fragments are fetched back under the keys written in
            // onSaveInstanceState, so that getItem reuses them rather than creating fresh copies.
            firstFragment = (FirstFragment) getSupportFragmentManager().getFragment(savedInstanceState, "firstFragment");
            secondFragment = (SecondFragment) getSupportFragmentManager().getFragment(savedInstanceState, "secondFragment");
            // The static lists below hold the restored fragments' scans, so they are kept.
            return;
        }
        // A fresh launch clears every shared static list and resets mandatory to 0, so scans from
        // an earlier delivery cannot carry into this one.
        FirstFragment.AsnList.clear();
        FirstFragment.poddetails.clear();
        FirstFragment.ScannedList.clear();
        FirstFragment.ScannedAsnList.clear();
        SecondFragment.ScannedASNList.clear();
        SecondFragment.RemoveList.clear();
        FirstFragment.mandatory = 0;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the save item is handled here and consumed by returning true; any other item falls
        // through to the default handling.
        if(id == R.id.save){
            if(mViewPager.getCurrentItem() == 0){
                // On page 0 with mandatory equal to 1, an empty badge field blocks the save with
                // an error alert. In every other case the save goes straight to CheckLastOne.
                if(FirstFragment.mandatory == 1) {
                    if (FirstFragment.badgeId.getText().toString().length() > 0)
                        CheckLastOne();
                    else
                        GlobalVar.SweetAlert(DeliveryDetails.this,"Info","Kindly please Enter BadgeId",SweetAlertDialog.ERROR_TYPE);
                }
                else
                    CheckLastOne();

            }
            else{
                CheckLastOne();
            }


            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void CheckLastOne(){
        // The save is allowed only once every POD detail row, at least one, has a matching scanned
        // entry. Only the last scanned entry is then checked for an unfinished quantity.
        if(FirstFragment.ScannedList.size() == FirstFragment.poddetails.size() && FirstFragment.ScannedList.size() > 0) {
            // Reads Qty, validate and FDN from the last scanned entry. For example, Qty "10",
            // validate "7" and FDN "0" give 10 > 7 with no FDN, so a sound plays and a warning
            // names PreviousASNNo. FDN "1", or validate "10", would go on to savewithBadgeID. A
            // missing or non-numeric value makes parseInt throw NumberFormatException, which
            // nothing here catches.
            int lastqty = Integer.parseInt(FirstFragment.ScannedList.get(firstFragment.ScannedList.size() - 1).get("Qty"));
            int lastbyndpqty = Integer.parseInt(FirstFragment.ScannedList.get(firstFragment.ScannedList.size() - 1).get("validate"));
            boolean isfdn = Integer.parseInt(FirstFragment.ScannedList.get(firstFragment.ScannedList.size() - 1).get("FDN")) != 0;
            if (lastqty > lastbyndpqty && !isfdn) {
                GlobalVar.MakeSound(getApplicationContext(),R.raw.wrongbarcodescan);
                GlobalVar.SweetAlert(DeliveryDetails.this, "Warning", "Kindly Finish " + firstFragment.PreviousASNNo + " Qty", SweetAlertDialog.ERROR_TYPE);
            } else {
                savewithBadgeID();
            }
        }
        else{
            GlobalVar.SweetAlert(DeliveryDetails.this,"Warning","Kindly Scan All Asn No. ",SweetAlertDialog.ERROR_TYPE);
        }
    }
    /**
     * Same last-entry quantity check as CheckLastOne, but it only needs one scan rather than one
     * per POD detail row, and it ignores the FDN flag.
     */
    private void CheckLastOne1(){
        if(firstFragment.ScannedList.size() > 0){
            int lastqty = Integer.parseInt(firstFragment.ScannedList.get(firstFragment.ScannedList.size() -1).get("Qty"));
            int lastbyndpqty = Integer.parseInt(firstFragment.ScannedList.get(firstFragment.ScannedList.size() -1).get("validate"));
            if(lastqty > lastbyndpqty){
                GlobalVar.MakeSound(getApplicationContext(),R.raw.wrongbarcodescan);
                GlobalVar.SweetAlert(DeliveryDetails.this,"Warning","Kindly Finish "+firstFragment.PreviousASNNo+" Qty",SweetAlertDialog.ERROR_TYPE);
            }
            else{
                savewithBadgeID();
            }
        }
        else{
            GlobalVar.SweetAlert(DeliveryDetails.this,"Warning","Kindly Scan All ASNs",SweetAlertDialog.ERROR_TYPE);
        }
    }
    private void CheckLastOne2(){
        // With an empty SecondFragment scan list, nothing happens and no alert is shown. Otherwise
        // the same last-entry check is applied and the save goes through savewithComment.
        if(secondFragment.ScannedList.size() > 0){
            int lastqty = Integer.parseInt(secondFragment.ScannedList.get(secondFragment.ScannedList.size() -1).get("Qty"));
            int lastbyndpqty = Integer.parseInt(secondFragment.ScannedList.get(secondFragment.ScannedList.size() -1).get("validate"));
            if(lastqty > lastbyndpqty){
                GlobalVar.MakeSound(getApplicationContext(),R.raw.wrongbarcodescan);
                GlobalVar.SweetAlert(DeliveryDetails.this,"Warning","Kindly Finish "+secondFragment.PreviousASNNo+" Qty",SweetAlertDialog.ERROR_TYPE);
            }
            else{
                savewithComment();
            }
        }
    }
    /**
     * Builds one JSON object per FirstFragment.ScannedList row. The shipped Qty is the row's
     * "validate" value, TONumber takes "PalletNo", and the comment is taken from the second page.
     */
    private void savewithBadgeID(){
                JSONArray jResults = new JSONArray();
                DataBase db = new DataBase(getApplicationContext());
                int count = 0;
                String rmno = "";
                for(int i = 0; i < FirstFragment.ScannedList.size(); i++){
                    JSONObject jsonObj = new JSONObject();
                    try {
                        // An empty badge field is sent as 0. Non-numeric text throws
                        // NumberFormatException, which the JSONException catch below does not
                        // handle.
                        jsonObj.put("BadgeID", FirstFragment.badgeId.getText().toString().length() > 0 ? Integer.parseInt(FirstFragment.badgeId.getText().toString()) : 0);
                        jsonObj.put("Comment", secondFragment.comment.getText().toString());
                        jsonObj.put("Qty", FirstFragment.ScannedList.get(i).get("validate"));
                        jsonObj.put("isComplete", FirstFragment.ScannedList.get(i).get("isComplete"));
                        jsonObj.put("ASNNo", FirstFragment.ScannedList.get(i).get("ASNNo"));
                        jsonObj.put("TripPlanNo", FirstFragment.ScannedList.get(i).get("TripPlanNo"));
                        jsonObj.put("TONumber", FirstFragment.ScannedList.get(i).get("PalletNo"));
                        jsonObj.put("FDN", Integer.parseInt(FirstFragment.ScannedList.get(i).get("FDN")));
                        jsonObj.put("EmployeeID", EmployID);
                        jsonObj.put("Reason", FirstFragment.ScannedList.get(i).get("Reason"));
                        jResults.put(jsonObj);

                        // Non-"0" rm values are joined with commas, and count tells whether a
                        // value has already been added. For rm values "5", "0" and "8" in order,
                        // rmno becomes "5,8".
                        if(!FirstFragment.ScannedList.get(i).get("rm").equals("0")){
                            if(count == 0){
                                rmno = FirstFragment.ScannedList.get(i).get("rm");
                            }
                            else{
                                rmno = rmno + "," + FirstFragment.ScannedList.get(i).get("rm");
                            }
                            count++;
                        }


                        // Updates the local row by its ID with the pending count. The last
                        // argument is 1 when pending is 0 and 0 otherwise: pending "0" gives 1,
                        // pending "3" gives 0.
                        db.UpdatePODID(Integer.parseInt(FirstFragment.ScannedList.get(i).get("ID")),
                                Integer.parseInt(FirstFragment.ScannedList.get(i).get("pending")),
                                Integer.parseInt(FirstFragment.ScannedList.get(i).get("pending")) == 0 ? 1 : 0);
                    } catch (JSONException e) {
                        // A JSONException in one row is logged and the loop goes on with the next
                        // row; that row's database update, which comes after the puts, is skipped.
                        e.printStackTrace();
                    }
                }
                // The whole array is stored as one string together with the joined rm numbers. The
                // PODDetail service is started only when it is not already running, and then the
                // screen closes.
                db.InsertPODDetail(jResults.toString(), rmno);
                if(!isMyServiceRunning(PODDetail.class))
                    startService(new Intent(DeliveryDetails.this,PODDetail.class));
                finish();
    }
    /**
     * Same flow as savewithBadgeID but driven by SecondFragment.ScannedList. BadgeID is an empty
     * string, and the row keys are Pending, PalletNo and LocationID instead of Qty, TONumber, FDN
     * and Reason.
     */
    private void savewithComment(){
                JSONArray jResults = new JSONArray();
                DataBase db = new DataBase(getApplicationContext());
                int count = 0;
                String rmno = "";
                for(int i = 0; i < secondFragment.ScannedList.size(); i++){
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("BadgeID", "");
                        jsonObj.put("Comment", secondFragment.comment.getText().toString());
                        jsonObj.put("Pending", secondFragment.ScannedList.get(i).get("pending"));
                        jsonObj.put("isComplete", secondFragment.ScannedList.get(i).get("isComplete"));
                        jsonObj.put("ASNNo", secondFragment.ScannedList.get(i).get("ASNNo"));
                        jsonObj.put("TripPlanNo", secondFragment.ScannedList.get(i).get("TripPlanNo"));
                        jsonObj.put("PalletNo", secondFragment.ScannedList.get(i).get("PalletNo"));
                        jsonObj.put("LocationID", secondFragment.ScannedList.get(i).get("LocationID"));
                        jsonObj.put("EmployeeID", EmployID);

                        jResults.put(jsonObj);
                        if(!secondFragment.ScannedList.get(i).get("rm").equals("0")){
                            if(count == 0){
                                rmno = secondFragment.ScannedList.get(i).get("rm");
                            }
                            else{
                                rmno = rmno + "," + secondFragment.ScannedList.get(i).get("rm");
                            }
                            count++;
                        }

                        db.UpdatePODID(Integer.parseInt(secondFragment.ScannedList.get(i).get("ID")),
                                Integer.parseInt(secondFragment.ScannedList.get(i).get("pending")),
                                Integer.parseInt(secondFragment.ScannedList.get(i).get("pending")) == 0 ? 1 : 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                db.InsertPODDetail(jResults.toString(),rmno);
                if(!isMyServiceRunning(PODDetail.class))
                    startService(new Intent(DeliveryDetails.this,PODDetail.class));
                finish();
    }
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager)getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the running services without a limit. A match is an exact
        // comparison of the fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        // Back is handed to GlobalVar.ExitApplication instead of the default finish.
        GlobalVar.ExitApplication(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores both cached fragments under the keys that onCreate reads back when the activity
        // is recreated.
        getSupportFragmentManager().putFragment(savedInstanceState, "firstFragment", firstFragment);
        getSupportFragmentManager().putFragment(savedInstanceState, "secondFragment", secondFragment);
    }
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

        }
        @Override
        public Fragment getItem(int position) {
            // A new arguments bundle is built on every call but is only attached when a fragment
            // is first created.
            Bundle bundle = new Bundle();
            bundle.putString("TripPlanNo",TripPlanNo);
            bundle.putString("LocationID",LocationID);
            bundle.putInt("EmployID",EmployID);
            bundle.putString("UsersHub",UsersHub);
            switch (position) {
                case 0:
                    // Reusing the cached instance keeps the displayed fragment and the one the
                    // save methods read the same object.
                    if(firstFragment == null){
                        firstFragment = new FirstFragment();
                        firstFragment.setArguments(bundle);
                        return firstFragment;
                    }
                    else{
                        return firstFragment;
                    }
                case 1:
                    if(secondFragment == null){
                        secondFragment = new SecondFragment();
                        secondFragment.setArguments(bundle);
                        return secondFragment;
                    }
                    else{
                        return secondFragment;
                    }
            }
            // getCount returns 2, so only positions 0 and 1 are ever requested; null is
            // unreachable in normal paging.
            return null;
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
        @Override
        public int getCount() {
            // The page count must stay in step with the cases in getItem and getPageTitle, and
            // with the page-1 tag looked up in sendData.
            return 2;
        }
    }
}
