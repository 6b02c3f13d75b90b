/*
 * Fetches the PalletizeNo for an ASN number entered in a single text field. Pressing Enter passes
 * the text through GlobalVar.addremoveChar, writes the result back to the field, and calls
 * GetPalletizeNo, which shows a blocking progress dialog and posts the ASN as JSON to the
 * BringPalletManifestForASN endpoint through Volley. The reply's StatusID chooses between a
 * success alert with the PalletizeNo and a warning with the server's Message; parse and network
 * errors show an error alert, and every path dismisses the progress dialog.
 */
package scm.naqel.com.naqelscm.MainPage;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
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

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import scm.naqel.com.naqelscm.GlobalVar;
import scm.naqel.com.naqelscm.R;

public class PalletizeNo extends Activity {

    EditText asnno;
    String AsnNo="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.palletizeno);
        asnno = (EditText)findViewById(R.id.asnno);
        asnno.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are acted on; any other action is reported as handled, so
                // it is not passed on.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
                // Back is routed to onBackPressed here because this listener sees the key first
                // while the field has focus.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String tn = asnno.getText().toString();
                    // The processed text is written back before the request, since GetPalletizeNo
                    // and both alerts read the field, not tn1.
                    String tn1 = GlobalVar.addremoveChar(tn);
                    asnno.setText(tn1);
                    GetPalletizeNo();
                    return true;
                }
                return false;
            }
        });
    }

    public void GetPalletizeNo(){
        // Non-cancelable, so each response path below must dismiss it or the screen stays blocked.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.NaqelBlue));
        pDialog.setTitleText("Checking Palletize Req");
        pDialog.setCancelable(false);
        pDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // The body has a single field, so input ABC is sent as {"AsnNo":"ABC"}.
            jsonObject.put("AsnNo",asnno.getText().toString());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        final String requestBody = jsonObject.toString();
        // Each lookup adds to the app's one request queue.
        RequestQueue requestQueue = GlobalVar.GetRequestQueue(this);
        String url = GlobalVar.NaqelSCMAPILink+"BringPalletManifestForASN";
        // The request object is null because the body comes from getBody below; the reply is still
        // parsed as a JSONObject.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only StatusID 200 counts as success; any other value shows the server's
                    // Message as a warning, and a reply missing StatusID, PalletizeNo or Message
                    // throws JSONException into the catch.
                    if (response.getInt("StatusID") == 200) {
                        String PalletizeNo = response.getString("PalletizeNo");
                        GlobalVar.SweetAlert(PalletizeNo.this,asnno.getText().toString(), "Your PalletizeNo is \n" +PalletizeNo, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.dismiss();
                    } else {
                        String msg = response.getString("Message");
                        GlobalVar.SweetAlert(PalletizeNo.this, asnno.getText().toString(), msg, SweetAlertDialog.WARNING_TYPE);
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    GlobalVar.SweetAlert(PalletizeNo.this,"Error", e.toString(), SweetAlertDialog.ERROR_TYPE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalVar.SweetAlert(PalletizeNo.this,"Error",error.toString(),SweetAlertDialog.ERROR_TYPE);
                pDialog.dismiss();
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    // Sends the JSON built above as UTF-8 bytes; a null return sends no body.
                    return requestBody == null ? null : requestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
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
        // Caching is off, so each Enter makes a fresh POST instead of reusing an earlier reply.
        jsonObjectRequest.setShouldCache(false);
        // GlobalVar.TimeOut is the initial per-attempt timeout in milliseconds; the retry count
        // and backoff use Volley's defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(GlobalVar.TimeOut,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
        // Also drops any cached entry for this URL, and runs right after the request is queued.
        requestQueue.getCache().remove(url);
    }
}
