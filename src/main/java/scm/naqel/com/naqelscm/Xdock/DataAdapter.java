/*
 * Displays a list of string maps as rows, one row per map, showing the map's "ASNNo" and its
 * "validate" count. A row's alert is hidden only when "validate" matches "Qty" as text. The
 * adapter keeps the list passed to its constructor rather than a copy, so removeItem also removes
 * the entry from the caller's list.
 */
package scm.naqel.com.naqelscm.Xdock;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import scm.naqel.com.naqelscm.R;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder>  {

    /**
     * Each map is one row, and binding reads the keys "ASNNo", "validate" and "Qty".
     */
    private ArrayList<HashMap<String, String>> BarcodeList;

    public DataAdapter(ArrayList<HashMap<String, String>> listdata) {
        this.BarcodeList = listdata;
    }

    @Override
    public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing the parent with attachToRoot false applies the parent's layout params, and
        // RecyclerView attaches the row itself.
        View listItem= layoutInflater.inflate(R.layout.deliveryitem, parent, false);
        DataAdapter.ViewHolder viewHolder = new DataAdapter.ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DataAdapter.ViewHolder holder, int position) {
        holder.txtBarCode.setText(BarcodeList.get(position).get("ASNNo"));

        // Compares the strings as text, so "5" and "05" differ. A missing "validate" value throws
        // here. A recycled row that hid the alert shows it again for an unfinished item.
        if(BarcodeList.get(position).get("validate").equals(BarcodeList.get(position).get("Qty"))){
            holder.alert.setVisibility(View.GONE);
        } else {
            holder.alert.setVisibility(View.VISIBLE);
        }
        holder.remainig.setText(BarcodeList.get(position).get("validate"));

    }


    @Override
    public int getItemCount() {
        return BarcodeList.size();
    }


    /**
     * Looks up the three text views once per inflated row, so later binds reuse them without
     * searching the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder  {
        private TextView txtBarCode;
        private TextView alert;
        private TextView remainig;

        private ViewHolder(View itemView) {
            super(itemView);
            txtBarCode = (TextView) itemView.findViewById(R.id.txtWaybilll);
            alert = (TextView) itemView.findViewById(R.id.alert);
            remainig = (TextView) itemView.findViewById(R.id.remainig);

        }
    }

    /**
     * The entry is removed from the list before notifying, because the notifications read the new
     * size. A position outside the list throws IndexOutOfBoundsException. Example: with 5 rows,
     * removing position 1 leaves 4, and rows from position 1 onward rebind so they show their
     * shifted data.
     */
    public void removeItem(int position) {
        BarcodeList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, BarcodeList.size());
    }


}
