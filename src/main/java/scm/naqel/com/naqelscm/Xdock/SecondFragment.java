/*
 * Second tab of the cross-dock screen. It shows the ASN rows from the first tab that are neither
 * complete nor validated, and it marks the selected ones as unscheduled, or as FCN with a reason.
 * The host activity calls displayReceivedData with the trip id and FirstFragment's rows, which
 * refills pocdetails, the list shown by the adapter. The static ScannedList and ScannedASNList
 * hold the current selection. savewithFCN_uns writes the flags and quantities back into
 * FirstFragment's static lists and counter, then drops the saved rows here and resets the
 * selection and labels.
 */
package scm.naqel.com.naqelscm.Xdock;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.ItemClickListener;
import scm.naqel.com.naqelscm.R;

public class SecondFragment extends Fragment implements View.OnClickListener, ItemClickListener {
    View rootView;
    private RecyclerView recyclerView;
    private EditText tripId;
    TextView lbTotal;
    Spinner reason;
    int EmployID;
    LinearLayout ll;
    /**
     * Positions in pocdetails of the selected rows; savewithFCN_uns removes rows by these indices.
     * It is cleared on every view creation and after each save. Being static, the activity can
     * clear it through the class.
     */
    public static HashSet<Integer> ScannedList = new HashSet();
    /**
     * ASN numbers of the selected rows, matched against FirstFragment's lists in savewithFCN_uns
     * and cleared once they are processed.
     */
    public static HashSet<String> ScannedASNList = new HashSet();

    /**
     * Set to the selection count in initViews and reset to "0" after a save.
     */
    static TextView totalscannedcount;
    private DataAdapterForSecond adapter;
    private Paint paint = new Paint();
    private int cameraRequst;
    /**
     * The adapter is built over this same list instance, so it is changed in place and the adapter
     * notified rather than the list being replaced.
     */
    ArrayList<HashMap<String,String>> pocdetails = new ArrayList<>();

    /**
     * Keeps only rows whose isComplete and validate are both "0". For example, rows with validate
     * "0", "5", "0" and isComplete all "0" leave two rows. A row lacking either key throws on
     * equals. It needs onCreateView to have run first, because tripId and adapter are set there.
     */
    protected void displayReceivedData(String message, ArrayList<HashMap<String,String>> details) {
        // Cleared first so that repeated switches to this tab do not duplicate rows.
        pocdetails .clear();

        tripId.setText(message);
        // Removing the key listener makes the trip field read-only.
        tripId.setKeyListener(null);

        for(int i=0; i<details.size();i++)
        {
            if(details.get(i).get("isComplete").equals("0") && details.get(i).get("validate").equals("0"))
            {
                pocdetails.add(details.get(i));
            }
        }

        // Shows the activity's static ASN total rather than the filtered row count; a save later
        // replaces it with the remaining row count.
        lbTotal.setText(String.valueOf(XDock.asnqty));
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated layout is kept across view recreations, but the lookups below still run
        // every time.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.pocsecondfragment, container, false);
        }
        Bundle bundle = this.getArguments();
        // Expects an arguments bundle holding EmployID, which the activity's pager adapter
        // supplies; without one getArguments returns null.
        EmployID = bundle.getInt("EmployID");

        ScannedList.clear();
        ScannedASNList.clear();

        reason = (Spinner) rootView.findViewById(R.id.reason);
        ll = (LinearLayout) rootView.findViewById(R.id.ll4);
        lbTotal = (TextView) rootView.findViewById(R.id.totalasncount);
        tripId = (EditText) rootView.findViewById(R.id.tripId);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        totalscannedcount = (TextView)rootView.findViewById(R.id.totalscannedcount);

        ImageView imageViewpoc = (ImageView) rootView.findViewById(R.id.bringpoc);
        imageViewpoc.setOnClickListener(this);
        // Only the unschedule button gets this fragment as its click listener; the bringpoc image
        // is registered but hidden.
        imageViewpoc.setVisibility(View.GONE);
        Button fcnid = (Button) rootView.findViewById(R.id.fcnid);
        Button unscheduleid = (Button) rootView.findViewById(R.id.unscheduleid);
        fcnid.setVisibility(View.GONE);
        unscheduleid.setOnClickListener(this);

        initViews();

        return rootView;
    }

    /**
     * Each call makes a new layout manager and a new DataAdapterForSecond over pocdetails and
     * refreshes the selection counter. It runs from onCreateView, onStart and after each removed
     * row in savewithFCN_uns.
     */
    private void initViews(){
        recyclerView.setHasFixedSize(true);
        // getContext is non-null only while the fragment is attached.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new DataAdapterForSecond(pocdetails,getActivity());
        recyclerView.setAdapter(adapter);
        totalscannedcount.setText(String.valueOf(ScannedList.size()));

    }

    @Override
    public void onStart()
    {
        super.onStart();
        initViews();

    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Both actions need at least one row and at least one selected position, otherwise an error
     * dialog is shown. FCN also shows the reason row and needs a spinner choice other than the
     * placeholder.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.fcnid:

                if(pocdetails.size() > 0) {

                if (ScannedList.size() > 0) {
                        ll.setVisibility(View.VISIBLE);

                        if(!reason.getSelectedItem().toString().equals("Please select a Reason")) {
                            savewithFCN_uns(1,0,"");
                        } else
                            GlobalVar.SweetAlert(getActivity(), "Info", "Please select a Reason", SweetAlertDialog.ERROR_TYPE);

                    } else
                        GlobalVar.SweetAlert(getActivity(), "Info", "Please select a ASNNo", SweetAlertDialog.ERROR_TYPE);
                }
                else
                    GlobalVar.SweetAlert(getActivity(), "Info", "No Data", SweetAlertDialog.ERROR_TYPE);
                break;
            case R.id.unscheduleid:
                if(pocdetails.size() > 0) {

                if (ScannedList.size() > 0) {
                        // Flags the selection as unscheduled: fcn 0, uns 1, empty reason.
                        savewithFCN_uns(0,1,"");
                } else
                    GlobalVar.SweetAlert(getActivity(), "Info", "Please select a ASNNo", SweetAlertDialog.ERROR_TYPE);
                }
                else
                    GlobalVar.SweetAlert(getActivity(), "Info", "No Data", SweetAlertDialog.ERROR_TYPE);
                break;
        }

    }
    /**
     * For each selected ASN that FirstFragment already tracks as scanned, it flags the first
     * matching ScannedList entry as complete and copies rm from the matching pocdetails row's ID,
     * adding that row's Qty to scannedAnsQty. An untracked ASN is found in
     * FirstFragment.pocdetails and marked validated at its full Qty, flagged and counted. It is
     * then appended to both of FirstFragment's scanned lists. For example, an untracked ASN with
     * Qty "12" gets validate "12" and raises scannedAnsQty by 12.
     */
    private void savewithFCN_uns(int fcn, int uns , String rsn) {
        Iterator itrASN = ScannedASNList.iterator();
        while(itrASN.hasNext()) {
            // The try covers one ASN at a time, so a non-numeric Qty is logged and the loop goes
            // on. Puts already made on that row before the parse stay in place.
            try{
                String ASNNo = (String)itrASN.next();
                if(FirstFragment.ScannedAsnList.contains(ASNNo)) {

                    for (int i = 0; i < FirstFragment.ScannedList.size(); i++) {
                        if(ASNNo.equals(FirstFragment.ScannedList.get(i).get("ASNNo"))) {
                            FirstFragment.ScannedList.get(i).put("FCN", String.valueOf(fcn));
                            FirstFragment.ScannedList.get(i).put("Reason", rsn);
                            FirstFragment.ScannedList.get(i).put("Unscheduled", String.valueOf(uns));
                            FirstFragment.ScannedList.get(i).put("isComplete","1");

                            for (int j = 0; j < FirstFragment.pocdetails.size(); j++) {
                                if (ASNNo.equals(FirstFragment.pocdetails.get(j).get("ASNNo"))) {
                                    FirstFragment.ScannedList.get(i).put("rm", FirstFragment.pocdetails.get(j).get("ID"));
                                    FirstFragment.scannedAnsQty += Integer.parseInt(FirstFragment.pocdetails.get(j).get("Qty"));

                                    break;
                                }

                            }
                            // Stops at the first ScannedList entry with this ASN.
                            break;
                        }

                  }

                }
                else {
                    for(int i=0; i<FirstFragment.pocdetails.size();i++) {

                        if(ASNNo.equals(FirstFragment.pocdetails.get(i).get("ASNNo"))) {
                            // Setting validate to Qty and isComplete to "1" keeps the row out of
                            // displayReceivedData's filter on later tab switches.
                            FirstFragment.pocdetails.get(i).put("validate", FirstFragment.pocdetails.get(i).get("Qty"));
                            FirstFragment.pocdetails.get(i).put("rm", FirstFragment.pocdetails.get(i).get("ID"));
                            FirstFragment.pocdetails.get(i).put("FCN", String.valueOf(fcn));
                            FirstFragment.pocdetails.get(i).put("Reason", rsn);
                            FirstFragment.pocdetails.get(i).put("Unscheduled", String.valueOf(uns));
                            FirstFragment.pocdetails.get(i).put("isComplete","1");

                            FirstFragment.scannedAnsQty += Integer.parseInt(FirstFragment.pocdetails.get(i).get("Qty"));

                            // The same map object is added, so later edits through either list are
                            // seen in both.
                            FirstFragment.ScannedList.add(FirstFragment.pocdetails.get(i));
                            FirstFragment.ScannedAsnList.add(ASNNo);
                            break;
                        }
                    }
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }

        ScannedASNList.clear();
        // Remove selected rows from the highest position down so earlier indices stay valid
        TreeSet<Integer> treeSet = new TreeSet<Integer>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2.compareTo(o1);
            }
        });
        // For example, selections {1, 4} in a six-row list are removed as 4 then 1. Removing 1
        // first would shift the old row 4 to index 3.
        treeSet.addAll(ScannedList);
        Iterator it = treeSet.iterator();
        while(it.hasNext()) {
            // An out-of-range position is ignored by the empty catch and the loop moves on.
            try {
                int pos = (int) it.next();
                pocdetails.remove(pos);
                // Rebinds a fresh adapter after every single removal.
                initViews();
            } catch (Exception ex) {
            }
        }

        ScannedList.clear();
        reason.setSelection(0);
        ll.setVisibility(View.GONE);

        // From here the total label shows the remaining row count instead of XDock.asnqty.
        lbTotal.setText(String.valueOf(pocdetails.size()));
        totalscannedcount.setText("0");

        // FirstFragment's static label gets the running quantity, including the Qty added by this
        // save.
        FirstFragment.totalscannedcount.setText(String.valueOf(FirstFragment.scannedAnsQty));
    }
    /**
     * Handles ItemClickListener taps by showing the tapped position in an error-style dialog; the
     * selection is not changed.
     */
    @Override
    public void onClick(View view, int position) {
        GlobalVar.SweetAlert(getActivity(),"Info", String.valueOf(position),SweetAlertDialog.ERROR_TYPE);
    }
}
