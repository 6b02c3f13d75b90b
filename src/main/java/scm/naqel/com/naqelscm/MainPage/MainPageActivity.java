/*
 * Shows the home screen after login: a greeting built from the employee number and hub passed in
 * the launching intent, the app version, and a grid of twelve menu cells. MainPageNavigation binds
 * the parallel title and icon arrays to the grid through MainPageCellAdapter and maps clicked
 * positions to activities, forwarding EmployID and UsersHub to most of them. The trip plan screen
 * is started for a result, and onActivityResult shows the returned tripID in a success alert.
 * Sign-out asks for confirmation, then closes this screen and opens the login screen, while the
 * back key is handed to GlobalVar.ExitApplication.
 */
package scm.naqel.com.naqelscm.MainPage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import scm.naqel.com.naqelscm.Collection.CollectionActivity;
import scm.naqel.com.naqelscm.Delivery.Delivery;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.Login.LoginActivity;
import scm.naqel.com.naqelscm.MainMenu.AppendPalletManifest;
import scm.naqel.com.naqelscm.MainMenu.Nightstock;
import scm.naqel.com.naqelscm.MainMenu.NotSync;
import scm.naqel.com.naqelscm.MainMenu.PalletManifest;
import scm.naqel.com.naqelscm.MainMenu.Print;
import scm.naqel.com.naqelscm.MainMenu.TripPlan;
import scm.naqel.com.naqelscm.Measurement.Measurement;
import scm.naqel.com.naqelscm.POC.POC;
import scm.naqel.com.naqelscm.R;
import scm.naqel.com.naqelscm.Xdock.XDock;

public class MainPageActivity extends AppCompatActivity {

    /**
     * Header labels filled once in onCreate: the greeting line and the version line.
     */
    TextView            user,version;
    FloatingActionButton btnSignOut;

    /**
     * Menu labels built in onCreate; index i is grid position i and must line up with cellIcon and
     * with the case numbers in MainPageNavigation.
     */
    String[] cellTitle;
    /**
     * One icon per cell, parallel to cellTitle; it must hold at least as many entries as
     * cellTitle, because the adapter reads icons[i] for every title index.
     */
    int[] cellIcon = {
            R.drawable.deliverysheet,
            R.drawable.delivery,
            R.drawable.delivery,
            R.drawable.delivery,
            R.drawable.delivery,
            R.drawable.delivery,
            R.drawable.delivery,
            R.drawable.delivery,
            R.drawable.delivery,
            R.drawable.delivery,
            R.drawable.delivery,
            R.drawable.delivery,
    };
    GridView gridView;

    /**
     * Read from the launching intent, 0 when the extra is absent, and forwarded unchanged to the
     * child screens.
     */
    int EmployID;
    /**
     * Read from the launching intent; null when the extra is absent.
     */
    String UsersHub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainpage);
        user=findViewById(R.id.user);
        version=findViewById(R.id.version);
        EmployID = getIntent().getIntExtra("EmployID",0);
        UsersHub = getIntent().getStringExtra("UsersHub");
        // String concatenation prints a missing hub as the text null, so with no extras at all the
        // greeting reads Welcome Mr.0 null.
        String msg="Welcome Mr."+EmployID+" "+UsersHub;
        user.setText(msg);
        //-- Version Code ------------
        int VCode= GlobalVar.VersionCode(getApplicationContext());
        // The label resource is followed by two spaces and the numeric version code.
        version.setText(getResources().getString(R.string.lbVersion)+"  "+VCode);

        // Order here defines grid order; position 1 is the trip plan cell, the only one started
        // for a result.
        cellTitle=new String[12];
        cellTitle[0] =  getResources().getString(R.string.collection);
        cellTitle[1] =  getResources().getString(R.string.tripplan);
        cellTitle[2] =  getResources().getString(R.string.poc);
        cellTitle[3] =  getResources().getString(R.string.xdock);
        cellTitle[4] =  getResources().getString(R.string.pallet);
        cellTitle[5] =  getResources().getString(R.string.delivery);
        cellTitle[6] =  getResources().getString(R.string.settings);
        cellTitle[7] =  getResources().getString(R.string.track);
        cellTitle[8] =  getResources().getString(R.string.notsync);
        cellTitle[9] =  getResources().getString(R.string.nightstock);
        cellTitle[10] =  getResources().getString(R.string.measurement);
        cellTitle[11] =  getResources().getString(R.string.apdpalletmanifest);

        // Must run after cellTitle is filled, because the adapter is built from the array at this
        // point.
        MainPageNavigation();


        //-------Sign out Button -----------
        btnSignOut=findViewById(R.id.btnSignOut);
        btnSignOut.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // setCancelable(false) below means only OK or Cancel can close the dialog, and
                // Cancel only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainPageActivity.this);
                builder.setTitle("Logout")
                        .setMessage("Are you sure you want to logout?")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // finish() only schedules this screen's removal, so the login
                                // screen still starts and this page is not left beneath it on the
                                // back stack.
                                finish();
                                Intent intent= new Intent(getApplicationContext(),LoginActivity.class);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", null).setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

    }

    public void MainPageNavigation(){
        gridView = (GridView)findViewById(R.id.gridView);
        // Grid positions reported by clicks are indices into these two arrays.
        MainPageCellAdapter adapter = new MainPageCellAdapter(this, cellIcon, cellTitle);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            // position is the grid index, so case n handles the cell labelled cellTitle[n].
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                Intent intent1;
                switch (position){
                    case 0: //collection
                        intent = new Intent(getApplicationContext(),CollectionActivity.class);
                        intent.putExtra("EmployID",EmployID);
                        intent.putExtra("UsersHub",UsersHub);
                        startActivity(intent);
                        break;

                    case 1: //Tripplan
                        intent = new Intent(getApplicationContext(), TripPlan.class);
                        intent.putExtra("EmployID",EmployID);
                        intent.putExtra("UsersHub",UsersHub);
                        // Request code 1 ties this launch to the check in onActivityResult.
                        startActivityForResult(intent,1);
                        break;

                    case 2: //POC
                        intent = new Intent(getApplicationContext(), POC.class);
                        intent.putExtra("EmployID",EmployID);
                        intent.putExtra("UsersHub",UsersHub);
                        startActivity(intent);
                        break;
                    case 3: //xdock
                        intent = new Intent(getApplicationContext(), XDock.class);
                        intent.putExtra("EmployID",EmployID);
                        intent.putExtra("UsersHub",UsersHub);
                        startActivity(intent);
                        break;
                    case 4: //palletmanifest
                        intent = new Intent(getApplicationContext(), PalletManifest.class);
                        intent.putExtra("EmployID",EmployID);
                        intent.putExtra("UsersHub",UsersHub);
                        startActivity(intent);
                        break;
                    case 5: //Delivery
                        intent = new Intent(getApplicationContext(), Delivery.class);
                        intent.putExtra("EmployID",EmployID);
                        intent.putExtra("UsersHub",UsersHub);
                        startActivity(intent);
                        break;
                    case 6: //Print
                        intent = new Intent(getApplicationContext(), Print.class);
                        break;

                    case 7: //track
                        // The track cell opens the ASN lookup screen and passes no employee or hub
                        // extras.
                        intent1 = new Intent(MainPageActivity.this,PalletizeNo.class);
                        startActivity(intent1);
                        break;

                    case 8: //not sync
                        intent1 = new Intent(MainPageActivity.this,NotSync.class);
                        startActivity(intent1);
                        break;
                    case 9: //nightstock
                        intent1 = new Intent(MainPageActivity.this,Nightstock.class);
                        intent1.putExtra("EmployID",EmployID);
                        intent1.putExtra("UsersHub",UsersHub);
                        startActivity(intent1);
                        break;

                    case 10: //measurement
                        intent1 = new Intent(MainPageActivity.this,Measurement.class);
                        intent1.putExtra("EmployID",EmployID);
                        intent1.putExtra("UsersHub",UsersHub);
                        startActivity(intent1);
                        break;

                    case 11: //append pallet manifest
                        intent = new Intent(getApplicationContext(), AppendPalletManifest.class);
                        intent.putExtra("EmployID",EmployID);
                        intent.putExtra("UsersHub",UsersHub);
                        startActivity(intent);
                        break;

                }

            }

        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu resource into this screen's options menu.
        getMenuInflater().inflate(R.menu.menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.myAccount) {
            // The account item is consumed here; every other item falls through to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    // This method is called when the trip plan activity finishes
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1 is the request code used only by the trip plan cell.
        if (requestCode == 1) {
            // check for an OK result
            if (resultCode == RESULT_OK) {

                // get String data from Intent
                if (data != null) {
                    // A result with no extras, or extras without a tripID key, is ignored without
                    // any message.
                    Bundle bundle = data.getExtras();
                    if (bundle!=null){
                        if (bundle.containsKey("tripID")) {
                            GlobalVar.SweetAlert(this, "Your TripID is", bundle.getString("tripID"), SweetAlertDialog.SUCCESS_TYPE);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, which would just finish this screen.
        GlobalVar.ExitApplication(this);
    }


}
