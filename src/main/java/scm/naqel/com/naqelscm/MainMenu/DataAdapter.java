/*
 * Fills a RecyclerView from a list of maps. Each row reuses the deliveryitem layout, with the ASN
 * number in the waybill text and the quantity in the remaining text. Because the list is read on
 * every bind, the row count and texts always follow its current contents.
 */
package scm.naqel.com.naqelscm.MainMenu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import scm.naqel.com.naqelscm.R;

/**
 * Shows Nightstock's scanned ASNs, one row per map with its "ASNNo" and scanned "Qty". The list is
 * held by reference, so the caller's changes show after a notify call.
 */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
    private ArrayList<HashMap<String, String>> AsnList;

    public DataAdapter(ArrayList<HashMap<String, String>> AsnList) {
        this.AsnList = AsnList;
    }

    @Override
    public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deliveryitem, parent, false);
        return new DataAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataAdapter.ViewHolder holder, int position) {
        // A map without "ASNNo" or "Qty" gives null, and the TextView then shows empty text.
        holder.txtBarCode.setText(AsnList.get(position).get("ASNNo"));
        holder.qty.setText(AsnList.get(position).get("Qty"));
    }

    @Override
    public int getItemCount() {
        return AsnList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtBarCode, qty;

        private ViewHolder(View itemView) {
            super(itemView);
            txtBarCode = (TextView) itemView.findViewById(R.id.txtWaybilll);
            qty = (TextView) itemView.findViewById(R.id.remainig);
            // The deliveryitem layout's alert view is hidden, since these rows have no alert to
            // show.
            itemView.findViewById(R.id.alert).setVisibility(View.GONE);
        }
    }
}
