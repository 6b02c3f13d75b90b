package scm.naqel.com.naqelscm;

import android.view.View;

/**
 * Row taps of the list adapters, reported with the row's adapter position.
 */
public interface ItemClickListener {
    void onClick(View view, int position);
}
