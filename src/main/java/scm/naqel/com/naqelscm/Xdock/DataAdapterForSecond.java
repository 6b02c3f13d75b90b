/*
 * Shows ASN rows, each with a checkbox, and keeps shared selection state in step with those boxes.
 * Ticking a box adds its position and ASN to the shared sets, updates the count label and writes
 * the row's "ischecked" flag into the first page's list. Untick reverses this. On each bind, a
 * CheckBoxChecked task parses the stored flag and sets the box in onPostExecute, which fires the
 * same listener. The position is stored as the checkbox tag so the listener can find its row. Row
 * clicks go to an optional ItemClickListener.
 */
package scm.naqel.com.naqelscm.Xdock;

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
import java.util.HashSet;

import scm.naqel.com.naqelscm.ItemClickListener;
import scm.naqel.com.naqelscm.R;

public class DataAdapterForSecond extends RecyclerView.Adapter<DataAdapterForSecond.ViewHolder>  {


    ArrayList<HashMap<String, String>> pocdetails;
    private ItemClickListener clickListener;
    private Activity activity;
    /**
     * What a tick updates: the second page's selected positions, their ASNs and count label, and
     * the first page's rows. POC's adapter points them at POC's fragments.
     */
    protected HashSet<Integer> ScannedList = SecondFragment.ScannedList;
    protected HashSet<String> ScannedASNList = SecondFragment.ScannedASNList;
    protected TextView totalscannedcount = SecondFragment.totalscannedcount;
    /**
     * Like the three fields above, this copies the static field's reference when the adapter is
     * constructed, so a list the fragment assigns later is not seen here.
     */
    protected ArrayList<HashMap<String, String>> firstpocdetails = FirstFragment.pocdetails;

    public DataAdapterForSecond(ArrayList<HashMap<String, String>> listdata, Activity activity) {
        this.pocdetails = listdata;
        this.activity = activity;
    }

    @Override
    public DataAdapterForSecond.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View listItem= layoutInflater.inflate(R.layout.pocsecondfragmentitem, parent, false);
        DataAdapterForSecond.ViewHolder viewHolder = new DataAdapterForSecond.ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DataAdapterForSecond.ViewHolder holder, int position) {
        holder.txtBarCode.setText(pocdetails.get(position).get("ASNNo"));
        // The checkbox is set from "ischecked" after a background step. Setting it fires the
        // listener below, which also updates the shared lists. The value must parse as an integer,
        // and only "1" ticks the box.
        // A task still pending from the holder's previous bind is cancelled, so a late one cannot
        // set this row's checkbox from another row's state.
        if (holder.checking != null)
            holder.checking.cancel(false);
        holder.checking = new CheckBoxChecked(holder.selected);
        StartAsyncTaskInParallel(holder.checking,pocdetails.get(position).get("ischecked"));
        // The task's onPostExecute runs later on the main thread, so this tag is in place before
        // the listener reads it. A box whose tag was never set would throw on the int cast.
        holder.selected.setTag(position);

    }

    @Override
    public int getItemCount() {
        return pocdetails.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtBarCode;
        private CheckBox selected;
        private CheckBoxChecked checking;

        private ViewHolder(View itemView) {
            super(itemView);
            txtBarCode = (TextView) itemView.findViewById(R.id.txtWaybilll);
            selected = (CheckBox) itemView.findViewById(R.id.selected);

            // The listener is created once per holder, but the holder is rebound to other
            // positions, so it reads the row from the tag instead of capturing one. HashSet
            // ignores duplicate adds, so re-ticking a row on rebind leaves the count unchanged.
            selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        setChecked("1",pocdetails.get((int) buttonView.getTag()).get("ASNNo"));
                        ScannedList.add((Integer) buttonView.getTag());
                        ScannedASNList.add(pocdetails.get((int) buttonView.getTag()).get("ASNNo"));
                    } else {
                        setChecked("0",pocdetails.get((int) buttonView.getTag()).get("ASNNo"));
                        ScannedList.remove((Integer) buttonView.getTag());
                        ScannedASNList.remove(pocdetails.get((int) buttonView.getTag()).get("ASNNo"));
                    }

                    totalscannedcount.setText(String.valueOf(ScannedList.size()));
                }
            });

            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {

            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row was removed
            // before the next layout, and that value is passed on unchanged.
            if (clickListener != null) clickListener.onClick(view, getAdapterPosition());
        }
    }

    /**
     * From Honeycomb on, plain execute runs tasks one at a time, so the thread pool is used to let
     * many rows' tasks run at once.
     */
    private void StartAsyncTaskInParallel(DataAdapterForSecond.CheckBoxChecked Task , String value) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            Task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, value);
        else
            Task.execute(value);
    }


    class CheckBoxChecked extends AsyncTask<String, Void, Integer> {

        /**
         * The task holds the checkbox weakly, so it does not keep a discarded row alive. If the
         * row has been collected, get returns null and nothing is set.
         */
        private final WeakReference<CheckBox> checkBoxWeakReference;

        public CheckBoxChecked(CheckBox checkBox) {
            this.checkBoxWeakReference = new WeakReference<CheckBox>(checkBox);
        }

        @Override
        protected Integer doInBackground(String... params) {

            int check = Integer.parseInt(params[0]);

            return check;

        }

        @Override
        protected void onPostExecute(Integer check) {

            // With check cleared, the box keeps its current state.
            if (isCancelled()) {
                check = null;
            }
            if (checkBoxWeakReference != null) {
                final CheckBox checkBox = checkBoxWeakReference.get();
                if (checkBox != null) {
                    if (check != null) {
                        // CompoundButton fires the listener only when the state actually changes,
                        // so a box already matching the flag leaves the shared sets and label
                        // untouched.
                        if(check == 1)
                            checkBox.setChecked(true);
                        else
                            checkBox.setChecked(false);
                    }
                }
            }
        }
    }
    /**
     * This works the same as removal in the first adapter. Stored checkbox tags are not renumbered
     * until the affected rows rebind.
     */
    public void removeItem(int position) {
        pocdetails.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, pocdetails.size());
    }


    @Override
    public int getItemViewType (int position) {
        return super.getItemViewType(position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    /**
     * Scans the first page's list in order and updates only the first map whose "ASNNo" equals
     * ASNNumber. If nothing matches, nothing changes. A map with no "ASNNo" throws a
     * NullPointerException at the equals call.
     */
    private void setChecked(String isChecked, String ASNNumber){

        for (int i=0; i<firstpocdetails.size(); i++){

            if (firstpocdetails.get(i).get("ASNNo").equals(ASNNumber)){
                firstpocdetails.get(i).put("ischecked", isChecked);
                return;
            }

        }

    }


}
