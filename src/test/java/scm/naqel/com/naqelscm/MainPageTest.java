package scm.naqel.com.naqelscm;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import scm.naqel.com.naqelscm.MainPage.MainPageActivity;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    @Test
    public void homePageShowsTwelveCells() {
        Intent intent = new Intent().putExtra("EmployID", 1001).putExtra("UsersHub", "RUH");
        MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        assertEquals(12, grid.getAdapter().getCount());
    }
}
