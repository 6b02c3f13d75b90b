/*
 * Keeps the app's local SQLite store of delivery, collection, pallet and trip data: onCreate
 * builds every table, onUpgrade adds only the tables and column introduced later, and the
 * remaining methods each run one insert, update or delete. Most data methods open the database
 * through the helper, run a single statement and close it again, so the next call has the helper
 * open it anew. Insert methods report success as a boolean derived from the row id SQLite returns.
 * The notsync methods read a JSON queue table through Fill and turn each stored array into a key
 * value plus an entry count, and ClearAll empties those queue tables in one pass.
 */
package scm.naqel.com.naqelscm.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scm.naqel.com.naqelscm.JSON.Request.Request.CollectionRequest;
import scm.naqel.com.naqelscm.JSON.Request.Request.DeliveryRequest;
import scm.naqel.com.naqelscm.JSON.Request.Request.Hubs;
import scm.naqel.com.naqelscm.JSON.Request.Request.POC;
import scm.naqel.com.naqelscm.JSON.Request.Request.PalletManifest;
import scm.naqel.com.naqelscm.JSON.Request.Request.Region;
import scm.naqel.com.naqelscm.JSON.Request.Request.Serialize.FCN;
import scm.naqel.com.naqelscm.JSON.Request.Request.Serialize.GetUserMEDataResult;
import scm.naqel.com.naqelscm.JSON.Request.Request.TripPlan;

public class DataBase extends SQLiteOpenHelper {


    public static final String COLUMNNAME_EMPID = "empid";
    public static final String COLUMNNAME_FLAG = "flag";
    public static final String COLUMNNAME_FILE = "filename";
    public static final String COLUMNID = "id";

    /**
     * Both values go to the SQLiteOpenHelper constructor; raising Version makes the framework run
     * onUpgrade on an existing file with the older number, while a fresh install runs only
     * onCreate, so any schema change must be written in both places.
     */
    private static final String DBName = "NaqelSCM.db";
    private static final int Version = 5;
    public View rootView;
    public Context context;
    /**
     * When non-null, isColumnExist queries this handle instead of asking the helper for a readable
     * database; onUpgrade is the only shown code that assigns it.
     */
    private SQLiteDatabase mDefaultWritableDatabase = null;

    /**
     * Nothing is opened here; the helper creates or upgrades the file on the first
     * getReadableDatabase or getWritableDatabase call, which is where onCreate or onUpgrade runs.
     */
    public DataBase(Context context) {
        super(context, DBName, null, Version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String strCmd;
        // UserME's ID has no AUTOINCREMENT: InsertUserME writes the ID taken from the result
        // object, so inserting the same ID a second time breaks the UNIQUE constraint and that
        // insert returns false.
        strCmd = "CREATE TABLE IF NOT EXISTS \"UserME\" (\"ID\" INTEGER PRIMARY KEY  NOT NULL  UNIQUE , \"EmployID\" INTEGER NOT NULL , \"Password\" TEXT NOT NULL,  \"EmployName\" TEXT, EmailID TEXT, \"UsersHub\" TEXT)";
        db.execSQL(strCmd);
        strCmd = "CREATE TABLE IF NOT EXISTS \"Hubs\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE , \"HubCode\" TEXT NOT NULL , \"HubName\" TEXT NOT NULL,  \"Remarks\" TEXT)";
        db.execSQL(strCmd);
        strCmd = "CREATE TABLE IF NOT EXISTS \"Region\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE , \"RegionCode\" TEXT NOT NULL , \"RegionName\" TEXT NOT NULL,  \"CityCode\" TEXT)";
        db.execSQL(strCmd);
        // Qty defaults to 0 here and is also added by onUpgrade when missing, so both definitions
        // must stay identical or old and new installs end up with different schemas.
        strCmd = "CREATE TABLE IF NOT EXISTS \"PalletManifest\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE , \"ManifestID\" INTEGER , \"ASNNo\"  TEXT NOT NULL , \"DestHub\" TEXT NOT NULL,  \"OriginHub\" TEXT, \"DestRegion\" TEXT NOT NULL,\"Qty\" INTEGER Default 0)";
        db.execSQL(strCmd);
        // The Detail tables store a whole JSON array per row as text; the Insert...Detail methods
        // fill only Json, so ManifestID stays null for rows they create.
        strCmd = "CREATE TABLE IF NOT EXISTS \"PalletManifestDetail\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE , \"ManifestID\" INTEGER , \"Json\"  TEXT NOT NULL )";
        db.execSQL(strCmd);
        strCmd = "CREATE TABLE IF NOT EXISTS \"TripPlan\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE , \"Manifest_ID\" INTEGER , \"PalletNo\"  TEXT NOT NULL ,\"ASNNo\"  TEXT NOT NULL , \"DestHub\" TEXT NOT NULL,  \"OriginHub\" TEXT)";
        db.execSQL(strCmd);
        strCmd = "CREATE TABLE IF NOT EXISTS \"TripPlanDetail\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE , \"ManifestID\" INTEGER , \"Json\"  TEXT NOT NULL )";
        db.execSQL(strCmd);
        // Almost every POD column is NOT NULL, so InsertPOD must be given a value for each one,
        // Pending included; a null field makes the insert fail and return false. Only isCompleted
        // has a default (0).
        strCmd = "CREATE TABLE IF NOT EXISTS \"POD\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE , \"PODID\" INTEGER , \"ASNNo\"  TEXT NOT NULL,\"TripPlanNo\"  TEXT NOT NULL,\"PalletNo\"  TEXT NOT NULL,\"DestHub\"  TEXT NOT NULL,\"LocationID\"  TEXT NOT NULL,\"LocationName\"  TEXT NOT NULL,\"ContactName\"  TEXT NOT NULL,\"ContactNo\"  TEXT NOT NULL,\"Qty\"  INTEGER NOT NULL,\"Address\"  TEXT NOT NULL,\"isCompleted\"  INTEGER DEFAULT 0 NOT NULL,\"Pending\"  INTEGER NOT NULL )";
        db.execSQL(strCmd);
        // Status starts at 0 and is later changed by UpdateCollectionID; Arrivaltime and
        // Departtime are NOT NULL, so InsertCollection needs both times.
        strCmd = "CREATE TABLE IF NOT EXISTS \"Collection\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE , \"ToNo\" TEXT NOT NULL, \"TripPlanNo\"  TEXT NOT NULL , \"Type\" INTEGER NOT NULL,  \"LocationName\" TEXT NOT NULL , \"ContactNo\"  TEXT , \"ContactName\"  TEXT , \"LocationID\"  TEXT NOT NULL, \"Address\"  TEXT ,\"Status\"  INTEGER DEFAULT 0 NOT NULL,\"Arrivaltime\" TEXT NOT NULL ,\"Departtime\" TEXT NOT NULL)";
        db.execSQL(strCmd);
        // Each of the four *Details queue tables pairs the JSON text with an optional DeletedID
        // string supplied by the caller of the matching Insert...Detail method.
        strCmd = "CREATE TABLE IF NOT EXISTS \"PODDetails\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE , \"DeletedID\" TEXT , \"Json\"  TEXT NOT NULL )";
        db.execSQL(strCmd);
        strCmd = "CREATE TABLE IF NOT EXISTS \"CollectionDetails\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE , \"DeletedID\" TEXT , \"Json\"  TEXT NOT NULL )";
        db.execSQL(strCmd);
        // POC and XDock share one shape and name the completion flag isComplete, unlike POD's
        // isCompleted; UpdatePOCID and UpdateXDockID depend on this exact spelling.
        strCmd = "CREATE TABLE IF NOT EXISTS \"POC\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE ,\"ASNNo\"  TEXT NOT NULL,\"TripPlanNo\"  TEXT NOT NULL,\"isComplete\"  INTEGER DEFAULT 0 NOT NULL,\"Qty\"  INTEGER NOT NULL)";
        db.execSQL(strCmd);
        strCmd = "CREATE TABLE IF NOT EXISTS \"POCDetails\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE , \"DeletedID\" TEXT , \"Json\"  TEXT NOT NULL )";
        db.execSQL(strCmd);
        strCmd = "CREATE TABLE IF NOT EXISTS \"XDock\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE ,\"ASNNo\"  TEXT NOT NULL,\"TripPlanNo\"  TEXT NOT NULL,\"isComplete\"  INTEGER DEFAULT 0 NOT NULL,\"Qty\"  INTEGER NOT NULL)";
        db.execSQL(strCmd);
        strCmd = "CREATE TABLE IF NOT EXISTS \"XDockDetails\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE , \"DeletedID\" TEXT , \"Json\"  TEXT NOT NULL )";
        db.execSQL(strCmd);
        // Receivings and Dispatch hold only JSON text and are written by InsertReceivings and
        // InsertDispatch.
        strCmd = "CREATE TABLE IF NOT EXISTS \"Receivings\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE ,\"Json\"  TEXT NOT NULL )";
        db.execSQL(strCmd);
        strCmd = "CREATE TABLE IF NOT EXISTS \"Dispatch\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE ,\"Json\"  TEXT NOT NULL )";
        db.execSQL(strCmd);
        // FCNReason, Nightstock and PODDelay are created again in onUpgrade, so an upgraded file
        // and a fresh one have the same set of tables.
        strCmd = "CREATE TABLE IF NOT EXISTS \"FCNReason\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE ,\"Code\"  TEXT NOT NULL, \"Description\"  TEXT NOT NULL )";
        db.execSQL(strCmd);
        strCmd = "CREATE TABLE IF NOT EXISTS \"Nightstock\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE ,\"Json\"  TEXT NOT NULL )";
        db.execSQL(strCmd);
        strCmd = "CREATE TABLE IF NOT EXISTS \"PODDelay\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE ,\"Json\"  TEXT NOT NULL )";
        db.execSQL(strCmd);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // When newVersion is not greater than oldVersion, the method changes nothing.
        if (newVersion > oldVersion) {

            // isColumnExist must use the database being upgraded instead of opening it again
            mDefaultWritableDatabase = db;

            String strCmd;
            strCmd = "CREATE TABLE IF NOT EXISTS \"FCNReason\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE ,\"Code\"  TEXT NOT NULL, \"Description\"  TEXT NOT NULL )";
            db.execSQL(strCmd);
            // SQLite's ALTER TABLE ADD COLUMN fails when the column already exists. Checking first
            // lets a file whose PalletManifest already has Qty pass through, and adds the column
            // with default 0 to a file that lacks it.
            if (!isColumnExist("PalletManifest", "Qty")) {
                db.execSQL("ALTER TABLE PalletManifest ADD COLUMN Qty INTEGER Default 0 ");
            }
            strCmd = "CREATE TABLE IF NOT EXISTS \"Nightstock\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE ,\"Json\"  TEXT NOT NULL )";
            db.execSQL(strCmd);

            strCmd = "CREATE TABLE IF NOT EXISTS \"PODDelay\" (\"ID\" INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL  UNIQUE ,\"Json\"  TEXT NOT NULL )";
            db.execSQL(strCmd);

        }
    }


    /**
     * SELECT * with limit 1 still returns the full column list even when the table has no rows, so
     * the name lookup works on empty tables. For example, isColumnExist("PalletManifest", "Qty")
     * gives a non-negative index and returns true once the column exists. Any exception, a missing
     * table among them, leaves the result false.
     */
    public boolean isColumnExist(String strTableName, String strColumnName) {
        Cursor cursor = null;
        boolean blnResult = false;
        try {
            SQLiteDatabase db;
            if (mDefaultWritableDatabase != null)
                db = mDefaultWritableDatabase;
            else
                db = super.getReadableDatabase();
            cursor = db.rawQuery("Select * from " + strTableName + " limit 1", null);
            if (cursor.getColumnIndex(strColumnName) != -1)
                blnResult = true;
        } catch (Exception e) {


        } finally {
            // The cursor is closed on both the normal and the error path; a failure while closing
            // is ignored so that it cannot replace the result.
            try {
                if (cursor != null)
                    cursor.close();
            } catch (Exception e1) {

            }
        }
        return blnResult;
    }

    /**
     * Runs the given SQL with no bound arguments and returns an open cursor that the caller must
     * close; the database behind it is not closed here, so the cursor stays readable.
     */
    public Cursor Fill(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(query, null);
    }

    /**
     * Deletes by the ID carried in the result object, bound as a parameter; if no row has that ID,
     * nothing changes.
     */
    public void deleteUserME(GetUserMEDataResult r) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("UserME", where, new String[]{String.valueOf(r.ID)});

        MyDatabase.close();
    }

    public void deleteAllHubs() {

        // A DELETE with no WHERE clause removes every row. AUTOINCREMENT keeps its sqlite_sequence
        // counter, so new Hubs rows continue from the highest ID used before and do not restart at
        // 1.
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        MyDatabase.execSQL("delete from Hubs");

        MyDatabase.close();
    }

    public void deleteAllPOC() {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        MyDatabase.execSQL("delete from POC");

        MyDatabase.close();
    }

    public void deleteAllFCN() {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        MyDatabase.execSQL("delete from FCNReason");

        MyDatabase.close();
    }

    public void deleteAllRegion() {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        MyDatabase.execSQL("delete from Region");

        MyDatabase.close();
    }

    public void deleteAllPalletManifest() {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        MyDatabase.execSQL("delete from PalletManifest");

        MyDatabase.close();
    }

    /**
     * The id is the row's own ID primary key, not its ManifestID column, so callers must pass the
     * ID read from the PalletManifestDetail row.
     */
    public void deleteManifestDetailID(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("PalletManifestDetail", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    public void deleteAllTripPlan() {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        MyDatabase.execSQL("delete from TripPlan");

        MyDatabase.close();
    }

    /**
     * Like deleteManifestDetailID, this matches the local row ID of TripPlanDetail.
     */
    public void deleteTripplanDetailID(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("TripPlanDetail", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    public void deleteAllPOD() {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        // Only the POD rows are cleared; the PODDetails upload queue has its own deleteAllPODDetails.
        MyDatabase.execSQL("delete from POD");

        MyDatabase.close();
    }

    /**
     * Removes one POD row by local ID; any PODDetails rows queued for it are left untouched.
     */
    public void deletePODID(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("POD", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    public void deleteCollectionDetailsID(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("CollectionDetails", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    /**
     * Writes Pending and isCompleted together on the row with this local ID. The int is
     * concatenated into the clause, giving text such as "ID =12"; an id with no row updates
     * nothing and raises no error.
     */
    public void UpdatePODID(int id, int pending, int iscompleted) {
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Pending", pending);
        values.put("isCompleted", iscompleted);

        MyDatabase.update("POD", values, "ID =" + id, null);

        MyDatabase.close();
    }

    /**
     * The value passed as iscompleted is stored in the Status column, which is the only completion
     * field the Collection table has.
     */
    public void UpdateCollectionID(int id, int iscompleted) {
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Status", iscompleted);

        MyDatabase.update("Collection", values, "ID =" + id, null);

        MyDatabase.close();
    }

    public void deleteAllPODDetails() {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        MyDatabase.execSQL("delete from PODDetails");

        MyDatabase.close();
    }

    public void deletePODDetailsID(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("PODDetails", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    /**
     * deleteCollectionID removes the work-list row, while deleteCollectionDetailsID removes a
     * queued JSON row; the two IDs come from different tables.
     */
    public void deleteCollectionID(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("Collection", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    public void deleteAllCollection() {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        MyDatabase.execSQL("delete from Collection");

        MyDatabase.close();
    }

    public void deletePOCID(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("POC", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    /**
     * Sets the isComplete flag of the POC row whose local ID is id, using the same concatenated
     * clause as UpdatePODID.
     */
    public void UpdatePOCID(int id, int iscompleted) {
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isComplete", iscompleted);

        MyDatabase.update("POC", values, "ID =" + id, null);

        MyDatabase.close();
    }

    public void deletePOCDetailsID(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("POCDetails", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    public void deleteXDockID(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("XDock", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    /**
     * Same update as UpdatePOCID but on the XDock table, which has the same columns.
     */
    public void UpdateXDockID(int id, int iscompleted) {
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isComplete", iscompleted);

        MyDatabase.update("XDock", values, "ID =" + id, null);

        MyDatabase.close();
    }

    public void deleteXDockDetailsID(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("XDockDetails", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    public void deleteReceivingsID(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("Receivings", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    public void deleteDispatchID(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("Dispatch", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    /**
     * SQLiteDatabase.insert returns -1 instead of throwing when a constraint fails, for example a
     * duplicate ID or a null Password, so the boolean is the only sign of failure.
     */
    public boolean InsertUserME(GetUserMEDataResult r) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("ID", r.ID);
        values.put("EmployID", r.EmployID);
        values.put("Password", r.Password);
        values.put("EmployName", r.EmployName);
        values.put("EmailID", r.EmailID);
        values.put("UsersHub", r.UsersHub);

        rowid = MyDatabase.insert("UserME", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * ID is assigned by AUTOINCREMENT; HubCode and HubName are NOT NULL, so a Hubs object missing
     * either one makes the insert return false, while a null Remarks is accepted.
     */
    public boolean InsertHubs(Hubs hub) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("HubCode", hub.HubCode);
        values.put("HubName", hub.HubName);
        values.put("Remarks", hub.Remarks);

        rowid = MyDatabase.insert("Hubs   ", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    public boolean InsertRegion(Region region) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("RegionCode", region.RegionCode);
        values.put("RegionName", region.RegionName);
        values.put("CityCode", region.CityCode);

        rowid = MyDatabase.insert("Region   ", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * The server-side pallet ID is stored in ManifestID, while the table's own ID comes from
     * AUTOINCREMENT; the delete and update methods work on that local ID.
     */
    public boolean InsertPalletManifest(PalletManifest pallet) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("ManifestID", pallet.ID);
        values.put("ASNNo", pallet.ASNNo);
        values.put("DestHub", pallet.DestHub);
        values.put("OriginHub", pallet.OriginHub);
        values.put("DestRegion", pallet.DestRegion);
        values.put("Qty", pallet.Qty);

        rowid = MyDatabase.insert("PalletManifest", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * Stores the JSON as given without parsing it; notsyncpallet later expects an array whose
     * first object has a PalletNo string.
     */
    public boolean InsertPalletManifestDetail(String json) {
        Long rowid = 0L;

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("Json", json);

        rowid = MyDatabase.insert("PalletManifestDetail", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * The plan's ID is written to Manifest_ID, with an underscore, which differs from the
     * ManifestID column of the pallet tables.
     */
    public boolean InsertTripPlan(TripPlan plan) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("Manifest_ID", plan.ID);
        values.put("PalletNo", plan.PalletNo);
        values.put("ASNNo", plan.ASNNo);
        values.put("DestHub", plan.DestHub);
        values.put("OriginHub", plan.OriginHub);


        rowid = MyDatabase.insert("TripPlan", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * The JSON is stored unparsed; notsynctripplan later expects an array whose first object has a
     * TripPlanNo string.
     */
    public boolean InsertTripPlanDetail(String json) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("Json", json);


        rowid = MyDatabase.insert("TripPlanDetail", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * isCompleted is not set here, so each new POD row starts at the default 0 until UpdatePODID
     * changes it.
     */
    public boolean InsertPOD(DeliveryRequest pod) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("PODID", pod.ID);
        values.put("ASNNo", pod.ASNNo);
        values.put("TripPlanNo", pod.TripPlanNo);
        values.put("PalletNo", pod.PalletNo);
        values.put("DestHub", pod.DestHub);
        values.put("LocationID", pod.LocationID);
        values.put("LocationName", pod.LocationName);
        values.put("ContactName", pod.ContactName);
        values.put("ContactNo", pod.ContactNo);
        values.put("Address", pod.Address);
        values.put("Qty", pod.Qty);
        values.put("Pending", pod.Pending);

        rowid = MyDatabase.insert("POD", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * deletedId may be null because the DeletedID column allows it; the JSON must not be null.
     */
    public boolean InsertPODDetail(String json, String deletedId) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DeletedID", deletedId);
        values.put("Json", json);

        rowid = MyDatabase.insert("PODDetails", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * The request's Departuretime field goes into the Departtime column; Status is left out and
     * starts at 0.
     */
    public boolean InsertCollection(CollectionRequest collection) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("ToNo", collection.ToNo);
        values.put("TripPlanNo", collection.TripPlanNo);
        values.put("Type", collection.Type);
        values.put("LocationName", collection.LocationName);
        values.put("Address", collection.Address);
        values.put("ContactNo", collection.ContactNo);
        values.put("ContactName", collection.ContactName);
        values.put("LocationID", collection.LocationID);
        values.put("Arrivaltime", collection.Arrivaltime);
        values.put("Departtime", collection.Departuretime);

        rowid = MyDatabase.insert("Collection", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    public boolean InsertCollectionDetail(String json, String deletedId) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DeletedID", deletedId);
        values.put("Json", json);

        rowid = MyDatabase.insert("CollectionDetails", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * Only ASNNo, TripPlanNo and Qty are written; isComplete starts at its default of 0.
     */
    public boolean InsertPOC(POC poc) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("ASNNo", poc.ASNNo);
        values.put("TripPlanNo", poc.TripPlanNo);
        values.put("Qty", poc.Qty);

        rowid = MyDatabase.insert("POC", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * Code and Description are both NOT NULL, so a reason missing either one is not stored and the
     * method returns false.
     */
    public boolean InsertFCN(FCN fcn) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("Code", fcn.Code);
        values.put("Description", fcn.Description);

        rowid = MyDatabase.insert("FCNReason", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * Same pattern as InsertPODDetail, here for the POCDetails queue that notsyncpoc reads.
     */
    public boolean InsertPOCDetail(String json, String deletedId) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DeletedID", deletedId);
        values.put("Json", json);

        rowid = MyDatabase.insert("POCDetails", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * Takes the same POC type as InsertPOC and copies the same three fields, only into the XDock
     * table.
     */
    public boolean InsertXDock(POC xdock) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("ASNNo", xdock.ASNNo);
        values.put("TripPlanNo", xdock.TripPlanNo);
        values.put("Qty", xdock.Qty);

        rowid = MyDatabase.insert("XDock", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    public boolean InsertXDockDetail(String json, String deletedId) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("DeletedID", deletedId);
        values.put("Json", json);

        rowid = MyDatabase.insert("XDockDetails", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * An SQLiteException while opening the database or deleting is caught and ignored, so a failed
     * clear shows no error to the caller.
     */
    public void deleteAllXDock() {
        try {
            SQLiteDatabase MyDatabase = this.getReadableDatabase();
            MyDatabase.execSQL("delete from XDock");
            MyDatabase.close();
        } catch (SQLiteException e) {

        }
    }

    /**
     * Stores one JSON text per row; rows are removed singly through deleteReceivingsID.
     */
    public boolean InsertReceivings(String json) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Json", json);

        rowid = MyDatabase.insert("Receivings", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * Stores one JSON text per row; rows are removed singly through deleteDispatchID.
     */
    public boolean InsertDispatch(String json) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Json", json);

        rowid = MyDatabase.insert("Dispatch", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * Builds one two-item list per POCDetails row: the first array element's EmployeeID and the
     * array length as text. For example, a Json value of [{"EmployeeID":"17"},{"EmployeeID":"17"}]
     * yields ["17","2"]. A row that is not an array, is an empty array, or has no EmployeeID in
     * its first element throws JSONException and is skipped.
     */
    public ArrayList<ArrayList<String>> notsyncpoc() {
        String query = "select * from POCDetails";
        Cursor cr = Fill(query);
        ArrayList<ArrayList<String>> mainTemp = new ArrayList<ArrayList<String>>();
        if (cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    // Each parsed row gets its own list of employee and count.
                    ArrayList<String> temp = new ArrayList<String>();
                    // The column is looked up by name, so the select * result does not depend on
                    // column order.
                    String json = cr.getString(cr.getColumnIndex("Json"));
                    try {
                        JSONArray jarr = new JSONArray(json);
                        temp.add(jarr.getJSONObject(0).getString("EmployeeID"));
                        temp.add(String.valueOf(jarr.length()));
                        mainTemp.add(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cr.moveToNext());

            }

        }
        cr.close();
        return mainTemp;
    }

    /**
     * Same summary as notsyncpoc, read from the PODDetails queue.
     */
    public ArrayList<ArrayList<String>> notsyncpod() {
        String query = "select * from PODDetails";
        Cursor cr = Fill(query);
        ArrayList<ArrayList<String>> mainTemp = new ArrayList<ArrayList<String>>();
        if (cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    ArrayList<String> temp = new ArrayList<String>();
                    String json = cr.getString(cr.getColumnIndex("Json"));
                    try {
                        JSONArray jarr = new JSONArray(json);
                        temp.add(jarr.getJSONObject(0).getString("EmployeeID"));
                        temp.add(String.valueOf(jarr.length()));
                        mainTemp.add(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cr.moveToNext());

            }

        }
        cr.close();
        return mainTemp;
    }

    /**
     * Uses the first element's PalletNo instead of an employee ID: the text before the first
     * hyphen, with every "PN" removed. For example, "PN1024-3" splits to "PN1024" and becomes
     * "1024"; a value with no hyphen is kept whole before the removal.
     */
    public ArrayList<ArrayList<String>> notsyncpallet() {
        String query = "select * from PalletManifestDetail";
        Cursor cr = Fill(query);
        ArrayList<ArrayList<String>> mainTemp = new ArrayList<ArrayList<String>>();
        if (cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    ArrayList<String> temp = new ArrayList<String>();
                    String json = cr.getString(cr.getColumnIndex("Json"));
                    try {
                        JSONArray jarr = new JSONArray(json);
                        temp.add(jarr.getJSONObject(0).getString("PalletNo").split("\\-")[0].replace("PN", ""));
                        temp.add(String.valueOf(jarr.length()));
                        mainTemp.add(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cr.moveToNext());

            }

        }
        cr.close();
        return mainTemp;
    }

    /**
     * Like notsyncpallet, but it takes TripPlanNo and strips "TP"; for example, "TP55-1" gives
     * "55", paired with the array length.
     */
    public ArrayList<ArrayList<String>> notsynctripplan() {
        String query = "select * from TripPlanDetail";
        Cursor cr = Fill(query);
        ArrayList<ArrayList<String>> mainTemp = new ArrayList<ArrayList<String>>();
        if (cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    ArrayList<String> temp = new ArrayList<String>();
                    String json = cr.getString(cr.getColumnIndex("Json"));
                    try {
                        JSONArray jarr = new JSONArray(json);
                        temp.add(jarr.getJSONObject(0).getString("TripPlanNo").split("\\-")[0].replace("TP", ""));
                        temp.add(String.valueOf(jarr.length()));
                        mainTemp.add(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cr.moveToNext());

            }

        }
        cr.close();
        return mainTemp;
    }

    /**
     * Same EmployeeID and count summary, read from CollectionDetails.
     */
    public ArrayList<ArrayList<String>> notsynccollection() {
        String query = "select * from CollectionDetails";
        Cursor cr = Fill(query);
        ArrayList<ArrayList<String>> mainTemp = new ArrayList<ArrayList<String>>();
        if (cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    ArrayList<String> temp = new ArrayList<String>();
                    String json = cr.getString(cr.getColumnIndex("Json"));
                    try {
                        JSONArray jarr = new JSONArray(json);
                        temp.add(jarr.getJSONObject(0).getString("EmployeeID"));
                        temp.add(String.valueOf(jarr.length()));
                        mainTemp.add(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cr.moveToNext());

            }

        }
        cr.close();
        return mainTemp;
    }

    /**
     * Same EmployeeID and count summary, read from XDockDetails.
     */
    public ArrayList<ArrayList<String>> notsyncxdoc() {
        String query = "select * from XDockDetails";
        Cursor cr = Fill(query);
        ArrayList<ArrayList<String>> mainTemp = new ArrayList<ArrayList<String>>();
        if (cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    ArrayList<String> temp = new ArrayList<String>();
                    String json = cr.getString(cr.getColumnIndex("Json"));
                    try {
                        JSONArray jarr = new JSONArray(json);
                        temp.add(jarr.getJSONObject(0).getString("EmployeeID"));
                        temp.add(String.valueOf(jarr.length()));
                        mainTemp.add(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cr.moveToNext());

            }

        }
        cr.close();
        return mainTemp;
    }

    /**
     * Reads the Nightstock table directly, whose rows are stored by InsertNightStock as bare JSON
     * arrays.
     */
    public ArrayList<ArrayList<String>> notsyncnightstock() {
        String query = "select * from Nightstock";
        Cursor cr = Fill(query);
        ArrayList<ArrayList<String>> mainTemp = new ArrayList<ArrayList<String>>();
        if (cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    ArrayList<String> temp = new ArrayList<String>();
                    String json = cr.getString(cr.getColumnIndex("Json"));
                    try {
                        JSONArray jarr = new JSONArray(json);
                        temp.add(jarr.getJSONObject(0).getString("EmployeeID"));
                        temp.add(String.valueOf(jarr.length()));
                        mainTemp.add(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cr.moveToNext());

            }

        }
        cr.close();
        return mainTemp;
    }

    /**
     * Unlike the other readers, each PODDelay row must be a JSON object whose "poddelay" member is
     * the array; a bare array throws JSONException and that row is left out of the result.
     */
    public ArrayList<ArrayList<String>> notsyncpoddelay() {
        String query = "select * from PODDelay";
        Cursor cr = Fill(query);
        ArrayList<ArrayList<String>> mainTemp = new ArrayList<ArrayList<String>>();
        if (cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    ArrayList<String> temp = new ArrayList<String>();
                    String json = cr.getString(cr.getColumnIndex("Json"));
                    try {
                        JSONObject jobj = new JSONObject(json);
                        JSONArray jarr = jobj.getJSONArray("poddelay");
                        temp.add(jarr.getJSONObject(0).getString("EmployeeID"));
                        temp.add(String.valueOf(jarr.length()));
                        mainTemp.add(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } while (cr.moveToNext());

            }

        }
        cr.close();
        return mainTemp;
    }

    /**
     * Empties the eight JSON queue tables that the notsync methods read. Work lists, reference
     * lists, Receivings and Dispatch are kept, and ID counters keep rising afterwards.
     */
    public void ClearAll() {
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        MyDatabase.execSQL("delete from CollectionDetails");
        MyDatabase.execSQL("delete from PalletManifestDetail");
        MyDatabase.execSQL("delete from POCDetails");
        MyDatabase.execSQL("delete from PODDetails");
        MyDatabase.execSQL("delete from TripPlanDetail");
        MyDatabase.execSQL("delete from XDockDetails");
        MyDatabase.execSQL("delete from Nightstock");
        MyDatabase.execSQL("delete from PODDelay");
        MyDatabase.close();
    }

    /**
     * notsyncnightstock expects this text to be an array whose first object has an EmployeeID.
     */
    public boolean InsertNightStock(String json) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Json", json);

        rowid = MyDatabase.insert("Nightstock", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    public void deleteNightstock(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("Nightstock", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }

    /**
     * The text must be an object holding a "poddelay" array for notsyncpoddelay to count it.
     */
    public boolean InsertPODdelay(String json) {
        Long rowid = 0L;
        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Json", json);

        rowid = MyDatabase.insert("PODDelay", null, values);

        MyDatabase.close();
        if (rowid != -1)
            return true;
        else
            return false;
    }

    /**
     * Deletes by the local row ID, bound as a parameter; an unknown id deletes nothing.
     */
    public void deletePODDelay(int id) {

        SQLiteDatabase MyDatabase = this.getWritableDatabase();
        String where = "ID=?";

        MyDatabase.delete("PODDelay", where, new String[]{String.valueOf(id)});

        MyDatabase.close();
    }
}
