/*
 * Lists one stop per map in the list it is given, showing trip, location ID, address, contact name
 * and phone, and hides the type and location-name views that the collectionitem layout also holds.
 * Row taps go to the listener set through setClickListener, along with the row's adapter position.
 */
package scm.naqel.com.naqelscm.Delivery;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import scm.naqel.com.naqelscm.ItemClickListener;
import scm.naqel.com.naqelscm.R;

public class DeliveryAdapter extends RecyclerView.Adapter<DeliveryAdapter.ViewHolder> {
    /**
     * Kept by reference, so the owner changes this list and then notifies the adapter; nothing
     * here copies or edits it.
     */
    private ArrayList<HashMap<String, String>> collectdetails;
    private ItemClickListener clickListener;
    public DeliveryAdapter(ArrayList<HashMap<String, String>> collectdetails) {
        this.collectdetails = collectdetails;
    }
    @Override
    public DeliveryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.collectionitem, parent, false);
        return new DeliveryAdapter.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(DeliveryAdapter.ViewHolder holder, final int position) {
        // Keys must match those the owner puts in each map; a missing key gives null from
        // HashMap.get.
        holder.tripId.setText(collectdetails.get(position).get("TripPlanNo"));
        holder.locationId.setText(collectdetails.get(position).get("LocationID"));
        holder.addressID.setText(collectdetails.get(position).get("Address"));
        holder.contactnameId.setText(collectdetails.get(position).get("ContactName"));
        holder.phonenoId.setText(collectdetails.get(position).get("ContactNo"));
        // These three views are hidden on every bind, so no row shown by this adapter ever
        // displays them.
        holder.typeId.setVisibility(View.GONE);
        holder.lbllocationname.setVisibility(View.GONE);
        holder.locationnameId.setVisibility(View.GONE);
            }
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView tripId, locationId, addressID, contactnameId, phonenoId, typeId,lbllocationname,locationnameId;
        private ViewHolder(View itemView) {
            super(itemView);
            tripId = (TextView) itemView.findViewById(R.id.tripId);
            locationId = (TextView) itemView.findViewById(R.id.locationId);
            addressID = (TextView) itemView.findViewById(R.id.addressID);
            contactnameId = (TextView) itemView.findViewById(R.id.contactnameId);
            phonenoId = (TextView) itemView.findViewById(R.id.phonenoId);
            typeId = (TextView) itemView.findViewById(R.id.typeId);
            lbllocationname = (TextView) itemView.findViewById(R.id.lbllocationname);;
            locationnameId = (TextView) itemView.findViewById(R.id.locationnameId);
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // The position is read at tap time; a row that has just been removed gives NO_POSITION
            // (-1).
            if (clickListener != null) clickListener.onClick(v, getAdapterPosition());
        }
    }
    @Override
    public int getItemCount() {
        return  collectdetails.size();
    }
    public void setClickListener(ItemClickListener itemClickListener) {
        // Optional; with no listener set, taps do nothing.
        this.clickListener = itemClickListener;
    }
}
