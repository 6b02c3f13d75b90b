package scm.naqel.com.naqelscm.POC;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * XDock's second-page adapter, with a tick updating POC's SecondFragment selection and count and
 * the "ischecked" flag in POC's FirstFragment.pocdetails.
 */
public class DataAdapterForSecond extends scm.naqel.com.naqelscm.Xdock.DataAdapterForSecond {

    public DataAdapterForSecond(ArrayList<HashMap<String, String>> listdata, Activity activity) {
        super(listdata, activity);
        ScannedList = SecondFragment.ScannedList;
        ScannedASNList = SecondFragment.ScannedASNList;
        totalscannedcount = SecondFragment.totalscannedcount;
        firstpocdetails = FirstFragment.pocdetails;
    }
}
