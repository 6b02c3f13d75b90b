package scm.naqel.com.naqelscm.Delivery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import scm.naqel.com.naqelscm.R;

/**
 * Shows one row per map in BarcodeList. The list is kept by reference, so the caller's changes
 * show up only after a notify call.
 */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
    private ArrayList<HashMap<String, String>> BarcodeList;
    public DataAdapter(ArrayList<HashMap<String, String>> BarcodeList) {
        this.BarcodeList = BarcodeList;
    }
    @Override
    public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deliveryitem, parent, false);
        return new DataAdapter.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(DataAdapter.ViewHolder holder, final int position) {
        holder.txtBarCode.setText(BarcodeList.get(position).get("ASNNo"));
        // Compares "validate" and "Qty" as text, so "5" and "05" do not match. The alert is hidden
        // only when both strings are equal, and shown again on a recycled row that hid it.
        if(BarcodeList.get(position).get("validate").equals(BarcodeList.get(position).get("Qty"))){
            holder.alert.setVisibility(View.GONE);
        } else {
            holder.alert.setVisibility(View.VISIBLE);
        }
        holder.remainig.setText(BarcodeList.get(position).get("validate"));
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtBarCode,alert,remainig;
        private ViewHolder(View itemView) {
            super(itemView);
            txtBarCode = (TextView) itemView.findViewById(R.id.txtWaybilll);
            alert =  (TextView) itemView.findViewById(R.id.alert);
            remainig = (TextView) itemView.findViewById(R.id.remainig);
        }
    }
    public void removeItem(int position) {
        BarcodeList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
        // Rows after the removed one shift down by one index, so they are rebound and their
        // positions stay current.
        notifyItemRangeChanged(position,BarcodeList.size());
    }
    @Override
    public int getItemCount() {
        return  BarcodeList.size();
    }
}
