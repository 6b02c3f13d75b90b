/*
 * Loads the ASN rows of one trip plan and counts their pieces as barcodes are scanned. Tapping the
 * fetch image clears every count, empties the local XDock table and reads the trip's open rows.
 * When none are found, it posts the trip number to the BringXDock service, stores the returned
 * rows and reads them again without another request. Each Enter in the barcode field goes through
 * AddNewPiece, which updates the matching pocdetails map and moves it to the end of ScannedList,
 * the list the RecyclerView shows. A left swipe on a row asks for confirmation and then undoes
 * that ASN's count. The scan lists, counters, trip field and adapter are static, so they are
 * shared by every instance of this fragment.
 */
package scm.naqel.com.naqelscm.Xdock;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.JSON.Request.Request.POC;
import scm.naqel.com.naqelscm.R;

/**
 * Serves as the click listener only for the fetch image; the barcode field has its own key
 * listener.
 */
public class FirstFragment extends Fragment implements View.OnClickListener{

    /**
     * Shows XDock.asnqty, the summed Qty of the open rows loaded for the trip.
     */
    TextView lbTotal;
    private EditText txtBarCode;
    /**
     * One Paint is reused for every swipe background and icon; its colour is reset before each
     * draw.
     */
    private Paint p = new Paint();
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Shows scannedAnsQty; it is refreshed by initViews and deleteAsn.
     */
    static TextView totalscannedcount;
    static EditText tripId;
    /**
     * Running count of pieces scanned across all ASNs: it goes up by one for each accepted scan
     * and down by an ASN's scanned count when that ASN is deleted.
     */
    static int scannedAnsQty = 0;
    /**
     * ASN numbers scanned at least once, including scans rejected because the ASN was already
     * full.
     */
    static  ArrayList<String> ScannedAsnList = new ArrayList<>();
    /**
     * Rows shown in the list. They are the same HashMap objects held in pocdetails, so a counter
     * changed in pocdetails shows here without copying.
     */
    static ArrayList<HashMap<String,String>> ScannedList = new ArrayList<>();
    /**
     * ASN numbers loaded for the trip; AddNewPiece accepts a barcode only if it is in this list.
     * It is written to the saved instance state.
     */
    public ArrayList<String> AsnList = new ArrayList<>();
    /**
     * One map per open XDock row, with counters stored as strings: validate is pieces scanned,
     * pending is Qty minus validate, isComplete becomes "1" when pending reaches 0, and rm then
     * takes the row ID.
     */
    static public ArrayList<HashMap<String, String>> pocdetails = new ArrayList<>();
    /**
     * Replaced with a new adapter on every initViews call.
     */
    static DataAdapter adapter;
    /**
     * The ASN currently being counted; "-1" means no lock, so any ASN may be scanned next.
     */
    String PreviousASNNo = "-1";
    private int cameraRequst;
    SendMessage SM;

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pocfirstfragment, container, false);
        lbTotal=(TextView) view.findViewById(R.id.totalasncount);
        txtBarCode=(EditText) view.findViewById(R.id.asn);
        tripId=(EditText) view.findViewById(R.id.tripId);
        recyclerView = (RecyclerView)  view.findViewById(R.id.card_recycler_view);
        totalscannedcount=(TextView)view.findViewById(R.id.totalscannedcount);

        ImageView get=(ImageView)view.findViewById(R.id.bringpoc);
        get.setOnClickListener(this);
        // A restored fragment reads back the trip's ASNs and the ASN still being counted.
        if (savedInstanceState != null) {
            AsnList = savedInstanceState.getStringArrayList("AsnList");
            PreviousASNNo = savedInstanceState.getString("PreviousASNNo");
        }

        txtBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // On Enter, the text is first passed through GlobalVar.addremoveChar and then checked
        // against the lock. Example: with PreviousASNNo "A1", scanning "B2" shows "Kindly Finish
        // A1 Qty", clears the field and skips AddNewPiece, while scanning "A1" again counts
        // another piece.
        txtBarCode.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch(event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        // The hardware back key in this field exits the application rather than
                        // only leaving the fragment.
                        if(keyCode == KeyEvent.KEYCODE_BACK) {
                            onBackPressed();
                            return true;
                        }
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            txtBarCode.setText(GlobalVar.addremoveChar(txtBarCode.getText().toString()));
                            if (!PreviousASNNo.equals("-1") && !PreviousASNNo.equals(txtBarCode.getText().toString())) {
                                GlobalVar.SweetAlert(getActivity(), txtBarCode.getText().toString(), "Kindly Finish " + PreviousASNNo + " Qty", SweetAlertDialog.ERROR_TYPE);
                                txtBarCode.setText("");
                            } else {
                                PreviousASNNo = txtBarCode.getText().toString();
                                AddNewPiece();
                            }
                            return true;
                        }
                        // Other key-down keys return false, so the EditText still receives typed
                        // characters.
                        break;
                    default:
                        // Only key-down events are handled; all others are consumed
                        return true;
                }

                return false;
            }
        });
        // initViews also runs in onStart, so on first display the adapter and swipe helper are
        // built twice.
        initViews();
        return view;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement SendMessage; otherwise attaching fails with a
            // ClassCastException that carries a user-facing message.
            SM = (SendMessage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Error in retrieving data. Please try again");
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled and posts input as a raw JSON body to
     * BringXDock. A StatusID of 200 goes to fetchData, which dismisses the dialog. Any other
     * status shows "No data" and dismisses it. A network error shows the first two strings from
     * GlobalVar.VolleyError as title and message.
     */
    public void BringPOC(final String input) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.NaqelBlue));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        RequestQueue requestQueue = GlobalVar.GetRequestQueue(getActivity());
        final String url = GlobalVar.NaqelSCMAPILink + "BringXDock";

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (response.getInt("StatusID") == 200) {
                        fetchData(response, pDialog);
                    } else {
                        GlobalVar.SweetAlert(getActivity(), "Info", "No data,please try after sometime", SweetAlertDialog.ERROR_TYPE);
                        pDialog.dismiss();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ArrayList<String> messages = GlobalVar.VolleyError(error);
                GlobalVar.SweetAlert(getActivity(), messages.get(0) + " Error ", messages.get(1), SweetAlertDialog.ERROR_TYPE);
                pDialog.dismiss();
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // A null input sends the request with no body.
                    return input == null ? null : input.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", input, "utf-8");
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }


        };
        // Responses are not cached, and the timeout comes from GlobalVar.TimeOut with Volley's
        // default retry count and backoff.
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalVar.TimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
        // Drops any cached entry for this URL, so a later call does not read a stored reply.
        requestQueue.getCache().remove(url);
    }

    /**
     * Stores the "XDock" array of the reply and then dismisses the dialog. If the array is
     * missing, the JSONException text is shown to the user instead.
     */
    private void fetchData(JSONObject response, SweetAlertDialog pDialog) {
        try {
            DataBase dataBase = new DataBase(getActivity().getApplicationContext());
            insertPOC(response.getJSONArray("XDock"), dataBase);
            dataBase.close();
            pDialog.dismiss();
        } catch (JSONException e) {
            pDialog.dismiss();
            GlobalVar.SweetAlert(getActivity(), "Info", e.toString(), SweetAlertDialog.ERROR_TYPE);
            e.printStackTrace();
        }
    }

    /**
     * Inserts each returned row unless a row with the same ASNNo and TripPlanNo already exists.
     * Duplicates inside one reply, or rows left from an earlier fetch, are therefore stored once.
     * Both values are escaped with sqlEscapeString before being put into the SQL.
     */
    private void insertPOC(JSONArray array, DataBase dataBase) {
        int i = 0;
        // A single POC object is refilled for each row before it is passed to InsertXDock.
        POC poc = new POC();

        try {
            while (i < array.length()) {
                JSONObject jsonObject = array.getJSONObject(i);

                poc.ASNNo=jsonObject.getString("ASNNo");
                poc.TripPlanNo=jsonObject.getString("TripPlanNo");
                poc.Qty=jsonObject.getInt("Qty");

                Cursor custCur = dataBase.Fill("select * from XDock where " + "ASNNo" +" = " + DatabaseUtils.sqlEscapeString(poc.ASNNo) + " and TripPlanNo ="+DatabaseUtils.sqlEscapeString(poc.TripPlanNo));
                if (custCur.getCount() == 0) {
                    dataBase.InsertXDock(poc);
                }
                custCur.close();
                i++;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With still no open row for the trip, the server is not asked again.
        getPOCDataFromLocal(false);
    }


    /**
     * Rebuilds pocdetails and the total from the rows of the typed trip that have isComplete = 0.
     * Each map starts with all counters at "0". Example: open rows A1 with Qty 3 and A2 with Qty 5
     * give XDock.asnqty 8 and the label "8".
     */
    private void getPOCDataFromLocal(boolean bring)
    {
        XDock.asnqty=0;
        pocdetails.clear();
        DataBase dataBase = new DataBase(getActivity().getApplicationContext());
        Cursor pocCursor = dataBase.Fill("select * from XDock  where isComplete = 0 and TripPlanNo ="+DatabaseUtils.sqlEscapeString(tripId.getText().toString()));

        if(pocCursor.getCount()>0) {

            if (pocCursor.moveToFirst()) {
                do {
                    HashMap<String, String> item = new HashMap<>();
                    item.put("ID", pocCursor.getString(pocCursor.getColumnIndex("ID")));
                    item.put("ASNNo", pocCursor.getString(pocCursor.getColumnIndex("ASNNo")));
                    item.put("TripPlanNo", pocCursor.getString(pocCursor.getColumnIndex("TripPlanNo")));
                    item.put("Qty", pocCursor.getString(pocCursor.getColumnIndex("Qty")));
                    item.put("validate", "0");
                    item.put("pending", "0");
                    item.put("isComplete", "0");
                    item.put("rm", "0");
                    item.put("ischecked", "0");
                    item.put("FCN", "0");
                    item.put("Unscheduled","0");
                    XDock.asnqty += pocCursor.getInt(pocCursor.getColumnIndex("Qty"));
                    AsnList.add(pocCursor.getString(pocCursor.getColumnIndex("ASNNo")));
                    pocdetails.add(item);
                } while (pocCursor.moveToNext());
            }
        }

        else if (bring)
        {
            // Nothing stored locally for this trip, fetch it from the server
            POC poc=new POC();
            // Only TripPlanNo is set, so the posted JSON carries just the trip number besides the
            // POC defaults.
            poc.TripPlanNo=tripId.getText().toString();
            Gson gson=new Gson();
            BringPOC(gson.toJson(poc));
        }
        pocCursor.close();
        dataBase.close();

        // When BringPOC was just started, this runs before its reply arrives and shows 0.
        // insertPOC calls this method again once the rows are stored.
        lbTotal.setText(String.valueOf(XDock.asnqty));
    }

    /**
     * Resets counters, lists and labels, including SecondFragment's static scan lists, so the
     * second screen starts empty for the new trip too.
     */
    private void clear(){
        XDock.asnqty = 0;
        scannedAnsQty = 0;
        pocdetails.clear();
        ScannedAsnList.clear();
        ScannedList.clear();
        AsnList.clear();
        SecondFragment.ScannedList.clear();
        SecondFragment.ScannedASNList.clear();
        lbTotal.setText("0");
        totalscannedcount.setText("0");
    }




    /**
     * Builds a new adapter over ScannedList, refreshes the scanned-count label and reattaches the
     * swipe helper. AddNewPiece calls it after each accepted scan to redraw the list.
     */
    private void initViews() {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getContext().getApplicationContext());
        recyclerView.setLayoutManager(llm);

        adapter = new DataAdapter(ScannedList);
        recyclerView.setAdapter(adapter);
        this.totalscannedcount.setText(String.valueOf(this.scannedAnsQty));

        initSwipe();

    }

    @Override
    public void onStart() {
        super.onStart();
        initViews();
    }

    private void initSwipe(){
        // Drag is disabled (drag flags 0) and only left swipes are enabled.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Every left swipe opens the delete confirmation for the swiped position; the row
                // is not removed until the user confirms.
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT){
                    removeAddBarCode(position, 0);

                }
            }

            // While a swipe is in progress, draws a coloured strip behind the row and a square
            // icon inside it. Example: a row 90 px tall gives width 30. The delete icon then fills
            // a 30 by 30 box whose right side is 30 px from the row's right edge, with 30 px left
            // above and below.
            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){

                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;

                    if(dX > 0){
                        p.setColor(Color.BLUE);
                        RectF background = new RectF(itemView.getLeft(), itemView.getTop(), dX, itemView.getBottom());
                        c.drawRect(background,p);
                        Bitmap icon= BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_white);
                        RectF icon_dest = new RectF(itemView.getLeft() + width ,itemView.getTop() + width,itemView.getLeft()+ 2*width,itemView.getBottom() - width);
                        c.drawBitmap(icon,null,icon_dest,p);
                    } else {
                        p.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        c.drawRect(background,p);
                        Bitmap icon= BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                        RectF icon_dest = new RectF(itemView.getRight() - 2*width ,itemView.getTop() + width,itemView.getRight() - width,itemView.getBottom() - width);
                        c.drawBitmap(icon,null,icon_dest,p);
                    }
                }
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
     * redirect 0 asks whether to delete the ASN at list position ID. redirect 1 only sets a title
     * and does nothing on confirm.
     */
    private void removeAddBarCode(final int ID, final int redirect) {
        String title = "";
        String message = "";
        if (redirect == 0){
            title = "Info";
            message = "Are you sure you want to delete?";
        }else if (redirect == 1){
            title = "This piece is not belong to this waybill, Are you sure you want to add it?";
        }
        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(title)
                .setContentText(message)
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Cancelling a delete rebuilds the adapter, so the swiped-away row is
                        // drawn back in place.
                        if (redirect == 0){
                            initViews();
                        }
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.cancel();
                        if (redirect == 0){
                            deleteAsn(ID);
                        }

                    }
                });
        pDialog.show();
    }



    /**
     * Undoes the scans of one ASN. Only the first pocdetails entry with that ASN is reset.
     * Example: Qty 5, validate 2 and scannedAnsQty 7 give scannedAnsQty 5. An entry flagged
     * ischecked "1" subtracts its full Qty instead.
     */
    private void deleteAsn(int ID) {
        // The swiped adapter position indexes the shown ScannedList, whose order can differ from
        // ScannedAsnList
        String ans = ScannedList.get(ID).get("ASNNo");
        int i = 0;
        while(i < pocdetails.size()){
            if (ans.equals(pocdetails.get(i).get("ASNNo"))){

                if(pocdetails.get(i).get("ischecked").equals("0")){

                    this.scannedAnsQty -= Integer.parseInt(this.pocdetails.get(i).get("validate").toString());

                }else {
                    this.scannedAnsQty -= Integer.parseInt(this.pocdetails.get(i).get("Qty").toString());
                }
                pocdetails.get(i).put("validate", "0");
                pocdetails.get(i).put("pending", "0");
                pocdetails.get(i).put("isComplete", "0");
                pocdetails.get(i).put("rm", "0");
                pocdetails.get(i).put("ischecked", "0");
                pocdetails.get(i).put("FCN", "0");
                pocdetails.get(i).put("Reason", "");
                pocdetails.get(i).put("Unscheduled", "0");
                this.totalscannedcount.setText(String.valueOf(this.scannedAnsQty));
                // Removes by position from ScannedList and by value from ScannedAsnList. It also
                // releases the lock, so any ASN may be scanned next. If no pocdetails entry
                // matches, nothing is changed.
                ScannedList.remove(ID);
                ScannedAsnList.remove(ans);
                adapter.notifyDataSetChanged();
                PreviousASNNo = "-1";
                break;
            }
            i++;
        }
    }

    /**
     * A barcode that is not in AsnList releases the lock, shows a warning and plays the error
     * sound, and the text stays in the field. Otherwise the first pocdetails entry with that ASN
     * is updated.
     */
    private void AddNewPiece()
    {


        if(AsnList.contains(txtBarCode.getText().toString()))
        {
            int i=0;
            while(i<pocdetails.size()) {

                if (txtBarCode.getText().toString().equals(pocdetails.get(i).get("ASNNo"))) {
                    int qty = Integer.parseInt(pocdetails.get(i).get("Qty").toString());
                    int validate = Integer.parseInt(pocdetails.get(i).get("validate").toString());
                    // Counts the piece only while the ASN still has pieces left. Example: Qty 3
                    // and validate 2 give validate 3 and pending 0. The entry is then marked
                    // complete, rm takes its ID and the lock is released.
                    if (qty > validate) {
                        // An entry flagged ischecked "1" first gives back its full Qty and loses
                        // the flag before the single piece is counted.
                        if (pocdetails.get(i).get("ischecked").equals("1")) {
                            this.scannedAnsQty -= Integer.parseInt(this.pocdetails.get(i).get("Qty").toString());
                            pocdetails.get(i).put("ischecked", "0");
                        }
                        this.scannedAnsQty++;
                        pocdetails.get(i).put("validate", String.valueOf(Integer.parseInt(this.pocdetails.get(i).get("validate").toString()) + 1));
                        pocdetails.get(i).put("pending", String.valueOf(qty - Integer.parseInt(pocdetails.get(i).get("validate").toString())));

                        if (Integer.parseInt(this.pocdetails.get(i).get("pending").toString()) == 0) {
                            PreviousASNNo = "-1";
                            pocdetails.get(i).put("isComplete", "1");
                            pocdetails.get(i).put("rm", pocdetails.get(i).get("ID"));
                        } else {
                            pocdetails.get(i).put("isComplete", "0");
                        }
                        // Sound failures are only printed and never stop the scan.
                        try {
                            GlobalVar.MakeSound(getContext(),R.raw.barcodescanned);
                        } catch (Exception e) {
                            System.out.println(e);
                        }

                        boolean add = false;

                        // Moves the entry to the end of ScannedList, so the most recently scanned
                        // ASN is shown last and appears only once.
                        for (int k = 0; k < ScannedList.size(); k++) {
                            if (pocdetails.get(i).get("ASNNo").equals(ScannedList.get(k).get("ASNNo"))) {
                                ScannedList.remove(k);
                                ScannedList.add(pocdetails.get(i));
                                add = true;
                                break;
                            }
                        }
                        if (!add) {
                            ScannedList.add(pocdetails.get(i));
                        }
                        initViews();
                    } else {
                        // The ASN is already full: the lock is released and the error sound plays,
                        // but no count changes.
                        PreviousASNNo = "-1";
                        try {
                            GlobalVar.MakeSound(getActivity().getApplicationContext(),R.raw.wrongbarcodescan);
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    }
                    // The ASN is recorded even when the scan was rejected as full. The field is
                    // cleared only in this branch, where a matching entry was found.
                    if (!ScannedAsnList.contains(txtBarCode.getText().toString())) {
                        ScannedAsnList.add(txtBarCode.getText().toString());
                    }
                    txtBarCode.setText("");
                    break;
                }
                i++;
            }
        }
        else
        {
            PreviousASNNo = "-1";
            GlobalVar.SweetAlert(getActivity(),"Warning", getString(R.string.notpallet),SweetAlertDialog.ERROR_TYPE);
            try {
                GlobalVar.MakeSound(getActivity().getApplicationContext(),R.raw.wrongbarcodescan);
            } catch (Exception e) {
                System.out.println(e);
            }
        }

    }

    /**
     * Only AsnList and the lock go into the bundle. pocdetails and the scan lists are static
     * fields and are not saved.
     */
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("AsnList", AsnList);
        outState.putString("PreviousASNNo", PreviousASNNo);
    }

    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    interface SendMessage {
        void sendData(String message, ArrayList<HashMap<String, String>> ScannedList);
    }

    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.bringpoc:
                clear();
                initViews();

                // A trip number made only of spaces is refused. Otherwise deleteAllXDock runs
                // first, and the local read with bring set then posts to the server when no open
                // rows remain for the trip.
                if (tripId.getText().toString().replaceAll(" ","").length()>0){
                    DataBase dataBase =new DataBase(getContext());
                    dataBase.deleteAllXDock();
                    getPOCDataFromLocal(true);
                }
                else
                {
                    GlobalVar.SweetAlert(getActivity(),  "Info", "Please enter ToNo Correctly.", SweetAlertDialog.ERROR_TYPE);
                }
                break;
        }

    }

    /**
     * Leaving the barcode field with the back key hands exit handling to
     * GlobalVar.ExitApplication.
     */
    public void onBackPressed(){
        GlobalVar.ExitApplication(getActivity());
    }

}
