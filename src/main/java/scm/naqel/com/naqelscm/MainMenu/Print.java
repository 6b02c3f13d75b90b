package scm.naqel.com.naqelscm.MainMenu;

import android.support.v7.app.AppCompatActivity;

/**
 * The settings cell of the home page builds an Intent for this screen and does not start it yet.
 */
public class Print extends AppCompatActivity {
}
