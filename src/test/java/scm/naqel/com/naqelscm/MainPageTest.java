/*
 * Checks the home page and a few screens it leads to. It covers the greeting built from the Intent
 * extras, the twelve grid cells and the screen each opens, the sign-out and back confirmations,
 * the Measurement title, and that every layout file inflates. Unlike the other tests, it runs the
 * Robolectric runner directly rather than through AppTestBase. Each activity is built from a copy
 * of the shared USER Intent.
 */
package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import scm.naqel.com.naqelscm.Collection.CollectionActivity;
import scm.naqel.com.naqelscm.Delivery.Delivery;
import scm.naqel.com.naqelscm.Login.LoginActivity;
import scm.naqel.com.naqelscm.MainMenu.AppendPalletManifest;
import scm.naqel.com.naqelscm.MainMenu.Nightstock;
import scm.naqel.com.naqelscm.MainMenu.NotSync;
import scm.naqel.com.naqelscm.MainMenu.PalletManifest;
import scm.naqel.com.naqelscm.MainMenu.TripPlan;
import scm.naqel.com.naqelscm.MainPage.MainPageActivity;
import scm.naqel.com.naqelscm.MainPage.PalletizeNo;
import scm.naqel.com.naqelscm.Measurement.Measurement;
import scm.naqel.com.naqelscm.POC.POC;
import scm.naqel.com.naqelscm.Xdock.XDock;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    /**
     * Shared by every test; home() passes a copy made with the Intent copy constructor, so no
     * activity holds this instance.
     */
    private static final Intent USER = new Intent().putExtra("EmployID", 1001).putExtra("UsersHub", "RUH");

    private MainPageActivity home() {
        return Robolectric.buildActivity(MainPageActivity.class, new Intent(USER)).setup().get();
    }

    @Test
    public void greetingAndTwelveCellsOpenTheirModules() {
        MainPageActivity activity = home();
        // The greeting joins the EmployID and UsersHub extras.
        assertEquals("Welcome Mr.1001 RUH", ((TextView) activity.findViewById(R.id.user)).getText().toString());
        assertEquals("Version  1", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(12, grid.getAdapter().getCount());
        // Cell 6 (settings) builds its Intent and starts nothing; track and not sync get no user.
        Class<?>[] opens = {CollectionActivity.class, TripPlan.class, POC.class, XDock.class, PalletManifest.class,
                Delivery.class, null, PalletizeNo.class, NotSync.class, Nightstock.class, Measurement.class,
                AppendPalletManifest.class};
        // getNextStartedActivity removes the Intent it returns, so each pass sees only what its
        // own click started.
        for (int cell = 0; cell < 12; cell++) {
            grid.performItemClick(null, cell, cell);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (opens[cell] == null) {
                assertNull(started);
                continue;
            }
            assertEquals(opens[cell].getName(), started.getComponent().getClassName());
            // getIntExtra falls back to 0 when the extra is absent, so the cells started without a
            // user expect 0.
            boolean withUser = cell != 7 && cell != 8;
            assertEquals(withUser ? 1001 : 0, started.getIntExtra("EmployID", 0));
        }
    }

    @Test
    public void signOutConfirmedOpensSignIn() {
        MainPageActivity activity = home();
        activity.findViewById(R.id.btnSignOut).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs any work the confirmation queued on the main looper before the checks read
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeClosing() {
        MainPageActivity activity = home();
        // Back only shows a confirmation dialog; the activity finishes when its confirm button is
        // pressed.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void measurementOpensUnderItsTitle() {
        Measurement activity = Robolectric.buildActivity(Measurement.class, new Intent(USER)).setup().get();
        assertEquals("Measurement", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void everyLayoutInflates() {
        MainPageActivity activity = home();
        // The path is relative to the working directory, and 21 is the number of layout files
        // there, so adding or removing a layout changes this count.
        File[] layouts = new File("src/main/res/layout").listFiles();
        assertEquals(21, layouts.length);
        for (File layout : layouts) {
            // Each file name without .xml is looked up as a layout resource, and getIdentifier
            // returns 0 for an unknown name, which makes inflate throw. Inflating against a
            // FrameLayout parent with attachToRoot false resolves the layout parameters without
            // attaching the view.
            int id = activity.getResources().getIdentifier(layout.getName().replace(".xml", ""), "layout", activity.getPackageName());
            assertNotNull(layout.getName(), LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false));
        }
    }
}
