package scm.naqel.com.naqelscm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Settings and helpers shared by every screen and upload service.
 */
public class GlobalVar {

    /**
     * Base address of the API server; every call appends its endpoint name. The system property
     * naqelscm.api points it elsewhere (the stand-in in stubs/ listens on localhost:8080 by
     * default).
     */
    public static String NaqelSCMAPILink = System.getProperty("naqelscm.api", "http://localhost:8080/api/");
    public static int TimeOut = 30000;
    public static int AppTypeID = 1;
    public static String AppVersion = "1.0";

    private static RequestQueue requestQueue;

    /**
     * The one request queue every screen and upload service adds its requests to, made on first
     * use, so its cache and network threads are started once for the process.
     */
    public static RequestQueue GetRequestQueue(Context context) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        return requestQueue;
    }

    /**
     * 2 for an Arabic device, 1 for any other language.
     */
    public static int GetLanguageID() {
        return Locale.getDefault().getLanguage().equals("ar") ? 2 : 1;
    }

    /**
     * The manifest's versionCode, or 0 when the package cannot be read.
     */
    public static int VersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * type is one of SweetAlertDialog's types, e.g. 1 ERROR_TYPE, 2 SUCCESS_TYPE, 3 WARNING_TYPE.
     */
    public static void SweetAlert(Context context, String title, String message, int type) {
        new SweetAlertDialog(context, type)
                .setTitleText(title)
                .setContentText(message)
                .show();
    }

    /**
     * Item 0 names the kind of failure (callers append " Error "), item 1 is the message shown.
     */
    public static ArrayList<String> VolleyError(VolleyError error) {
        String kind, message;
        if (error instanceof TimeoutError) {
            kind = "Timeout";
            message = "The server did not answer in time, please try again";
        } else if (error instanceof NetworkError) {
            kind = "Network";
            message = "Cannot reach the server, please check the connection";
        } else if (error instanceof AuthFailureError) {
            kind = "Authentication";
            message = "The server refused the request";
        } else if (error instanceof ServerError) {
            kind = "Server";
            message = "The server could not handle the request";
        } else if (error instanceof ParseError) {
            kind = "Parse";
            message = "The server's answer could not be read";
        } else {
            kind = "Unknown";
            message = String.valueOf(error.getMessage());
        }
        return new ArrayList<>(Arrays.asList(kind, message));
    }

    /**
     * Plays a raw sound once; MediaPlayer.create returns null when the sound cannot be played,
     * and then nothing is played.
     */
    public static void MakeSound(Context context, int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }

    /**
     * The scanned text without what a scanner adds around the code: spaces, tabs, line ends
     * and other control characters.
     */
    public static String addremoveChar(String text) {
        return text.trim();
    }

    /**
     * Asks the user to confirm before the activity is finished.
     */
    public static void ExitApplication(final Activity activity) {
        new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Exit")
                .setContentText("Are you sure you want to exit?")
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * True when the device takes its date and time from the network.
     */
    public static boolean ValidateAutomacticDate(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    public static void RedirectSettings(Activity activity) {
        Toast.makeText(activity, "Kindly turn on automatic date and time", Toast.LENGTH_LONG).show();
        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }
}
