/*
 * Runs a pallet manifest screen where the user picks a destination region, loads that region's
 * expected ASNs and scans ASN barcodes piece by piece against their package quantities. Rows come
 * from the local PalletManifest table; when that table is empty and a region is chosen,
 * BringPalletManifest fetches them from the server, stores them locally and reloads. The maps in
 * pocdetails carry the per-ASN scan state, PalletAsnNo is the lookup set for scans, ScannedList
 * feeds the RecyclerView and ScannedASNOList holds the ASNs that are saved and printed. Saving
 * must come first: it creates the pallet number, writes the detail rows locally, restarts the
 * PalletManifestDetail service and sets datasaved, which the print action checks before building
 * and printing a PDF.
 */
package scm.naqel.com.naqelscm.MainMenu;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.POC.SecondFragment;
import scm.naqel.com.naqelscm.R;
import scm.naqel.com.naqelscm.Service.PalletManifestDetail;
import scm.naqel.com.naqelscm.Service.PrintJobMonitorService;

public class PalletManifest extends AppCompatActivity{

    Button printbtn;

    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    /**
     * ASN numbers that were accepted by AddNewPiece at least once, including an already complete
     * ASN scanned again, with no duplicates; savetoLocal sends this list and addTitlePage prints
     * it.
     */
    public ArrayList<String> ScannedASNOList=new ArrayList<>();
    /**
     * ASN numbers of the rows loaded by getDataFromLocal, used only as the membership test in
     * AddNewPiece; it is also kept in the saved instance state.
     */
    public ArrayList<String> PalletAsnNo=new ArrayList<>();
    private scm.naqel.com.naqelscm.Xdock.DataAdapter adapter;
    private EditText txtBarCode;
    private Paint paint = new Paint();

    TextView lbTotal,scannedtotal;
    Spinner region;

    ArrayList<HashMap<String, String>> regionHashmap = new ArrayList<>();
    ArrayList<String> regionlist=new ArrayList<>();
    /**
     * One map per local manifest row, all values strings: ID, ASNNo and Qty from the table, plus
     * validate (pieces scanned), pending, isComplete, rm, ischecked, FCN, Reason and Unscheduled,
     * which hold the scan state.
     */
    ArrayList< HashMap <String,String>> pocdetails= new ArrayList<>();
    /**
     * Holds the same map objects as pocdetails for ASNs scanned so far, so changes made through
     * pocdetails show up in the list without copying.
     */
    ArrayList<HashMap<String, String>> ScannedList= new ArrayList<>();


    /**
     * pre_region is the region last loaded through CallPalletManifest; palletno stays empty until
     * savetoLocal generates it.
     */
    String pre_region="",palletno="";
    /**
     * datasaved is 0 until a save succeeds and then 1, which blocks a second save and unlocks
     * printing; scannedAnsQty is the running piece count across all ASNs.
     */
    int EmployID,scannedAnsQty=0,datasaved=0;
    /**
     * PreviousASNNo "-1" means no ASN is in progress; any other value locks the scanner to that
     * ASN until it completes, is rejected or is deleted. asnpkgqty is the sum of Qty over the
     * loaded rows.
     */
    String PreviousASNNo="-1",UsersHub;int asnpkgqty=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.pallet));
        }
        setContentView(R.layout.palletmanifest);


        // Defaults to 0 when the extra is missing; the value ends up in the pallet number and in
        // the PDF creator field.
        EmployID=getIntent().getIntExtra("EmployID",0);
        UsersHub=getIntent().getStringExtra("UsersHub");


        region=(Spinner)findViewById(R.id.region);
        region.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
               }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
             }
        });
        // The placeholder sits at index 0, so region names start at index 1. CallPalletManifest
        // and getDataFromLocal compare against this exact text.
        regionlist.add("please choose region");
        getRegionFromLocal();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, regionlist);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        region.setAdapter(dataAdapter);


        lbTotal=(TextView)findViewById(R.id.lbTotal);
        scannedtotal=(TextView)findViewById(R.id.scannedtotal);
        txtBarCode = ((EditText) findViewById(R.id.asn));
        recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);

        txtBarCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onBackPressed();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // The barcode is normalised by GlobalVar.addremoveChar and written back,
                        // so every later check reads the normalised text.
                        String txt= GlobalVar.addremoveChar(txtBarCode.getText().toString());
                        txtBarCode.setText(txt);
                        // Enforces one ASN at a time. Example: with PreviousASNNo "A1", scanning
                        // "B2" clears the field and warns, while scanning "A1" again goes on to
                        // AddNewPiece.
                        if (!PreviousASNNo.equals("-1") && !PreviousASNNo.equals(txtBarCode.getText().toString())) {
                            txtBarCode.setText("");
                            GlobalVar.SweetAlert(PalletManifest.this, "Warning","Kindly Finish "+ PreviousASNNo +" Qty", SweetAlertDialog.ERROR_TYPE);
                            return true;
                        }
                        PreviousASNNo=txtBarCode.getText().toString();
                        AddNewPiece();
                        return true;
                    }
                    return false;
                }
                // Every event that is not ACTION_DOWN is consumed, whatever the key.
                return true;
            }
        });

        // Sets up the adapter and swipe handling before any data arrive; after a recreation it
        // runs a second time once the list is restored.
        initViews();
        // Restore state when the activity is re-created
        if (savedInstanceState != null) {
            PalletAsnNo = savedInstanceState.getStringArrayList("PalletAsnNo");
            initViews();
        }

        // The local manifest is emptied on every creation, so getDataFromLocal finds no rows. With
        // the spinner still on the placeholder no server request is made either, and rows only
        // arrive after CallPalletManifest.
        DataBase obj=new DataBase(getApplicationContext());
        obj.deleteAllPalletManifest();
        getDataFromLocal();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Only PalletAsnNo is kept across recreation; the other lists are rebuilt from their
        // initial state.
        outState.putStringArrayList("PalletAsnNo",PalletAsnNo);
    }

    /**
     * When the region changes, the local table is emptied so getDataFromLocal finds nothing and
     * requests that region from the server; the same region just reloads the stored rows. In both
     * cases clear wipes the scan progress first.
     */
    public void CallPalletManifest(View view){
        if (!region.getSelectedItem().toString().equals("please choose region")){
            if(!pre_region.equals(region.getSelectedItem().toString())){
                pre_region=region.getSelectedItem().toString();
                DataBase obj=new DataBase(getApplicationContext());
                obj.deleteAllPalletManifest();
            }
            clear();
            initViews();
            getDataFromLocal();
        } else {
            GlobalVar.SweetAlert(PalletManifest.this, "Info","Please select Region.",SweetAlertDialog.ERROR_TYPE);
        }
    }

    /**
     * Reads every Region row, appending its name after the placeholder and its code, name and city
     * into regionHashmap, so spinner position n matches regionHashmap index n-1.
     */
    private void getRegionFromLocal(){
        DataBase obj=new DataBase(getApplicationContext());
        Cursor res=obj.Fill("select * from Region");
        if(res.getCount() > 0 && res.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<>();
                map.put("RegionCode", res.getString(res.getColumnIndex("RegionCode")));
                map.put("RegionName", res.getString(res.getColumnIndex("RegionName")));
                map.put("CityCode", res.getString(res.getColumnIndex("CityCode")));
                regionlist.add(res.getString(res.getColumnIndex("RegionName")));
                regionHashmap.add(map);
            } while (res.moveToNext());
        }
        res.close();
        obj.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.palletmanifest_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Save goes through a confirmation dialog (redirect 2), which calls savetoLocal only
            // when confirmed.
            case R.id.save:
                removeAddBarCode(0,2);
                break;
            case R.id.print:
                if(datasaved==1)
                    dialogAction();
                else
                    GlobalVar.SweetAlert(PalletManifest.this, "Info", "Please Save scanned items ", SweetAlertDialog.WARNING_TYPE);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Shows the generated pallet number in a field whose key listener is removed, so it cannot be
     * edited, and routes the print button through the storage permission check.
     */
    private void dialogAction(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(PalletManifest.this);
        View mView = getLayoutInflater().inflate(R.layout.dialog_layout, null);
        mBuilder.setView(mView);
        EditText asn = (EditText) mView.findViewById(R.id.asn);
        asn.setText(palletno);
        asn.setKeyListener(null);
        printbtn = (Button) mView.findViewById(R.id.print);
        printbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askPermission();
            }
        });
        AlertDialog dialog = mBuilder.create();
        dialog.show();
    }

    /**
     * shouldShowRequestPermissionRationale is false both before the first request and after a
     * permanent denial, so in those cases the user is sent to this app's settings page; otherwise
     * the system prompt is shown with request code 1.
     */
    private void alertPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PalletManifest.this);
        builder.setCancelable(true);
        builder.setTitle("Permission necessary");
        builder.setMessage("External storage permission is necessary");
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int which) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(PalletManifest.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:scm.naqel.com.naqelscm"));
                        startActivity(intent);
                    } catch (Exception e) {
                        GlobalVar.SweetAlert(PalletManifest.this, "Info","Contact System Admin For Storage Permission",SweetAlertDialog.SUCCESS_TYPE);
                    }
                } else {
                    ActivityCompat.requestPermissions(PalletManifest.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                }
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    private void askPermission() {
        // Printing writes a file to external storage, so WRITE_EXTERNAL_STORAGE must be granted
        // before printDocumnent runs.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            alertPermission();
        } else {
            printDocumnent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 matches the request made in alertPermission. A denial reopens the explanation
        // dialog, which repeats until the user grants access or presses No.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                printDocumnent();
            } else {
                alertPermission();
            }
        }
    }

    /**
     * Disables the print button while it writes palletmanifest.pdf under the NaqelScm folder of
     * external storage, replacing any earlier file. It adds the metadata, then the title page,
     * then sends a print job through a PdfDocumentAdapter.
     */
    private void printDocumnent(){
        printbtn.setEnabled(false);
        String targetPdf1 = Environment.getExternalStorageDirectory().getPath()+"/NaqelScm";
        File directory = new File(targetPdf1);

        // The result of mkdirs is not checked here; the exists test below decides, and if the
        // folder is still missing nothing is written and the button stays disabled.
        if (!directory.exists())
            directory.mkdirs();

        if ((directory.exists())) {
            File outputStream = new File(targetPdf1,"palletmanifest.pdf");

            Document document = new Document(PageSize.A4);
            // Open the document and send it to the printer
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(outputStream);
                PdfWriter.getInstance(document, out);
                document.open();
                addMetaData(document);
                addTitlePage(document);

                String mPrintUD="PalletManifest PDF";
                PrintDocumentAdapter pda = new PdfDocumentAdapter(getApplicationContext());
                print(mPrintUD, pda, new PrintAttributes.Builder().build());

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            }
            // Close the document
            document.close();
            printbtn.setEnabled(true);
        }
    }
    /**
     * Starts PrintJobMonitorService before handing the adapter to the system PrintManager under
     * the given job name.
     */
    private PrintJob print(String printJobName, PrintDocumentAdapter adapter, PrintAttributes attrs) {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        Intent intent=new Intent(PalletManifest.this, PrintJobMonitorService.class);
        startService(intent);
        return printManager.print(printJobName, adapter, attrs);
    }

    /**
     * Writes the pallet number and today's date (yyyy-MM-dd, US locale) in the grey underlined
     * 30pt title font, then a numbered list of ScannedASNOList in 22pt bold. Example: ["A1","B2"]
     * gives "1 . A1" and "2 . B2", each followed by a blank line.
     */
    public void addTitlePage(Document document) throws DocumentException {
        Font TitlePage = new Font(Font.FontFamily.TIMES_ROMAN, 22, Font.BOLD);
        Font titleFont = new Font(Font.FontFamily.TIMES_ROMAN, 30, Font.BOLD | Font.UNDERLINE, BaseColor.GRAY);
        Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
        Font slimBold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        Paragraph p = new Paragraph();
        p.setAlignment(Element.ALIGN_LEFT);
        // In iText the phrase's font applies to strings added after setFont, which is why the font
        // is set before add.
        p.setFont(titleFont);
        p.add(palletno);
        document.add(p);
        document.add(Chunk.NEWLINE);
        document.add(Chunk.NEWLINE);

        p = new Paragraph();
        p.setFont(titleFont);
        p.setAlignment(Element.ALIGN_LEFT);
        p.add(sdf.format(new Date()));
        p.add(Chunk.NEWLINE);
        p.add(Chunk.NEWLINE);
        document.add(p);


        p = new Paragraph();
        p.setFont(TitlePage);
        for(int i=0;i<ScannedASNOList.size();i++)
            p.add(String.valueOf(i+1)+" . " + ScannedASNOList.get(i)+"\n\n");
        p.setAlignment(Element.ALIGN_LEFT);
        document.add(p);


        document.newPage();

    }
    /**
     * Document title is the pallet number, keywords hold today's local date from Joda-Time and the
     * creator is the employee ID.
     */
    public void addMetaData(Document document) {
        document.addTitle(palletno);
        document.addKeywords(DateTime.now().toLocalDate().toString());
        document.addCreator(String.valueOf(EmployID));
    }

    /**
     * Builds a new adapter over ScannedList on every call (after each scan, cancelled delete and
     * so on) and shows the bare piece count, replacing the labelled text that clear writes.
     */
    private void initViews() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(manager);
        adapter = new scm.naqel.com.naqelscm.Xdock.DataAdapter(ScannedList);
        recyclerView.setAdapter(adapter);
        scannedtotal.setText(String.valueOf(scannedAnsQty));
        initSwipe();
    }

    /**
     * Resets counters and every scan list, including the static lists on SecondFragment that share
     * this state. The rows in the local table are not touched.
     */
    private void clear(){
        asnpkgqty=0;
        scannedAnsQty=0;
        pocdetails.clear();
        ScannedList.clear();
        ScannedASNOList.clear();
        PalletAsnNo.clear();
        SecondFragment.ScannedList.clear();
        SecondFragment.ScannedASNList.clear();
        lbTotal.setText("0");
        scannedtotal.setText(getResources().getString(R.string.totalscan) + "-" + "0");
    }


    /**
     * Only left swipes are enabled and dragging is refused, so a row can only be swiped away,
     * which asks to delete its ASN.
     */
    private void initSwipe(){
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                int position = viewHolder.getAdapterPosition();
                if (direction == ItemTouchHelper.LEFT) {
                    removeAddBarCode(position,0);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                // The icon is a square one third of the row height, inset by one third from the
                // top, bottom and edge. Example: a 90px row gets a 30px icon whose right side is
                // 30px from the right edge.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    View itemView = viewHolder.itemView;
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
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
                // The superclass call still moves the row itself; the drawing above only paints
                // the background and icon behind it.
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
     * redirect selects the action: 0 deletes the ASN at position, 1 adds the current barcode to
     * ScannedASNOList, 2 saves; any other value shows an empty title and message and does nothing
     * on confirm.
     */
    private void removeAddBarCode(final int position,final int redirect){
        String msg="",type="Info";
        if(redirect==0)
            msg="Are you sure you want to delete?";
        else if(redirect==1)
            msg="This piece is not belong to this waybill, Are you sure you want to add it?";
        else if(redirect==2) {
            msg = "Are you sure want to save";
        }
        else
            type="";

        new SweetAlertDialog(PalletManifest.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(type)
                .setContentText(msg)
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)

                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The swipe has already moved the row off screen, so rebuilding the
                        // adapter brings it back when the delete is cancelled.
                        if(redirect==0)
                            initViews();
                        sDialog.cancel();

                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The dialog is closed before the action runs, so any alert raised by the
                        // action is not hidden behind it.
                        sDialog.cancel();

                        if(redirect==0)
                            deleteAsn(position);
                        else if(redirect==1){
                            ScannedASNOList.add(0,txtBarCode.getText().toString());
                            initViews();
                        }
                        else if(redirect==2)
                            savetoLocal();
                    }
                })
                .show();

    }

    /**
     * The ASN at position is looked up in pocdetails. When it is found, its scanned pieces are
     * taken off the total, its state is reset so it can be rescanned from zero, and it is removed
     * from ScannedList at that index and from ScannedASNOList. If it is not found, nothing changes.
     */
    private void deleteAsn(final int position){
        // The swiped position refers to the shown ScannedList, whose order can differ from
        // ScannedASNOList
        String ScannedAsnNo=ScannedList.get(position).get("ASNNo");
        for(int j=0;j<pocdetails.size();j++){
            if(ScannedAsnNo.equals(pocdetails.get(j).get("ASNNo"))){ // bring positon of asn from pocdetails
                // Takes the ASN's pieces off the total. Example: Qty 5 with validate 3 and a total
                // of 7 leaves 4 when ischecked is "0".
                if(pocdetails.get(j).get("ischecked").equals("0") )
                    scannedAnsQty-=Integer.parseInt(pocdetails.get(j).get("validate"));
                else
                    scannedAnsQty-=Integer.parseInt(pocdetails.get(j).get("Qty"));
                // The counters are reset on the shared map, so rescanning this ASN starts again
                // from zero.
                pocdetails.get(j).put("validate","0");
                pocdetails.get(j).put("pending","0");
                pocdetails.get(j).put("isComplete","0");
                pocdetails.get(j).put("rm","0");
                pocdetails.get(j).put("ischecked","0");
                pocdetails.get(j).put("FCN","0");
                pocdetails.get(j).put("Reason","");
                pocdetails.get(j).put("Unscheduled","0");
                scannedtotal.setText(String.valueOf(scannedAnsQty));
                //delete from list
                ScannedList.remove(position);
                ScannedASNOList.remove(ScannedAsnNo);
                adapter.notifyDataSetChanged();
                // Unlocks the scanner in case the deleted ASN was the one in progress.
                PreviousASNNo="-1";
                break;
            }
        }
    }

    /**
     * Saves only once per screen (datasaved) and only when at least one ASN was scanned.
     */
    private void savetoLocal(){
        if(datasaved==0){
            if(ScannedASNOList.size()==0) {
                GlobalVar.SweetAlert(this, "Info", "Please scan Atleast one Asn",SweetAlertDialog.ERROR_TYPE);
                return;
            }
            if(ScannedASNOList.size()>0){

                // Format is "PN", the employee ID, a dash and the current epoch milliseconds; for
                // example employee 42 gives "PN42-" followed by that time value.
                palletno= "PN" + String.valueOf(EmployID) + "-" + String.valueOf(System.currentTimeMillis());
                int len=ScannedASNOList.size();
                JSONArray jsonArray = new JSONArray();
                JSONObject object;
                // Builds one object per scanned ASN with its number, the user's hub as OriginHub
                // and the shared pallet number. A JSONException skips that ASN, because
                // jsonArray.put comes after the puts.
                for(int i=0;i<len;i++){
                    object = new JSONObject();
                    try {
                        object.put("ASNNo",ScannedASNOList.get(i));
                        object.put("OriginHub",UsersHub);
                        object.put("PalletNo",palletno);
                        jsonArray.put(object);
                    } catch (JSONException e) {
                e.printStackTrace();
            }
                }// for loop
                DataBase obj = new DataBase(getApplicationContext());
                obj.InsertPalletManifestDetail(jsonArray.toString());
                obj.close();
                // Setting the flag here blocks a second save and makes the print menu open the
                // pallet dialog.
                datasaved=1;
                // Restart the PalletManifestDetail service
                stopService(new Intent(PalletManifest.this, PalletManifestDetail.class));
                // The service is started only when it is not found in the running service list.
                if(!isMyServiceRunning(PalletManifestDetail.class))
                    startService(new Intent(PalletManifest.this, PalletManifestDetail.class));
            }else{
                GlobalVar.SweetAlert(this, "Info", "Please scan atleast one Asn Number",SweetAlertDialog.ERROR_TYPE);
            }
        }else{
            GlobalVar.SweetAlert(this, "Info","These Asn details Already Saved",SweetAlertDialog.ERROR_TYPE);
        }
    }

    /**
     * Matches the service's class name against each entry from ActivityManager.getRunningServices.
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

    /**
     * Accepts a piece only for an ASN in PalletAsnNo with pieces still pending. Example with Qty
     * 3: scans one and two leave pending 2 and 1; scan three leaves 0, which marks the ASN
     * complete, stores its ID in rm and unlocks the scanner; a fourth scan shows the complete
     * alert.
     */
    private void AddNewPiece(){
        // An unknown barcode is rejected and unlocks the scanner. A barcode in PalletAsnNo with no
        // matching pocdetails row falls through and leaves the field text as it is.
        if(PalletAsnNo.contains(txtBarCode.getText().toString())) {
            int added=0;
            for (int i = 0; i < pocdetails.size(); i++) {
                if (txtBarCode.getText().toString().equals(pocdetails.get(i).get("ASNNo"))) {
                    int qty=Integer.parseInt(pocdetails.get(i).get("Qty"));
                    int validate = Integer.parseInt(pocdetails.get(i).get("validate"));
                    // validate counts the pieces scanned so far and never goes past Qty, so
                    // pending stays at zero or above.
                    if (qty > validate) {
                        pocdetails.get(i).put("validate",String.valueOf(validate + 1));
                        int pending= qty- (validate+1);
                        pocdetails.get(i).put("pending",String.valueOf(pending));
                        scannedAnsQty=scannedAnsQty+1;
                        if(pending==0){
                            PreviousASNNo="-1";
                            pocdetails.get(i).put("isComplete","1");
                            pocdetails.get(i).put("rm",pocdetails.get(i).get("ID"));
                            pocdetails.get(i).put("ischecked","0");
                            pocdetails.get(i).put("FCN","0");
                            pocdetails.get(i).put("Reason","0");
                            pocdetails.get(i).put("Unscheduled","0");
                        }else{
                            pocdetails.get(i).put("rm","0");
                            pocdetails.get(i).put("isComplete","0");
                            pocdetails.get(i).put("ischecked","0");
                            pocdetails.get(i).put("FCN","0");
                            pocdetails.get(i).put("Reason","0");
                            pocdetails.get(i).put("Unscheduled","0");
                        }
                        GlobalVar.MakeSound(PalletManifest.this, R.raw.barcodescanned);
                        //Add Item to LIST
                        for(int k=0;k<ScannedList.size();k++){
                            if(pocdetails.get(i).get("ASNNo").equals(ScannedList.get(k).get("ASNNo"))){
                                ScannedList.remove(k);
                                ScannedList.add(pocdetails.get(i));
                                added=1;
                                break;
                            }
                        }
                        if(added==0)
                            ScannedList.add(pocdetails.get(i));

                        // Rebuilding the views refreshes both the list and the scanned total.
                        initViews();
                    } else {
                        GlobalVar.SweetAlert(PalletManifest.this, txtBarCode.getText().toString(),getString(R.string.complete), SweetAlertDialog.ERROR_TYPE);
                        PreviousASNNo="-1";
                        try {
                            GlobalVar.MakeSound(PalletManifest.this, R.raw.wrongbarcodescan);
                        }catch (Exception e){}
                    } // else close
                    // This runs on the complete path too, so an ASN that was full before it was
                    // scanned here still counts as scanned.
                    if(!ScannedASNOList.contains(txtBarCode.getText().toString()))
                        ScannedASNOList.add(txtBarCode.getText().toString());
                    txtBarCode.setText("");
                    return;
                } // if ASNNo Equal close
            } // for loop close
        } // contains close
        else{
            PreviousASNNo="-1";
            GlobalVar.SweetAlert(PalletManifest.this, txtBarCode.getText().toString(),getString(R.string.notpallet), SweetAlertDialog.ERROR_TYPE);
            try {
                GlobalVar.MakeSound(PalletManifest.this, R.raw.wrongbarcodescan);
            }catch (Exception e){System.out.println(e);}
            txtBarCode.setText("");
        }
    }

    /**
     * Posts input as a raw UTF-8 JSON body to the BringPallestManifest endpoint with no caching
     * and the GlobalVar.TimeOut timeout. StatusID 200 goes to fetchData; any other status closes
     * the progress dialog and shows a no-data alert.
     */
    public void BringPalletManifest(final String input){
        final SweetAlertDialog pDialog = new SweetAlertDialog(PalletManifest.this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.NaqelBlue));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestQueue queue = GlobalVar.GetRequestQueue(this);
        String url = GlobalVar.NaqelSCMAPILink + "BringPallestManifest";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("StatusID") == 200) {
                        fetchData(response, pDialog);
                    } else {
                        pDialog.dismiss();
                        GlobalVar.SweetAlert(PalletManifest.this, "Info","No data,please try after sometime", SweetAlertDialog.ERROR_TYPE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // GlobalVar.VolleyError returns a list whose first item goes into the alert title
                // and whose second becomes the message.
                ArrayList<String> VolleyError = GlobalVar.VolleyError(error);
                GlobalVar.SweetAlert(PalletManifest.this, VolleyError.get(0) + " Error ", VolleyError.get(1), SweetAlertDialog.ERROR_TYPE);
                pDialog.dismiss();
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // A null input sends no body at all.
                    return input == null ? null : input.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", input, "utf-8");
                    return null;
                }
            }
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("Content-Type","application/json; charset=utf-8");
                return params;
            }
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalVar.TimeOut, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);
        // Removes any cache entry for the URL after queueing, in addition to setShouldCache(false)
        // on the request.
        queue.getCache().remove(url);
    }

    /**
     * Stores the PalletManifest array from the response, then closes the database and the progress
     * dialog. If the array is missing, the error text is shown in an alert under the lginerror
     * title.
     */
    private void fetchData(JSONObject jsonOBJ, SweetAlertDialog pDialog){
        try {
            DataBase obj=new DataBase(getApplicationContext());
            insertPalletManifest(jsonOBJ.getJSONArray("PalletManifest"),obj);

            obj.close();
            pDialog.dismiss();

        }catch (JSONException e) {
            pDialog.dismiss();
            GlobalVar.SweetAlert(PalletManifest.this, getString(R.string.lginerror),e.toString(), SweetAlertDialog.ERROR_TYPE);
            e.printStackTrace();
        }
    }
    /**
     * Copies each element into one reused request object and inserts it only when no local row has
     * the same ASNNo and DestRegion. A JSONException stops the loop: rows already inserted stay,
     * and the reload is skipped.
     */
    private void insertPalletManifest(JSONArray jsonObject, DataBase Obj){
        int len = jsonObject.length();
        scm.naqel.com.naqelscm.JSON.Request.Request.PalletManifest objPM=new scm.naqel.com.naqelscm.JSON.Request.Request.PalletManifest();

        try {
            for(int i=0; i<len; i++) {
                JSONObject JSONO = jsonObject.getJSONObject(i);
                objPM.ID = JSONO.getInt("ID");
                objPM.ASNNo = JSONO.getString("ASNNo");
                objPM.DestHub = JSONO.getString("DestHub");
                objPM.OriginHub = JSONO.getString("OriginHub");
                objPM.DestRegion = JSONO.getString("DestRegion");
                objPM.Qty = JSONO.getInt("Qty");

                // Only insert records not yet stored locally; quotes are escaped for the SQL literal
                Cursor res = Obj.Fill("select * from PalletManifest where ASNNo = '" + objPM.ASNNo.replace("'", "''") + "' and DestRegion ='"+objPM.DestRegion.replace("'", "''")+"'");
                if(res.getCount() == 0)
                    Obj.InsertPalletManifest(objPM);
                res.close();
            }
            // The reload reads the whole table, including the rows inserted just above.
            getDataFromLocal();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds pocdetails and PalletAsnNo from every stored row with all scan counters at zero,
     * and shows the sum of Qty. Example: rows with Qty 3 and 5 show 8. An empty table with a
     * region chosen triggers a server request instead.
     */
    private void getDataFromLocal() {
        PalletAsnNo.clear();
        pocdetails.clear();
        asnpkgqty=0;
        DataBase obj=new DataBase(getApplicationContext());
        Cursor res=obj.Fill("select * from PalletManifest");
        if(res.getCount() > 0) {
            if (res.moveToFirst()) {
                do {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ID", res.getString(res.getColumnIndex("ID"))); // id from db
                    map.put("ASNNo", res.getString(res.getColumnIndex("ASNNo"))); //number
                    map.put("Qty", res.getString(res.getColumnIndex("Qty"))); // package qty
                    map.put("validate", "0"); //scanned qty
                    map.put("pending", "0");  //pending
                    map.put("isComplete", "0"); //0=incomplete 1=complete
                    map.put("rm", "0"); //complete item will be stored with db id here
                    map.put("ischecked", "0");
                    map.put("FCN", "0");
                    map.put("Reason", "");
                    map.put("Unscheduled", "0");

                    pocdetails.add(map);
                    PalletAsnNo.add(res.getString(res.getColumnIndex("ASNNo")));
                    asnpkgqty = asnpkgqty + res.getInt(res.getColumnIndex("Qty"));
                } while (res.moveToNext());  //  Move to Next row
            }
            lbTotal.setText(String.valueOf(asnpkgqty));
        }else{
            if(!region.getSelectedItem().toString().equals("please choose region")) {
                scm.naqel.com.naqelscm.JSON.Request.Request.PalletManifest objRequest = new scm.naqel.com.naqelscm.JSON.Request.Request.PalletManifest();
                // The request sends the region name shown in the spinner, not a code from
                // regionHashmap, together with the user's hub.
                objRequest.DestRegion= region.getSelectedItem().toString();
                objRequest.OriginHub=UsersHub;
                BringPalletManifest(new Gson().toJson(objRequest));
            }
        }
        res.close();
        obj.close();
    }

    @Override
    public void onBackPressed() {
       // Back is passed to GlobalVar.ExitApplication instead of finishing just this activity; the
       // barcode field's key listener sends the hardware back key here as well.
       GlobalVar.ExitApplication(this);
    }
}
