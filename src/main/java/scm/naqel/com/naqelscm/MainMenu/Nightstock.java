/*
 * Collects scanned ASN barcodes into an on-screen list with a quantity per ASN, then saves them to
 * the local database and starts a background service. The barcode field's Enter key leads to
 * AddNewPiece, which either adds a new entry or raises the count of a matching one. Each row can
 * be swiped left to delete it after a confirmation dialog. ScannedAsnNo and asnnos are filled and
 * emptied together, so the same index points to the same ASN in both lists. Both lists are kept
 * across activity recreation through the saved-instance bundle.
 */
package scm.naqel.com.naqelscm.MainMenu;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import scm.naqel.com.naqelscm.Service.NightstockDetail;

public class Nightstock extends AppCompatActivity {
    int EmployID;
    TextView lbTotal;
    String UsersHub;
    /**
     * Holds the scanned ASN strings in the same order as asnnos, and AddNewPiece uses it for its
     * duplicate check.
     */
    public ArrayList<String> ScannedAsnNo = new ArrayList<>();
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private Paint p = new Paint();
    private DataAdapter adapter;
    /**
     * Each map has an "ASNNo" key and a "Qty" key, and Qty is kept as a decimal string that
     * AddNewPiece parses and rewrites.
     */
    ArrayList<HashMap<String, String>> asnnos = new ArrayList<>();
    private EditText txtBarCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.nightstock));
        }
        setContentView(R.layout.nightstock);
        Intent i = getIntent();
        EmployID = i.getIntExtra("EmployID",0);
        UsersHub = i.getStringExtra("UsersHub");
        lbTotal = findViewById(R.id.lbTotal);
        txtBarCode = findViewById(R.id.asn);
        recyclerView = findViewById(R.id.card_recycler_view);
        // Key-up and other non-down events return true, so they are consumed. On key-down, keys
        // other than Back and Enter return false, so normal typing reaches the field.
        txtBarCode.setOnKeyListener((v, keyCode, event) -> {
            switch (event.getAction()){
                case KeyEvent.ACTION_DOWN:{
                    switch (keyCode){
                        case KeyEvent.KEYCODE_BACK:{
                            onBackPressed();
                            return true;
                        }
                        case KeyEvent.KEYCODE_ENTER:{
                            String Barcode = GlobalVar.addremoveChar(txtBarCode.getText().toString());
                            // The result of GlobalVar.addremoveChar is written back into the field
                            // because AddNewPiece reads the barcode from the field text, not from
                            // a parameter.
                            txtBarCode.setText(Barcode);
                            AddNewPiece();
                            return true;
                        }
                    }
                    return false;
                }
                default:
                    return true;
            }
        });
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater m = getMenuInflater();
        m.inflate(R.menu.save, menu);
        // The shared save menu is reused, and its multi item is hidden on this screen.
        menu.findItem(R.id.multi).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.save: {
                savetoLocal();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void dialogAction(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        mBuilder.setView(mView);
        EditText txtNo = mView.findViewById(R.id.asn);
        final AlertDialog dialog = mBuilder.create();
        dialog.show();
    }
    /**
     * Builds a new DataAdapter over whatever list asnnos refers to at that moment. It is called
     * again on restore, where asnnos is replaced, and on a cancelled delete, where the swiped-away
     * row must be redrawn.
     */
    private void initViews() {
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new DataAdapter(asnnos);
        recyclerView.setAdapter(adapter);
        initSwipe();

    }

    private void initSwipe() {
        // No drag directions and only left swipes are enabled, so rows cannot be reordered and
        // only a left swipe reaches onSwiped.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    // Status 0 selects the delete-confirmation message, and nothing is removed
                    // until the user confirms.
                    removeAddBarCode(position,0);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                Bitmap icon;
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon is a square a third of the row height, inset by that third from the
                    // top, bottom and side. For example, a 150-pixel row gives a 50-pixel icon
                    // drawn 50 to 100 pixels in from the edge.
                    float width = height / 3;
                    if (dX > 0) {
                        p.setColor(Color.BLUE);
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_white);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    } else {
                        p.setColor(Color.parseColor("#D32F2F"));
                        // dX is negative while swiping left, so right + dX is the left edge of the
                        // red strip, and the strip grows as the row moves.
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, p);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, p);
                    }
                }
                // The superclass call draws the row itself at its swiped offset on top of the
                // background painted above.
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
     * Status chooses only the dialog text: 0 for delete, 1 for adding a piece from another
     * waybill, 2 for save, and any other value blanks the title. Whatever Status is, confirming
     * always removes the entry at position; in this file the method is only called with 0.
     */
    private void removeAddBarCode(final int position,int Status) {
        String Message="";
        String Title="Info";
        if (Status == 0) {
            Message = "Are you sure you want to delete?";
        }
        else if (Status == 1) {
            Message = "This piece is not belong to this waybill, Are you sure you want to add it?";
        }
        else if(Status == 2){
            Message = "Are you sure want to save";
        }
        else Title="";
        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(Title)
                .setContentText(Message)
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        // Cancelling rebuilds the adapter so the row the swipe animated away is
                        // shown again.
                        initViews();
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        // The position was captured at swipe time, and the same index is removed
                        // from both lists to keep them aligned.
                        ScannedAsnNo.remove(position);
                        asnnos.remove(position);
                        adapter.notifyDataSetChanged();
                        // The label counts distinct ASN entries, not the sum of their quantities.
                        lbTotal.setText(getString(R.string.lbCount)+ String.valueOf(asnnos.size()));
                    }
                });
        pDialog.show();
    }

    private void savetoLocal() {
        // With nothing scanned, a warning is shown and the activity stays open.
        if (ScannedAsnNo.size() == 0) {
            GlobalVar.SweetAlert(this, "Warning", "Kindly scan atleast one Asn", SweetAlertDialog.WARNING_TYPE);
        }
        else {
            // Each entry becomes one JSON object carrying the hub and employee from the launching
            // intent, Qty as its stored string, and the current Joda-Time instant. An entry whose
            // put throws is logged and left out of the array.
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < asnnos.size(); i++) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("ASNNo",asnnos.get(i).get("ASNNo"));
                    obj.put("OriginHub",UsersHub);
                    obj.put("EmployeeID", EmployID);
                    obj.put("Qty", asnnos.get(i).get("Qty"));
                    obj.put("Devicetime", DateTime.now());
                    jsonArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            DataBase d = new DataBase(getApplicationContext());
            // The whole array is stored as one JSON string, and the database helper is closed
            // before the service is started.
            d.InsertNightStock(jsonArray.toString());
            d.close();
            // The service is started only when no running service has its class name. The activity
            // then finishes, so the screen's in-memory lists are discarded once the rows are
            // stored.
            if (!isMyServiceRunning(NightstockDetail.class)) {
                startService(new Intent(this, NightstockDetail.class));
            }
            finish();
        }
    }
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getApplication().getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the platform will report, and each
        // entry is matched by fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;

    }
    private void AddNewPiece() {
        // An empty field also takes this branch. Since no entry can have an empty ASNNo, an empty
        // scan matches nothing and only plays the wrong-scan sound.
        if (ScannedAsnNo.contains(txtBarCode.getText().toString()) || txtBarCode.getText().toString().length() <= 0) {
            for (int i=0;i<asnnos.size();i++) {
                // For example, scanning "A1" a second time finds its entry and turns Qty "1" into
                // "2", and the list still holds one row.
                if (txtBarCode.getText().toString().equals(asnnos.get(i).get("ASNNo"))) {
                    int Qty = Integer.parseInt(asnnos.get(i).get("Qty"));
                    asnnos.get(i).put("Qty", String.valueOf(Qty+1));
                    adapter.notifyDataSetChanged();
                    txtBarCode.setText("");
                    break;
                }
            }
            try {
                // The wrong-scan sound plays in this branch whether or not a count was raised, and
                // the field is cleared only when a match was found.
                GlobalVar.MakeSound(getApplicationContext(), R.raw.wrongbarcodescan);
            }
            catch (Exception ex) {
                System.out.println(ex);
            }

        }
        else {
            // A new ASN starts at quantity "1" and is added to both lists in the same order,
            // keeping their indexes aligned.
            HashMap<String,String> itm = new HashMap<>();
            itm.put("ASNNo",txtBarCode.getText().toString());
            itm.put("Qty","1");
            asnnos.add(itm);
            ScannedAsnNo.add(txtBarCode.getText().toString());
            try{
                GlobalVar.MakeSound(getApplicationContext(), R.raw.barcodescanned);
            }
            catch(Exception ex){
                System.out.println(ex);
            }
            txtBarCode.setText("");
            adapter.notifyDataSetChanged();
        }
        lbTotal.setText(getString(R.string.lbCount)+ String.valueOf(asnnos.size()));
    }
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putInt("EmployID",EmployID);
        outState.putString("UsersHub",UsersHub);
        outState.putStringArrayList("ScannedAsnNo",ScannedAsnNo);
        // asnnos is stored as a Serializable because a list of HashMaps has no typed bundle
        // method.
        outState.putSerializable("asnnos",asnnos);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedState){
        // Runs after onCreate, which already bound an adapter to the initial empty list. Both
        // lists are replaced and initViews rebinds the adapter and swipe helper to the restored
        // data.
        if(savedState != null) {
            EmployID=savedState.getInt("EmployID");
            UsersHub =savedState.getString("UsersHub");
            ScannedAsnNo=savedState.getStringArrayList("ScannedAsnNo");
            // The cast is unchecked and relies on the value put under "asnnos" by
            // onSaveInstanceState.
            asnnos = (ArrayList<HashMap<String, String>>) savedState.getSerializable("asnnos");
            initViews();
            lbTotal.setText(getString(R.string.lbCount)+ String.valueOf(asnnos.size()));
        }
        super.onRestoreInstanceState(savedState);
    }
}
