/*
 * Activity hosting a two-tab ViewPager for a cross-dock trip, with FirstFragment on tab 0 and
 * SecondFragment on tab 1. Selecting tab 1 pushes the trip id and FirstFragment.pocdetails into
 * SecondFragment through sendData; selecting tab 0 refreshes FirstFragment's adapter. The save
 * menu acts only on tab 0: CheckLastOne validates the scans, then savewithoutFCN writes them as
 * JSON with the rm IDs to the local DataBase, restarts the XDockDetail service and finishes. The
 * fragment fields are shared with the pager adapter and are saved and restored through the
 * FragmentManager.
 */
package scm.naqel.com.naqelscm.Xdock;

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
import scm.naqel.com.naqelscm.Service.XDockDetail;

public class XDock extends AppCompatActivity implements FirstFragment.SendMessage {

    ViewPager mViewPager;
    FirstFragment firstFragment;
    SecondFragment secondFragment;

    int EmployID;
    String UsersHub;
    /**
     * Static so SecondFragment can read it as XDock.asnqty for its total label.
     */
    static int asnqty;
    DateTime TimeIn;

    @Override
    public void sendData(String message, ArrayList<HashMap<String, String>> ScannedList) {
        // FragmentPagerAdapter tags the page-1 fragment with "android:switcher:" plus the pager id
        // plus ":1", so this finds the attached instance even after recreation. It is null until
        // the pager has added that page.
        SecondFragment frag = (SecondFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":1");
        frag.displayReceivedData(message, ScannedList);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setTitle(getString(R.string.xdock));
        }
        setContentView(R.layout.viewpager);

        // Defaults to 0 when the extra is missing. It goes into SecondFragment's arguments and
        // into every saved JSON record.
        EmployID = getIntent().getIntExtra("EmployID", 0);
        UsersHub = getIntent().getStringExtra("UsersHub");

        TimeIn = DateTime.now();

        Toolbar toolbar = findViewById(R.id.toolbar);

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0)//first fragment
                {
                    firstFragment.adapter.notifyDataSetChanged();
                }
                if(position == 1) {
                    // Sends FirstFragment's full row list; SecondFragment filters it down to
                    // incomplete, unvalidated rows.
                    sendData(firstFragment.tripId.getText().toString(), firstFragment.pocdetails);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // On restore the fields point to the fragments saved in onSaveInstanceState, so getItem
        // returns those instead of building new ones.
        if (savedInstanceState != null) {

            // Restore the fragment's instance
            firstFragment = (FirstFragment) getSupportFragmentManager().getFragment(savedInstanceState, "firstFragment");
            secondFragment = (SecondFragment) getSupportFragmentManager().getFragment(savedInstanceState, "secondFragment");

        } else {
            // pocdetails and ScannedList are static, so these calls go through the class and work
            // before the pager has created either fragment. A restored screen keeps its fragments'
            // scans.
            firstFragment.pocdetails.clear();
            secondFragment.ScannedList.clear();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save:
                // On tab 1 the save item does nothing but is still reported as handled.
                if(mViewPager.getCurrentItem() == 0)
                {
                    CheckLastOne();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Each scanned entry becomes a JSON object with an empty Reason, Unscheduled 0 and the
     * employee id. Non-"0" rm values are joined with commas, so rm "7", "0", "9" gives "7,9". Each
     * entry's local record is updated by ID with flag 1 when pending is "0", otherwise 0. The
     * array text and ID list are then inserted as one record.
     */
    private void savewithoutFCN() {

        JSONArray myReq = new JSONArray();
        DataBase dataBase = new DataBase(getApplicationContext());

        String aIDs = "";
        int pos = 0;
        for (int i = 0; i < firstFragment.ScannedList.size(); i++) {

            JSONObject obj = new JSONObject();
            try {

                obj.put("Reason", "");
                obj.put("isComplete", firstFragment.ScannedList.get(i).get("isComplete"));
                obj.put("ASNNo", firstFragment.ScannedList.get(i).get("ASNNo"));
                obj.put("TripPlanNo", firstFragment.ScannedList.get(i).get("TripPlanNo"));
                obj.put("EmployeeID", EmployID);
                obj.put("Unscheduled", 0);

                myReq.put(obj);

                if (!firstFragment.ScannedList.get(i).get("rm").equals("0")) {
                    if (pos == 0)
                        aIDs = firstFragment.ScannedList.get(i).get("rm");
                    else
                        aIDs += "," + firstFragment.ScannedList.get(i).get("rm");

                    pos++;
                }
                // The catch covers only JSONException, so a non-numeric ID or pending value
                // propagates out of the loop.
                dataBase.UpdateXDockID(Integer.parseInt(firstFragment.ScannedList.get(i).get("ID")), Integer.parseInt(firstFragment.ScannedList.get(i).get("pending")) == 0 ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        dataBase.InsertXDockDetail(myReq.toString(), aIDs);

        // Stopping first, then starting when no instance is reported running, restarts the service
        // after the insert.
        stopService(new Intent(this, XDockDetail.class));

        if(!isMyServiceRunning(XDockDetail.class)) {
            startService(new Intent(this, XDockDetail.class));
        }
        finish();
    }

    /**
     * Needs at least one scan and as many scans as rows, then inspects only the last scanned
     * entry. With Qty 10, validate 6 and both FCN and Unscheduled "0", it sounds and warns. With
     * Unscheduled "1", or validate 10, it saves. Missing or non-numeric keys make parseInt throw.
     */
    private void CheckLastOne() {
        if(firstFragment.ScannedList.size() ==0)
        {
            GlobalVar.SweetAlert(this, "Warning", "Kindly Scan Atleast One ASN No. ", SweetAlertDialog.ERROR_TYPE);
            return;
        }
        if(firstFragment.ScannedList.size() != firstFragment.pocdetails.size()) {
            GlobalVar.SweetAlert(this, "Warning", "Kindly Scan All Asn No. ", SweetAlertDialog.ERROR_TYPE);
            return;
        }

        int AsnQty = 0, ScanedQty= 0,fcn = 0, uns =0 ;

        AsnQty = Integer.parseInt(firstFragment.ScannedList.get(firstFragment.ScannedList.size() - 1).get("Qty"));
        ScanedQty = Integer.parseInt(firstFragment.ScannedList.get(firstFragment.ScannedList.size() - 1).get("validate"));

        fcn = Integer.parseInt(firstFragment.ScannedList.get(firstFragment.ScannedList.size() - 1).get("FCN"));
        uns = Integer.parseInt(firstFragment.ScannedList.get(firstFragment.ScannedList.size() - 1).get("Unscheduled"));

        if(AsnQty > ScanedQty && fcn == 0 && uns == 0) {
            GlobalVar.MakeSound(getApplicationContext(),R.raw.wrongbarcodescan);
            GlobalVar.SweetAlert(this, "Warning", "Kindly Finish " + firstFragment.PreviousASNNo + " Qty", SweetAlertDialog.ERROR_TYPE);
        }
        else {
            savewithoutFCN();
        }
    }

    /**
     * Compares class names against every running service ActivityManager reports;
     * Integer.MAX_VALUE asks for all of them.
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
    public void onBackPressed() {
        GlobalVar.ExitApplication(this);
    }

    /**
     * getItem hands out the activity's own fragment fields, so the activity and the pager share
     * instances. Only SecondFragment gets the EmployID bundle.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle= new Bundle();
            bundle.putInt("EmployID", EmployID);

            switch (position) {
                case 0:
                    if(firstFragment == null)
                    {
                        firstFragment = new FirstFragment();
                        return firstFragment;
                    }
                    return firstFragment;
                case 1:
                    if(secondFragment == null)
                    {
                        secondFragment = new SecondFragment();
                        secondFragment.setArguments(bundle);
                        return secondFragment;
                    }
                    return secondFragment;
                default:
                    // Not reached, since getCount is 2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return  2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch(position)
            {
                case 0:
                    return  getResources().getString(R.string.details);
                case 1:
                    return  getResources().getString(R.string.scandetails);
                default:
                    return null;

            }
        }
    }
    /**
     * putFragment needs both fragments to be added to the manager when state is saved; onCreate
     * reads them back under the same keys.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().putFragment(outState, "firstFragment", firstFragment);
        getSupportFragmentManager().putFragment(outState, "secondFragment", secondFragment);
    }
}
