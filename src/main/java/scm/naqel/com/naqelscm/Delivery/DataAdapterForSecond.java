/*
 * Shows a list of ASN entries, each with a checkbox whose ticks feed the static selection lists
 * held in SecondFragment. Binding starts a background task that parses the row's "ischecked" value
 * and sets the checkbox when the task finishes. The box's listener then writes "1" or "0" back
 * into the same row map, adds or removes the row's position and ASN number in SecondFragment's
 * lists, and updates its total count label. The row position reaches that listener through the
 * checkbox tag, which onBindViewHolder refreshes on every bind. Taps on a whole row go to an
 * optional ItemClickListener.
 */
package scm.naqel.com.naqelscm.Delivery;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import scm.naqel.com.naqelscm.ItemClickListener;
import scm.naqel.com.naqelscm.R;

public class DataAdapterForSecond extends RecyclerView.Adapter<DataAdapterForSecond.ViewHolder> {
    /**
     * Row maps shared with the caller; "ischecked" in each map is rewritten here when a box is
     * toggled, so the caller sees the change without any copy being made.
     */
    ArrayList<HashMap<String, String>> pocdetails;
    private Activity activity;
    private ItemClickListener clickListener;
    public DataAdapterForSecond(ArrayList<HashMap<String, String>> podetails, Activity activity) {
        this.pocdetails =  podetails;
        this.activity = activity;
    }
    @Override
    public DataAdapterForSecond.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pocsecondfragmentitem, parent, false);
        return new DataAdapterForSecond.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(DataAdapterForSecond.ViewHolder holder, final int position) {
        holder.txtBarCode.setText(pocdetails.get(position).get("ASNNo"));
        // The checkbox state comes from "ischecked" through a background task. "1" checks the box,
        // any other integer clears it.
        // A task still pending from the holder's previous bind is cancelled, so a late one cannot
        // set this row's checkbox from another row's state.
        if (holder.checking != null)
            holder.checking.cancel(false);
        holder.checking = new CheckBoxChecked(holder.selected);
        StartAsyncTaskInParallel(holder.checking,
                pocdetails.get(position).get("ischecked"));
        // The tag is set after the task starts, but onPostExecute runs later on the main thread,
        // so the listener in ViewHolder reads this row's position when the task ticks or clears
        // the box.
        holder.selected.setTag(position);
    }

    /**
     * On API 11 and above the task goes to the shared thread pool, so tasks for many rows can run
     * at once; older versions only offer execute.
     */
    private void StartAsyncTaskInParallel(CheckBoxChecked checkBoxChecked, String value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            checkBoxChecked.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,value);
        }else {
            checkBoxChecked.execute(value);
        }
    }

    class CheckBoxChecked extends AsyncTask<String, Void, Integer> {
        /**
         * Held weakly so a pending task does not keep a recycled or destroyed checkbox alive; if
         * the box has been collected, the result is dropped.
         */
        private final WeakReference<CheckBox> checkBoxWeakReference;
        public CheckBoxChecked(CheckBox checkBox) {
            this.checkBoxWeakReference = new WeakReference<CheckBox>(checkBox);
        }
        @Override
        protected Integer doInBackground(String... params) {
            // The value must be an integer string; null or text such as "yes" makes parseInt
            // throw.
            int data = Integer.parseInt(params[0]);
            return data;
        }
        @Override
        protected void onPostExecute(Integer data) {
            // A cancelled result is turned into null so the checkbox is left alone.
            if (isCancelled()) {
                data=null;
            }
            if (checkBoxWeakReference!=null) {
                CheckBox checkBox= checkBoxWeakReference.get();
                if (checkBox!=null && data!=null) {
                    // Example: "1" ticks the box, while "0" or "2" clears it.
                    if(data==1){
                        checkBox.setChecked(true);
                    }else {
                        checkBox.setChecked(false);
                    }
                }
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView txtBarCode;
        private CheckBox selected;
        private CheckBoxChecked checking;
        private ViewHolder(View itemView) {
            super(itemView);
            txtBarCode = (TextView) itemView.findViewById(R.id.txtWaybilll);
            selected = (CheckBox) itemView.findViewById(R.id.selected);
            selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Ticking stores "1" and adds the position and ASN number, and clearing stores
                    // "0" and removes them, so the count shown equals the size of ScannedASNList.
                    if(b){
                        int index = (Integer) compoundButton.getTag();
                        pocdetails.get(index).put("ischecked","1");
                        SecondFragment.RemoveList.add((Integer) compoundButton.getTag());
                        SecondFragment.ScannedASNList.add(pocdetails.get((Integer) compoundButton.getTag()).get("ASNNo"));
                    }else{
                        int index = (Integer) compoundButton.getTag();
                        pocdetails.get(index).put("ischecked","0");
                        SecondFragment.RemoveList.remove((Integer) compoundButton.getTag());
                        SecondFragment.ScannedASNList.remove(pocdetails.get((Integer) compoundButton.getTag()).get("ASNNo"));
                    }
                    SecondFragment.totalscannedcount.setText(String.valueOf(SecondFragment.ScannedASNList.size()));
                }
            });
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // After the row has been removed, getAdapterPosition can return
            // RecyclerView.NO_POSITION (-1), which is passed on as is.
            if (clickListener != null) clickListener.onClick(v, getAdapterPosition());
        }
    }
    public void removeItem(int position) {
        pocdetails.remove(position);
        notifyItemRemoved(position);
        // Rebinding the rows from the removed position to the end refreshes their checkbox tags,
        // which would otherwise still hold their old positions, one higher than the new ones.
        notifyItemRangeChanged(position,pocdetails.size());
    }
    @Override
    public int getItemCount() {
        return  pocdetails.size();
    }
    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // Optional; with no listener set, row taps are ignored.
        this.clickListener = itemClickListener;
    }
}
