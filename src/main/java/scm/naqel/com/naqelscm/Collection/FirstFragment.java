/*
 * A fragment that inflates its layout once and returns that cached view on later calls, and as a
 * TextWatcher shows the sum of its two amount fields.
 */
package scm.naqel.com.naqelscm.Collection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import scm.naqel.com.naqelscm.R;

public class FirstFragment extends Fragment implements TextWatcher {
    public EditText txtReceiverName;

    EditText txtPOS, txtCash;

    TextView lbTotal;


    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeping rootView means a recreated view hierarchy reuses the same inflated layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.collectionsecondfragmentnew, container, false);
        }
        return rootView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A null or empty field counts as 0, so POS 20 with empty cash shows Total20, with no
        // space. Text that is not an integer makes parseInt throw NumberFormatException.
        Integer intPOS = ((txtPOS != null && (txtPOS.getText().length() > 0))?Integer.parseInt(txtPOS.getText().toString()):0);
        Integer intCash = ((txtCash != null && (txtCash.length() > 0))?Integer.parseInt(txtCash.getText().toString()):0);
        Integer total = intPOS + intCash;

        lbTotal.setText("Total" + total.toString());
    }
}
