/*
 * Feeds a spinner from a list of maps, showing each entry's Description in the items_view layout
 * for both the closed view and the drop-down. It keeps the caller's list instead of a copy of it,
 * so changes show after notifyDataSetChanged.
 */
package scm.naqel.com.naqelscm.POC;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import scm.naqel.com.naqelscm.R;

public class SpinnerAdapder extends BaseAdapter {
    private ArrayList<HashMap<String,String>> itemlist;
    private Context context;
    LayoutInflater flater;

    public SpinnerAdapder(ArrayList<HashMap<String,String>> itemlist, Context context) {
        this.itemlist=itemlist;
        this.context=context;
    }

    @Override
    public int getCount() {

        return itemlist.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem gives null and getItemId gives 0 for every position, so callers read the
        // selection by indexing the same list with the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return rowview(convertView,position);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return rowview(convertView,position);
    }

    /**
     * A recycled convertView keeps its ViewHolder in the tag, which saves the findViewById lookup.
     * New rows are inflated with no parent.
     */
    private View rowview(View convertView , int position){

        ViewHolder holder= null;
        View rowview = convertView;
        if (rowview==null) {
            holder = new ViewHolder();
            flater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            rowview = flater.inflate(R.layout.items_view, null, false);
            holder.textview = (TextView) rowview.findViewById(R.id.text1);
            rowview.setTag(holder);
        }else {
            holder = (ViewHolder) rowview.getTag();
        }

        // An entry without a Description shows empty text, since TextView treats null as empty.
        holder.textview.setText(itemlist.get(position).get("Description"));
        return rowview;
    }
    class ViewHolder{
        private TextView textview;
    }
}
