/*
 * Binds a list of strings to a RecyclerView: each holder inflates items_view, and its text1 view
 * shows the string at the bound position, with the row count read live from the list's size.
 */
package scm.naqel.com.naqelscm.Collection;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import scm.naqel.com.naqelscm.R;

/**
 * Shows one row per scanned pallet number. The list is held by reference, so the caller's
 * changes show after a notify call.
 */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
    private ArrayList<String> PalletList;

    public DataAdapter(ArrayList<String> PalletList) {
        this.PalletList = PalletList;
    }

    @Override
    public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_view, parent, false);
        return new DataAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataAdapter.ViewHolder holder, int position) {
        // Position indexes the list directly, so changes must be followed by a notify call or get
        // can throw IndexOutOfBoundsException.
        holder.txtPalletNo.setText(PalletList.get(position));
    }

    @Override
    public int getItemCount() {
        return PalletList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtPalletNo;

        private ViewHolder(View itemView) {
            super(itemView);
            // The TextView is found once per holder and reused on every rebind.
            txtPalletNo = (TextView) itemView.findViewById(R.id.text1);
        }
    }
}
