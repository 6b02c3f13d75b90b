/*
 * Supplies the home grid with one cell per title, showing icons[i] and imageTitle[i] from the two
 * arrays handed to the constructor; the title array sets the cell count, and each position's id is
 * simply its index. Views handed back by the grid are reused, and only their icon and text are
 * reset for the new position.
 */
package scm.naqel.com.naqelscm.MainPage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import scm.naqel.com.naqelscm.R;

class MainPageCellAdapter extends BaseAdapter {
    private Context context;
    private String[] imageTitle;
    private int[] icons;
    MainPageCellAdapter (Context c, int[] image, String[] imgTitle) {

        context = c;
        icons = image;
        imageTitle = imgTitle;
    }

    @Override
    public int getCount() {
        // Count comes from the titles only, so icons must be at least this long.
        return imageTitle.length;
    }

    @Override
    public Object getItem(int i) {
        return imageTitle[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.mainpagecell, null);
        }
        ImageView imageView = (ImageView)view.findViewById(R.id.icons);
        TextView title = (TextView)view.findViewById(R.id.imageTitle);

        imageView.setImageResource(icons[i]);
        title.setText(imageTitle[i]);

        return view;
    }
}
