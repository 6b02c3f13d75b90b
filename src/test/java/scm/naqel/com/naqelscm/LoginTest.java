/*
 * Signs in through LoginActivity's fields and button and checks both outcomes. A known employee
 * reaches MainPageActivity with EmployID and UsersHub extras once hubs, regions and the user row
 * are stored. A bad or empty password raises an alert and starts nothing. signIn returns right
 * after the click, so each test waits for the result it expects.
 */
package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        // The activity finishes only after the sign-in reply arrives, so the checks wait for it.
        waitFor(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1001, home.getIntExtra("EmployID", 0));
        assertEquals("RUH", home.getStringExtra("UsersHub"));
        assertEquals(3, rows("Hubs"));
        assertEquals(3, rows("Region"));
        assertEquals(1, rows("UserME", "EmployID = ?", "1001"));
    }

    @Test
    public void secondSignInReplacesTheUserAndHubs() {
        // Two sign-ins by the same employee must leave one user row and three hubs, not doubled
        // counts.
        waitFor(signIn("1001", "pass1001")::isFinishing);
        waitFor(signIn("1001", "pass1001")::isFinishing);
        assertEquals(1, rows("UserME"));
        assertEquals(3, rows("Hubs"));
    }

    @Test
    public void wrongPasswordShowsAlertAndOpensNothing() {
        LoginActivity activity = signIn("1001", "wrong");
        // The wrong-password alert comes after the server replies, hence the wait; the
        // empty-password alert below is read at once, showing that it is raised before any
        // request.
        waitFor(() -> alert().startsWith("Info: Wrong"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing is stored when sign-in fails.
        assertEquals(0, rows("Hubs"));
    }

    @Test
    public void emptyPasswordAsksWithoutRequest() {
        LoginActivity activity = signIn("1001", "");
        assertEquals("Info: Please enter Employee ID and Password", alert());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
