package scm.naqel.com.naqelscm;

import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import scm.naqel.com.naqelscm.Login.LoginActivity;
import scm.naqel.com.naqelscm.MainPage.MainPageActivity;

/**
 * Starts the app in its host, outside the test suite (README: mvn test -Dtest=AppHost): Robolectric
 * runs the launcher against the server at -Dnaqelscm.api, signs in as -Demploy / -Dpassword and
 * prints the home page it reaches, or the alert it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.employid)).setText(System.getProperty("employ", "1001"));
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", "pass1001"));
        login.findViewById(R.id.login).performClick();
        System.out.println("Signing in at " + GlobalVar.NaqelSCMAPILink);
        AppTestBase.waitFor(() -> login.isFinishing()
                || !((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText().equals("Loading"));
        if (!login.isFinishing()) {
            System.out.println(AppTestBase.alert());
            return;
        }
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        System.out.println(((TextView) home.findViewById(R.id.user)).getText() + " / " + ((TextView) home.findViewById(R.id.version)).getText());
        GridView grid = home.findViewById(R.id.gridView);
        for (int cell = 0; cell < grid.getAdapter().getCount(); cell++) {
            System.out.println("  " + cell + ": " + grid.getAdapter().getItem(cell));
        }
    }
}
