/*
 * Signs an employee in. The button handler checks the two fields, turns them into JSON with Gson
 * and posts it to GetUserMEData through the shared Volley queue. A progress dialog covers the
 * screen until Volley answers on the main thread. A failed request or an answer with the Error
 * flag shows an alert and leaves the user here. On success the user, hub and region rows are
 * replaced in the local DataBase first, and only then is MainPageActivity started and this screen
 * finished.
 */
package scm.naqel.com.naqelscm.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scm.naqel.com.naqelscm.DB.DataBase;
import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.JSON.Request.Request.GetUserMEDataRequest;
import scm.naqel.com.naqelscm.JSON.Request.Request.Hubs;
import scm.naqel.com.naqelscm.JSON.Request.Request.Region;
import scm.naqel.com.naqelscm.JSON.Request.Request.Serialize.GetUserMEDataResult;
import scm.naqel.com.naqelscm.MainPage.MainPageActivity;
import scm.naqel.com.naqelscm.R;

/**
 * Launcher screen: the employee signs in with ID and password against GetUserMEData. The user,
 * the hubs and the regions of the answer are stored locally, then the home page opens.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate and read on each tap; Login needs both to be non-empty.
     */
    EditText txtEmployID, txtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        txtEmployID = (EditText) findViewById(R.id.employid);
        txtPassword = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Login();
            }
        });
    }

    private void Login() {
        // Only empty fields are refused here; a value of just spaces passes on to the request.
        if (txtEmployID.getText().toString().length() == 0 || txtPassword.getText().toString().length() == 0) {
            GlobalVar.SweetAlert(this, "Info", "Please enter Employee ID and Password", SweetAlertDialog.ERROR_TYPE);
            return;
        }
        GetUserMEDataRequest request = new GetUserMEDataRequest();
        // The ID must be digits only; Integer.parseInt throws NumberFormatException for anything
        // else, and nothing here catches it.
        request.EmployID = Integer.parseInt(txtEmployID.getText().toString());
        request.Passowrd = txtPassword.getText().toString();
        // The password is passed again on its own because GetUserMEDataResult takes it next to the
        // server's answer.
        GetUserMEData(new Gson().toJson(request), request.Passowrd);
    }

    public void GetUserMEData(final String input, final String password) {
        // The dialog cannot be cancelled, so the user cannot send a second login while the first
        // is still waiting; each callback dismisses it.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.NaqelBlue));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);
        pDialog.show();
        RequestQueue queue = GlobalVar.GetRequestQueue(this);
        String url = GlobalVar.NaqelSCMAPILink + "GetUserMEData";
        // The body passed here is null because getBody below supplies the JSON bytes instead.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                // The Error flag of this result decides between the alert and the stored login.
                GetUserMEDataResult result = new GetUserMEDataResult(response, password);
                if (result.Error) {
                    GlobalVar.SweetAlert(LoginActivity.this, "Info", "Wrong Employee ID or Password", SweetAlertDialog.ERROR_TYPE);
                    return;
                }
                try {
                    // Both getJSONArray calls run before saveUser starts, so a missing "Hubs" or
                    // "Region" key throws before any row is changed.
                    saveUser(result, response.getJSONArray("Hubs"), response.getJSONArray("Region"));
                } catch (JSONException e) {
                    GlobalVar.SweetAlert(LoginActivity.this, getString(R.string.lginerror), e.toString(), SweetAlertDialog.ERROR_TYPE);
                    return;
                }
                // Reached only after the rows are stored; the two extras carry the signed-in user
                // to the home page.
                Intent intent = new Intent(LoginActivity.this, MainPageActivity.class);
                intent.putExtra("EmployID", result.EmployID);
                intent.putExtra("UsersHub", result.UsersHub);
                startActivity(intent);
                // Finishing takes the login screen off the back stack, so Back on the home page
                // does not return here.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ArrayList<String> VolleyError = GlobalVar.VolleyError(error);
                // Item 0 gives the kind of failure for the title, for example "Timeout Error ",
                // and item 1 gives the message.
                GlobalVar.SweetAlert(LoginActivity.this, VolleyError.get(0) + " Error ", VolleyError.get(1), SweetAlertDialog.ERROR_TYPE);
                pDialog.dismiss();
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // The Gson JSON is sent as UTF-8 bytes; a null input sends no body.
                    return input == null ? null : input.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", input, "utf-8");
                    return null;
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // With a 30000 ms timeout, Volley's default of one retry and a back-off multiplier of 1,
        // the retry waits 30000 + 30000 × 1 = 60000 ms. In the worst case the dialog stays up for
        // about 90 s.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalVar.TimeOut,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsonObjectRequest);
        // Any cached entry for this URL is removed as well, so no stored answer can stand in for a
        // fresh login.
        queue.getCache().remove(url);
    }

    /**
     * The user replaces an earlier row of the same ID; the stored hubs and regions are replaced
     * by the answer's, as TripPlan and PalletManifest read them from there.
     */
    private void saveUser(GetUserMEDataResult result, JSONArray hubs, JSONArray regions) throws JSONException {
        DataBase db = new DataBase(getApplicationContext());
        // The old row is deleted before the insert, so signing in again as the same ID keeps a
        // single user row.
        db.deleteUserME(result);
        db.InsertUserME(result);
        // Hubs and regions from an earlier login are cleared, so only this answer's rows remain.
        db.deleteAllHubs();
        // Each Hubs(JSONArray) and Region(JSONArray) is read from a one-element array
        for (int i = 0; i < hubs.length(); i++)
            db.InsertHubs(new Hubs(new JSONArray().put(hubs.getJSONObject(i))));
        db.deleteAllRegion();
        for (int i = 0; i < regions.length(); i++)
            db.InsertRegion(new Region(new JSONArray().put(regions.getJSONObject(i))));
        db.close();
    }
}
