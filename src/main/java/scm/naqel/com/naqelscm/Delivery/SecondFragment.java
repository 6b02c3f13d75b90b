/*
 * Delivery screen where the user scans ASN barcodes against the open POD rows of one trip plan and
 * location, and can close selected rows with a reason from a spinner. Rows reach poddetails
 * through displayReceivedData or the local POD query, and initViews rebuilds the RecyclerView
 * adapter over that same list after every change. Scans from the Enter key or the camera scanner
 * go through AddNewPiece, which counts pieces against PendingQty and keeps input locked to one ASN
 * through PreviousASNNo. The reason button runs onClick and then savewithFCN_uns, which writes
 * results into FirstFragment's static lists and counters and removes the rows listed in the static
 * RemoveList.
 */
package scm.naqel.com.naqelscm.Delivery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.POC.SpinnerAdapder;
import scm.naqel.com.naqelscm.R;
import scm.naqel.com.naqelscm.Scanner.NewBarCodeScanner;

public class SecondFragment extends Fragment implements View.OnClickListener {

    /**
     * ASNs picked for closing with a reason. savewithFCN_uns reads this set and then empties it;
     * it is static, so its contents outlive any single instance of this fragment.
     */
    public static HashSet<String> ScannedASNList = new HashSet<>();
    /**
     * Positions in poddetails to drop on the next save. savewithFCN_uns removes them from the
     * highest index down and then clears the set.
     */
    public static HashSet<Integer> RemoveList = new HashSet<>();

    /**
     * Static, so savewithFCN_uns and displayReceivedData write to whichever view the most recent
     * onCreateView bound.
     */
    static TextView totalscannedcount;

    TextView lbTotal;
    /**
     * ASNs that AddNewPiece will accept. It is filled from the POD query, from saved state, or by
     * the confirm path of removeAddBarCode.
     */
    public ArrayList<String> AsnList = new ArrayList<>();
    LinearLayout ll;
    String TripPlanNo = "";
    String LocationID = "";
    private RecyclerView recyclerView;
    private DataAdapterForSecond adapter;
    /**
     * Backing list of the RecyclerView adapter. It is cleared and refilled rather than reassigned,
     * so the adapter built in initViews keeps pointing at the live rows.
     */
    ArrayList<HashMap<String, String>> poddetails = new ArrayList<>();
    private Paint paint = new Paint();
    /**
     * Stays 0 until askCameraPermission launches the scanner and sets it to 1. onActivityResult
     * matches results against this value.
     */
    private int cameraRequst;
    private EditText txtBarCode;
    /**
     * Holds one entry per scanned ASN in its latest state. AddNewPiece moves a rescanned ASN to
     * the end of the list.
     */
    ArrayList<HashMap<String, String>> ScannedList = new ArrayList<>();
    /**
     * "-1" means no ASN is in progress. Any other value is the only ASN the Enter key will accept
     * until its quantity is finished.
     */
    String PreviousASNNo = "-1";
    /**
     * Reason rows carrying "Code" and "Description". This list backs spinnerAdapder, so it must be
     * refilled in place.
     */
    ArrayList<HashMap<String, String>> fdnlist = new ArrayList<>();
    Spinner reason;
    SpinnerAdapder spinnerAdapder;
    EditText comment;
    int EmployID;
    String UsersHub;

    /**
     * Keeps only rows with isComplete "0" and validate "0", so rows that are complete or already
     * partly scanned are dropped from this screen. For example, a row with validate "2" is
     * skipped. It then replaces the reason list with dat3 and refreshes both adapters and both
     * counts.
     */
    protected void displayReceivedData(String message, ArrayList<HashMap<String, String>> data1, ArrayList<HashMap<String, String>> dat3) {
        poddetails.clear();
        fdnlist.clear();

        for (int i = 0; i < data1.size(); i++) {
            if (data1.get(i).get("isComplete").equals("0") && data1.get(i).get("validate").equals("0"))
                poddetails.add(data1.get(i));
        }
        lbTotal.setText(String.valueOf(poddetails.size()));
        totalscannedcount.setText(String.valueOf(FirstFragment.scannedAnsQty));

        fdnlist.addAll(dat3);
        adapter.notifyDataSetChanged();
        spinnerAdapder.notifyDataSetChanged();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.deliverysecondfragment, container, false);

        // Assumes the fragment was created with arguments; a missing bundle would fail on the next
        // line.
        Bundle data = getArguments();

        TripPlanNo = data.getString("TripPlanNo");
        LocationID = data.getString("LocationID");
        EmployID = data.getInt("EmployID", 0);
        UsersHub = data.getString("UsersHub");

        ll = view.findViewById(R.id.ll4);
        reason = view.findViewById(R.id.reason);
        // The spinner adapter wraps fdnlist, which is empty at this point and filled later by
        // displayReceivedData.
        spinnerAdapder = new SpinnerAdapder(fdnlist, getContext());
        reason.setAdapter(spinnerAdapder);
        lbTotal = view.findViewById(R.id.totalasncount);
        comment = view.findViewById(R.id.comment);
        totalscannedcount = view.findViewById(R.id.totalscannedcount);
        txtBarCode = view.findViewById(R.id.asnno);
        recyclerView = (RecyclerView) view.findViewById(R.id.card_recycler_view);
        txtBarCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming every non-down event stops the key-up of Enter or Back from reaching
                // other handlers, so each key press acts only once.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Only one ASN may be in progress until its quantity is finished
                        if (PreviousASNNo.equals("-1") || (PreviousASNNo.equals(txtBarCode.getText().toString()))) {
                            // Recording the ASN before AddNewPiece locks later Enter presses to
                            // it. AddNewPiece resets the lock to "-1" when the quantity completes,
                            // on an over-scan, or on a rejected ASN.
                            PreviousASNNo = txtBarCode.getText().toString();
                            AddNewPiece();
                        } else {
                            GlobalVar.SweetAlert(getActivity(), "Warning", "Kindly Finish " + PreviousASNNo + " Qty", SweetAlertDialog.ERROR_TYPE);
                        }
                        return true;
                    }
                }

                return false;
            }
        });

        Button fdnid = view.findViewById(R.id.fdnid);
        fdnid.setOnClickListener(this);


        // A restored AsnList replaces the one built so far, and initViews runs again to rebind the
        // list.
        initViews();
        if(savedInstanceState!=null)
        {
            AsnList=savedInstanceState.getStringArrayList("PalletAsnNo");
            initViews();
        }
        return view;
    }

    /**
     * When permission is already granted, this launches the scanner with request code 1 so
     * onActivityResult recognises the result. Otherwise it asks for the camera permission, and the
     * answer arrives in onRequestPermissionsResult.
     */
    private void askCameraPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            Intent scan = new Intent(getContext().getApplicationContext(), NewBarCodeScanner.class);
            cameraRequst = 1;
            startActivityForResult(scan, cameraRequst);
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA}, cameraRequst);
        }
    }


    /**
     * Loads the incomplete POD rows for this trip plan and location into poddetails. Each row
     * starts with validate, pending, isComplete and rm at "0", and PendingQty comes from the
     * Pending column. Each ASN is also appended to AsnList, so calling this again adds the same
     * ASNs a second time.
     */
    private void getPODDataFromLocal() {
        poddetails.clear();
        DataBase dbh = new DataBase(getActivity().getApplicationContext());
        String query = "select * from POD  where isCompleted = 0 and TripPlanNo ='" + TripPlanNo + "' and LocationID = '" + LocationID + "'";
        Cursor cs = dbh.Fill(query);
        if (cs.getCount() > 0) {
            if (cs.moveToFirst()) {
                do {

                    final HashMap<String, String> datanums = new HashMap<String, String>();

                    datanums.put("ID", cs.getString(cs.getColumnIndex("ID")));
                    datanums.put("ASNNo", cs.getString(cs.getColumnIndex("ASNNo")));
                    datanums.put("TripPlanNo", cs.getString(cs.getColumnIndex("TripPlanNo")));
                    datanums.put("PalletNo", cs.getString(cs.getColumnIndex("PalletNo")));
                    datanums.put("Qty", cs.getString(cs.getColumnIndex("Qty")));
                    datanums.put("PendingQty", cs.getString(cs.getColumnIndex("Pending")));
                    datanums.put("validate", "0");
                    datanums.put("pending", "0");
                    datanums.put("isComplete", "0");
                    datanums.put("rm", "0");
                    datanums.put("LocationID", cs.getString(cs.getColumnIndex("LocationID")));
                    AsnList.add(cs.getString(cs.getColumnIndex("ASNNo")));
                    poddetails.add(datanums);

                } while (cs.moveToNext());
            }
        }
        // The count is updated even when the query returns no rows, in which case it shows 0.
        lbTotal.setText(String.valueOf(poddetails.size()));
        cs.close();
    }

    /**
     * A new adapter is built on every call over the same poddetails list. This resets any swipe
     * state on the rows and also refreshes the scanned total from FirstFragment.
     */
    private void initViews() {
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // specify an adapter
        adapter = new DataAdapterForSecond(poddetails, getActivity());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        totalscannedcount.setText(String.valueOf(FirstFragment.scannedAnsQty));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A barcode returned by the scanner goes straight to AddNewPiece without the PreviousASNNo
        // check that the Enter key path applies.
        if (requestCode == cameraRequst && resultCode == Activity.RESULT_OK && data != null) {
            // Fetch the data intent.
            Bundle extra = data.getExtras();

            // Check for the existence of barcode data in extras.
            if (extra != null && extra.containsKey("barcode")) {
                String barCode = extra.getString("barcode");
                txtBarCode.setText(barCode);
                AddNewPiece();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Rebinding on every start keeps the list and the scanned total in step with changes made
        // while the fragment was stopped.
        initViews();
    }

    /**
     * Only left swipes are enabled, and dragging is refused. A left swipe asks through
     * removeAddBarCode with redirect 0 before deleting the row.
     */
    private void initSwipe() {
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    removeAddBarCode(position, 0);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    // The icon is a square one third of the row height, inset by that same amount.
                    // For example, with a row 90 tall the side is 30, and the delete icon spans
                    // right-60 to right-30 horizontally and top+30 to bottom-30 vertically.
                    float width = height / 3;

                    if (dX > 0) {
                        paint.setColor(Color.BLUE);
                        RectF background = new RectF((float) itemView.getLeft(), (float) itemView.getTop(), dX, (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_edit_white);
                        RectF icon_dest = new RectF((float) itemView.getLeft() + width, (float) itemView.getTop() + width, (float) itemView.getLeft() + 2 * width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    } else {
                        paint.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, paint);
                        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_white);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width, (float) itemView.getTop() + width, (float) itemView.getRight() - width, (float) itemView.getBottom() - width);
                        c.drawBitmap(icon, null, icon_dest, paint);
                    }
                }
                // The default drawing still runs after the background is painted, so the row
                // itself moves with the finger on top of it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * With redirect 0 the dialog confirms a delete, and with redirect 1 it confirms adding the
     * barcode in txtBarCode. In the redirect 1 case only the title carries text and the content
     * stays empty.
     */
    private void removeAddBarCode(final int position, final int redirect) {
        String ContentText = "";
        String TitleText = "";
        if (redirect == 0) {
            TitleText = "Info";
            ContentText = "Are you sure you want to delete?";
        } else if (redirect == 1) {
            TitleText = "This piece is not belong to this waybill, Are you sure you want to add it?";
        }
        new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText(TitleText)
                .setContentText(ContentText)
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        if (redirect == 0) {
                            // Rebuilding the adapter redraws a row that was swiped away but not
                            // deleted.
                            initViews();
                        } else if (redirect == 1) {
                            txtBarCode.setText("");
                        }
                        sDialog.cancel();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.cancel();
                if (redirect == 0) {
                    adapter.removeItem(position);
                } else if (redirect == 1) {
                    // Putting the ASN at the front of AsnList lets AddNewPiece accept it. It only
                    // updates a row if poddetails holds a row with that ASN.
                    AsnList.add(0, txtBarCode.getText().toString());
                    initViews();
                    txtBarCode.setText("");
                }
            }
        }).show();
    }

    private void AddNewPiece() {
        // Only ASNs loaded from POD, restored from saved state or confirmed through
        // removeAddBarCode pass. An ASN in AsnList but absent from poddetails matches no row,
        // frees the lock and returns with no sound or message.
        if (AsnList.contains(txtBarCode.getText().toString())) {
            boolean isDuplicated = false;
            for (int i = 0; i < poddetails.size(); i++) {
                if (txtBarCode.getText().toString().equals(poddetails.get(i).get("ASNNo"))) {
                    // The scan count is compared with PendingQty. For example, with PendingQty 3,
                    // the first scan sets validate 1 and pending 2. The third scan sets pending 0,
                    // marks the row complete, copies ID into rm and frees the lock. A fourth scan
                    // fails the check and plays the wrong-scan sound.
                    int oldText = Integer.parseInt(poddetails.get(i).get("PendingQty"));
                    int newtext = Integer.parseInt(poddetails.get(i).get("validate"));
                    if (oldText > newtext) {
                        poddetails.get(i).put("validate", String.valueOf(newtext + 1));
                        poddetails.get(i).put("pending", String.valueOf(oldText - (newtext + 1)));
                        if((oldText - (newtext + 1))==0){
                            PreviousASNNo ="-1";
                            poddetails.get(i).put("isComplete", "1");
                            poddetails.get(i).put("rm",poddetails.get(i).get("ID"));
                        }else
                            poddetails.get(i).put("isComplete", "0");

                        GlobalVar.MakeSound(getContext(), R.raw.barcodescanned);
                        txtBarCode.setText("");
                    } else {
                        PreviousASNNo ="-1";
                        GlobalVar.MakeSound(getActivity().getApplicationContext(), R.raw.wrongbarcodescan);
                        return;
                    }

                    // An ASN already in ScannedList is removed and appended again, so the list
                    // never holds two entries for it and its latest entry is last.
                    for (int j = 0; j < ScannedList.size(); j++) {
                        if (poddetails.get(i).get("ASNNo").equals(ScannedList.get(j).get("ASNNo"))) {
                            ScannedList.remove(j);
                            ScannedList.add(poddetails.get(i));
                            isDuplicated = true;
                            break;
                        }
                    }
                    if (!isDuplicated)
                        ScannedList.add(poddetails.get(i));

                    initViews();
                    return;
                }
            }
            // Reached only when the ASN is in AsnList but matches no row in poddetails.
            PreviousASNNo ="-1";
        } else {
            PreviousASNNo ="-1";
            GlobalVar.SweetAlert(getActivity(), "Warning", getString(R.string.notpallet), SweetAlertDialog.ERROR_TYPE);
            GlobalVar.MakeSound(getActivity().getApplicationContext(), R.raw.wrongbarcodescan);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreateView reads back.
        outState.putStringArrayList("PalletAsnNo", AsnList);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResuslt) {
        switch (requestCode) {
            case 1: {
                // An empty result means the request was interrupted. When no rationale is to be
                // shown, the user is sent to the app's settings page. If that screen cannot be
                // opened, an alert is shown instead, and the toast appears on every denial.
                if (grantResuslt.length <= 0 || grantResuslt[0] != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            permissions[0])) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:scm.naqel.com.naqelscm"));
                            startActivity(intent);
                        } catch (Exception e) {
                            GlobalVar.SweetAlert(getActivity(), "Info", "Contact System Admin For Camera Permission", SweetAlertDialog.SUCCESS_TYPE);
                        }
                    }
                    Toast.makeText(getActivity(), "Our app need the Camera Permission,please kindly allow me",
                            Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }


    public void onBackPressed() {
        GlobalVar.ExitApplication(getActivity());
    }

    /**
     * The first press with rows and selections present only shows the reason panel. A second press
     * while the panel is visible saves with the spinner's selected Code, parsed as an int, and its
     * Description.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fdnid:
                if (poddetails.size() > 0) {
                    if (RemoveList.size() > 0) {
                        if (ll.getVisibility() == View.GONE) {
                            ll.setVisibility(View.VISIBLE);
                            GlobalVar.SweetAlert(getActivity(), "Info", "Please select a Reason", SweetAlertDialog.ERROR_TYPE);
                            return;
                        } else {
                            savewithFCN_uns(Integer.parseInt(fdnlist.get(reason.getSelectedItemPosition()).get("Code")), 0, fdnlist.get(reason.getSelectedItemPosition()).get("Description"));
                        }

                    } else {
                        GlobalVar.SweetAlert(getActivity(), "Info", "Please select a ASNNo", SweetAlertDialog.ERROR_TYPE);
                    }
                } else {
                    GlobalVar.SweetAlert(getActivity(), "Info", "No Data", SweetAlertDialog.ERROR_TYPE);
                }
                break;
        }
    }

    /**
     * For each ASN in ScannedASNList, an entry FirstFragment already scanned is updated in place.
     * Otherwise the matching FirstFragment POD row is marked and added to its scanned lists. Both
     * paths set FDN, Reason, isComplete "1" and rm to the row ID, and add the row's Qty to
     * scannedAnsQty.
     */
    private void savewithFCN_uns(int fdnid, int messageToServer, String fdnreason) {
        Iterator<String> itrtest = ScannedASNList.iterator();
        while (itrtest.hasNext()) {
            try {
                String AsnNo = itrtest.next();
                if (FirstFragment.ScannedAsnList.contains(AsnNo)) {
                    for (int i = 0; i < FirstFragment.ScannedList.size(); i++) {
                        String AsnNoChecker = FirstFragment.ScannedList.get(i).get("ASNNo");
                        if (AsnNo.equals(AsnNoChecker)) {
                            FirstFragment.ScannedList.get(i).put("FDN", String.valueOf(fdnid));
                            FirstFragment.ScannedList.get(i).put("Reason", fdnreason);
                            FirstFragment.ScannedList.get(i).put("isComplete", "1");
                            for (int j = 0; j < FirstFragment.poddetails.size(); j++) {
                                String AsnNoChecker1 = FirstFragment.poddetails.get(j).get("ASNNo");
                                if (AsnNo.equals(AsnNoChecker1)) {
                                    FirstFragment.ScannedList.get(i).put("rm", FirstFragment.poddetails.get(j).get("ID"));
                                    FirstFragment.scannedAnsQty += Integer.parseInt(FirstFragment.poddetails.get(j).get("Qty"));
                                    break;
                                }
                            }
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < FirstFragment.poddetails.size(); i++) {
                        String AsnNoChecker = FirstFragment.poddetails.get(i).get("ASNNo");
                        if (AsnNo.equals(AsnNoChecker)) {
                            FirstFragment.poddetails.get(i).put("rm", FirstFragment.poddetails.get(i).get("ID"));
                            FirstFragment.poddetails.get(i).put("FDN", String.valueOf(fdnid));
                            FirstFragment.poddetails.get(i).put("Reason", fdnreason);
                            FirstFragment.poddetails.get(i).put("isComplete", "1");
                            FirstFragment.scannedAnsQty += Integer.parseInt(FirstFragment.poddetails.get(i).get("Qty"));
                            FirstFragment.ScannedList.add(FirstFragment.poddetails.get(i));
                            FirstFragment.ScannedAsnList.add(AsnNo);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ScannedASNList.clear();

        // Remove from the highest index down so earlier removals don't shift later ones
        Comparator<Integer> comparator = new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2.compareTo(o1);
            }
        };
        // For example, a RemoveList of {1, 4, 2} is walked as 4, 2, 1. Removing index 4 first
        // leaves indices 2 and 1 pointing at the rows that were selected.
        TreeSet<Integer> newList = new TreeSet<>(comparator);
        newList.addAll(RemoveList);

        for (Iterator iterator = newList.iterator(); iterator.hasNext(); ) {
            try {
                int index = (int) iterator.next();
                // An index that no longer exists throws here, and the empty catch skips it without
                // a message.
                poddetails.remove(index);
                initViews();
            } catch (Exception e) {

            }
        }
        // The removed positions are done with; the next save removes only rows selected since.
        RemoveList.clear();

        // The local scan state is reset and the panel hidden, so the next save starts with nothing
        // selected. This screen's total shows 0 while FirstFragment shows the accumulated
        // quantity.
        ScannedList.clear();
        reason.setSelection(0);
        ll.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        lbTotal.setText(String.valueOf(poddetails.size()));
        totalscannedcount.setText("0");
        FirstFragment.totalscannedcount.setText(String.valueOf(FirstFragment.scannedAnsQty));
    }
}
