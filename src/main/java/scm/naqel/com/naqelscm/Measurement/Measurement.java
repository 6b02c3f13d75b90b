package scm.naqel.com.naqelscm.Measurement;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import scm.naqel.com.naqelscm.R;

/**
 * Home page cell 10. The screen opens under its title with the user's extras; nothing more of it
 * is given yet.
 */
public class Measurement extends AppCompatActivity {
    int EmployID;
    String UsersHub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.measurement));
        }
        EmployID = getIntent().getIntExtra("EmployID", 0);
        UsersHub = getIntent().getStringExtra("UsersHub");
    }
}
