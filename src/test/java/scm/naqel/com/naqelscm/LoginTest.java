package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.Login.LoginActivity;
import scm.naqel.com.naqelscm.MainPage.MainPageActivity;

public class LoginTest extends AppTestBase {

    private LoginActivity signIn(String employ, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.employid)).setText(employ);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void knownEmployeeReachesHomePageWithHubsAndRegions() {
        LoginActivity activity = signIn("1001", "pass1001");
        waitFor(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1001, home.getIntExtra("EmployID", 0));
        assertEquals("RUH", home.getStringExtra("UsersHub"));
        DataBase db = new DataBase(activity);
        Cursor hubs = db.Fill("select HubCode from Hubs");
        assertEquals(3, hubs.getCount());
        assertEquals(3, db.Fill("select * from Region").getCount());
        Cursor user = db.Fill("select * from UserME where EmployID = 1001");
        assertTrue(user.moveToFirst());
    }

    @Test
    public void secondSignInReplacesTheUserAndHubs() {
        waitFor(signIn("1001", "pass1001")::isFinishing);
        waitFor(signIn("1001", "pass1001")::isFinishing);
        DataBase db = new DataBase(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(1, db.Fill("select * from UserME").getCount());
        assertEquals(3, db.Fill("select * from Hubs").getCount());
    }

    @Test
    public void wrongPasswordShowsAlertAndOpensNothing() {
        LoginActivity activity = signIn("1001", "wrong");
        waitFor(() -> alert().startsWith("Info: Wrong"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, new DataBase(activity).Fill("select * from Hubs").getCount());
    }

    @Test
    public void emptyPasswordAsksWithoutRequest() {
        LoginActivity activity = signIn("1001", "");
        assertEquals("Info: Please enter Employee ID and Password", alert());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
