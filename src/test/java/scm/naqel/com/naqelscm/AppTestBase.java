package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.NetworkDispatcher;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.Login.LoginActivity;
import scm.naqel.com.naqelscm.MainPage.MainPageActivity;
import stubs.ApiServer;

/**
 * Starts the API server's stand-in on a free port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;
    /**
     * The home page openCell reached.
     */
    protected MainPageActivity home;

    @Before
    public void startServer() throws IOException {
        server = new ApiServer(Paths.get("stubs/data.json")).start(0);
        GlobalVar.NaqelSCMAPILink = "http://localhost:" + server.port() + "/api/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signs in as employee 1001 (hub RUH) through the launcher, taps the home page cell and
     * returns the Intent the cell starts.
     */
    protected Intent openCell(int cell) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.employid)).setText("1001");
        ((EditText) login.findViewById(R.id.password)).setText("pass1001");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        Intent homeIntent = shadowOf(login).getNextStartedActivity();
        home = Robolectric.buildActivity(MainPageActivity.class, homeIntent).setup().get();
        ((GridView) home.findViewById(R.id.gridView)).performItemClick(null, cell, cell);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Creates and starts an upload service as the system would after startService.
     */
    protected static void startUpload(Class<? extends Service> service) {
        Robolectric.buildService(service).create().startCommand(0, 1);
    }

    /**
     * Lets 20 s pass on the main looper: one tick of the upload services' loop.
     */
    protected static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    /**
     * Posts to the stand-in directly, as an earlier upload from another device would.
     */
    protected void post(String endpoint, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(GlobalVar.NaqelSCMAPILink + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertTrue(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"StatusID\":201"));
    }

    /**
     * The Json of the first row queued in the table.
     */
    protected static String json(String table) {
        Cursor cursor = new DataBase(RuntimeEnvironment.getApplication()).Fill("select Json from " + table);
        assertTrue(cursor.moveToFirst());
        return cursor.getString(0);
    }

    /**
     * The rows of a table, all or those the where clause picks with its arguments.
     */
    protected static long rows(String table, String where, String... args) {
        return DatabaseUtils.queryNumEntries(new DataBase(RuntimeEnvironment.getApplication()).getReadableDatabase(), table, where, args);
    }

    protected static long rows(String table) {
        return rows(table, null);
    }

    /**
     * The running network threads of Volley's request queues.
     */
    protected static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    /**
     * Runs the main looper, where Volley delivers its answers, until the condition holds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Types the code into the field and presses Enter, as the hardware scanner does.
     */
    protected static void scan(EditText field, String code) {
        field.setText(code);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lays the list out, lets the rows' background tasks (the ticks of the second tabs) finish
     * and returns the row view at position.
     */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Swipes the row at position to the left, through the list's swipe handler.
     */
    protected static void swipeLeft(RecyclerView list, int position) throws ReflectiveOperationException {
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(list.getItemDecorationCount() - 1);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The page fragment of a two-tab screen.
     */
    protected static Fragment page(AppCompatActivity activity, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    /**
     * On a two-tab scan screen recreated after one of the 2 pieces of ASN3001 was scanned, out of
     * a total of 3: checks that the total and the unfinished ASN came back, then scans the rest.
     */
    protected static void scanTheRestAfterTheTurn(AppCompatActivity activity) {
        View first = page(activity, 0).getView();
        assertEquals("3", ((TextView) first.findViewById(R.id.totalasncount)).getText().toString());
        EditText asn = first.findViewById(R.id.asn);
        scan(asn, "ASN3002");
        assertEquals("ASN3002: Kindly Finish ASN3001 Qty", alert());
        scan(asn, "ASN3001");
        scan(asn, "ASN3002");
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The latest SweetAlert's title and message, "title: message".
     */
    protected static String alert() {
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        return dialog.getTitleText() + ": " + dialog.getContentText();
    }

    /**
     * Answers Yes on the latest SweetAlert question.
     */
    protected static void confirm() {
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
