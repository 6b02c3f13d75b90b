package scm.naqel.com.naqelscm.Delivery;

import android.database.Cursor;
import android.os.Bundle;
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
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.R;

/**
 * First tab of DeliveryDetails: the open POD rows of one stop (trip and location) and the scan of
 * their pieces, on the pattern of POC's FirstFragment. The lists are static, shared with
 * SecondFragment and DeliveryDetails, which resets them for each new screen.
 */
public class FirstFragment extends Fragment {

    static ArrayList<HashMap<String, String>> poddetails = new ArrayList<>();
    /**
     * Rows scanned or given an FDN reason, the latest scanned ASN last.
     */
    static ArrayList<HashMap<String, String>> ScannedList = new ArrayList<>();
    static ArrayList<String> ScannedAsnList = new ArrayList<>();
    static ArrayList<String> AsnList = new ArrayList<>();
    static DataAdapter adapter;
    static int scannedAnsQty = 0;
    static TextView totalscannedcount;
    static EditText badgeId;
    /**
     * 1 makes the badge ID required before a save on this tab.
     */
    static int mandatory = 0;
    /**
     * "-1" means no ASN is in progress; otherwise only this ASN may be scanned until it is
     * finished, rejected or deleted.
     */
    String PreviousASNNo = "-1";
    String TripPlanNo, LocationID, UsersHub;
    int EmployID;
    TextView lbTotal;
    private EditText txtBarCode;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.deliveryfirstfragment, container, false);
        Bundle data = getArguments();
        TripPlanNo = data.getString("TripPlanNo");
        LocationID = data.getString("LocationID");
        EmployID = data.getInt("EmployID", 0);
        UsersHub = data.getString("UsersHub");

        lbTotal = (TextView) layout.findViewById(R.id.totalasncount);
        totalscannedcount = (TextView) layout.findViewById(R.id.totalscannedcount);
        badgeId = (EditText) layout.findViewById(R.id.badgeId);
        txtBarCode = (EditText) layout.findViewById(R.id.asn);
        recyclerView = (RecyclerView) layout.findViewById(R.id.card_recycler_view);
        txtBarCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key-up events are consumed too, so ENTER and BACK act once per press.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    GlobalVar.ExitApplication(getActivity());
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    txtBarCode.setText(GlobalVar.addremoveChar(txtBarCode.getText().toString()));
                    // While an ASN is unfinished, a different barcode is refused and cleared.
                    if (!PreviousASNNo.equals("-1") && !PreviousASNNo.equals(txtBarCode.getText().toString())) {
                        GlobalVar.SweetAlert(getActivity(), txtBarCode.getText().toString(), "Kindly Finish " + PreviousASNNo + " Qty", SweetAlertDialog.ERROR_TYPE);
                        txtBarCode.setText("");
                    } else {
                        PreviousASNNo = txtBarCode.getText().toString();
                        AddNewPiece();
                    }
                    return true;
                }
                return false;
            }
        });
        // A restored screen keeps its scans, which DeliveryDetails leaves in the static lists, and
        // reads back the ASN still being counted.
        if (savedInstanceState == null)
            getPODDataFromLocal();
        else
            PreviousASNNo = savedInstanceState.getString("PreviousASNNo");
        initViews();
        return layout;
    }

    /**
     * Loads the stop's rows with isCompleted = 0, the scan starting from zero. "validate" counts
     * the scanned pieces and "pending" the pieces left; both start at "0".
     */
    private void getPODDataFromLocal() {
        poddetails.clear();
        AsnList.clear();
        ScannedList.clear();
        ScannedAsnList.clear();
        scannedAnsQty = 0;
        int asnqty = 0;
        DataBase db = new DataBase(getActivity().getApplicationContext());
        Cursor cs = db.getReadableDatabase().rawQuery("select * from POD where isCompleted = 0 and TripPlanNo = ? and LocationID = ?",
                new String[]{TripPlanNo, LocationID});
        if (cs.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("ID", cs.getString(cs.getColumnIndex("ID")));
                map.put("ASNNo", cs.getString(cs.getColumnIndex("ASNNo")));
                map.put("TripPlanNo", cs.getString(cs.getColumnIndex("TripPlanNo")));
                map.put("PalletNo", cs.getString(cs.getColumnIndex("PalletNo")));
                map.put("Qty", cs.getString(cs.getColumnIndex("Qty")));
                map.put("validate", "0");
                map.put("pending", "0");
                map.put("isComplete", "0");
                map.put("rm", "0");
                map.put("ischecked", "0");
                map.put("FDN", "0");
                map.put("Reason", "");
                asnqty += cs.getInt(cs.getColumnIndex("Qty"));
                AsnList.add(map.get("ASNNo"));
                poddetails.add(map);
            } while (cs.moveToNext());
        }
        cs.close();
        db.close();
        lbTotal.setText(String.valueOf(asnqty));
    }

    /**
     * Builds a fresh adapter over ScannedList, which redraws every row, a half-swiped one too.
     */
    private void initViews() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext().getApplicationContext()));
        adapter = new DataAdapter(ScannedList);
        recyclerView.setAdapter(adapter);
        totalscannedcount.setText(String.valueOf(scannedAnsQty));
        // A left swipe asks to delete that row; the helper of an earlier call is detached first.
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                removeBarCode(viewHolder.getAdapterPosition());
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onStart() {
        super.onStart();
        initViews();
    }

    private void removeBarCode(final int position) {
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Info")
                .setContentText("Are you sure you want to delete?")
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // Redrawing brings back the swiped row.
                        initViews();
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        deleteAsn(position);
                    }
                })
                .show();
    }

    /**
     * Undoes all scans of the row at position: its pieces (its whole Qty when it was ticked on the
     * second tab) come off the total and it can be scanned again from zero.
     */
    private void deleteAsn(int position) {
        HashMap<String, String> row = ScannedList.get(position);
        scannedAnsQty -= Integer.parseInt(row.get(row.get("ischecked").equals("0") ? "validate" : "Qty"));
        row.put("validate", "0");
        row.put("pending", "0");
        row.put("isComplete", "0");
        row.put("rm", "0");
        row.put("ischecked", "0");
        row.put("FDN", "0");
        row.put("Reason", "");
        ScannedList.remove(position);
        ScannedAsnList.remove(row.get("ASNNo"));
        adapter.notifyDataSetChanged();
        totalscannedcount.setText(String.valueOf(scannedAnsQty));
        PreviousASNNo = "-1";
    }

    /**
     * Counts one piece for the scanned ASN, up to its Qty. Only the stop's ASNs are accepted.
     */
    private void AddNewPiece() {
        String asn = txtBarCode.getText().toString();
        if (!AsnList.contains(asn)) {
            PreviousASNNo = "-1";
            GlobalVar.SweetAlert(getActivity(), asn, getString(R.string.notpallet), SweetAlertDialog.ERROR_TYPE);
            GlobalVar.MakeSound(getActivity().getApplicationContext(), R.raw.wrongbarcodescan);
            txtBarCode.setText("");
            return;
        }
        for (HashMap<String, String> row : poddetails) {
            if (!asn.equals(row.get("ASNNo"))) {
                continue;
            }
            int qty = Integer.parseInt(row.get("Qty"));
            int validate = Integer.parseInt(row.get("validate"));
            if (qty > validate) {
                // A row ticked on the second tab was counted as its whole Qty; that is taken back
                // so counting per piece starts again.
                if (row.get("ischecked").equals("1")) {
                    scannedAnsQty -= qty;
                    row.put("ischecked", "0");
                }
                scannedAnsQty++;
                row.put("validate", String.valueOf(validate + 1));
                row.put("pending", String.valueOf(qty - validate - 1));
                // A completed row keeps its ID in "rm" and frees the lock; unfinished rows hold "0".
                if (qty == validate + 1) {
                    PreviousASNNo = "-1";
                    row.put("isComplete", "1");
                    row.put("rm", row.get("ID"));
                }
                GlobalVar.MakeSound(getContext(), R.raw.barcodescanned);
                // An ASN already listed moves to the end instead of being added twice.
                ScannedList.remove(row);
                ScannedList.add(row);
                if (!ScannedAsnList.contains(asn)) {
                    ScannedAsnList.add(asn);
                }
                initViews();
            } else {
                GlobalVar.SweetAlert(getActivity(), asn, getString(R.string.complete), SweetAlertDialog.ERROR_TYPE);
                PreviousASNNo = "-1";
                GlobalVar.MakeSound(getActivity().getApplicationContext(), R.raw.wrongbarcodescan);
            }
            txtBarCode.setText("");
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PreviousASNNo", PreviousASNNo);
    }

    interface SendMessage {
        void sendData(String message, ArrayList<HashMap<String, String>> podlist, ArrayList<HashMap<String, String>> fdnlist);
    }
}
