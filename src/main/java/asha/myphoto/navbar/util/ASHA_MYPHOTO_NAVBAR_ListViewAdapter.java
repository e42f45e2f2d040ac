/*
 * Adapter that shows, for each font name in the array, the same selfont string rendered in that
 * font. getView inflates a new row and loads the typeface from the assets on every call.
 */
package asha.myphoto.navbar.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import asha.myphoto.navbar.R;

public class ASHA_MYPHOTO_NAVBAR_ListViewAdapter extends BaseAdapter {

    Context con;
    String[] arr;

    public ASHA_MYPHOTO_NAVBAR_ListViewAdapter(Context con, String[] ar) {
        this.con = con;
        this.arr = ar;
    }

    @Override
    public int getCount() {
        return arr.length;
    }

    @Override
    public Object getItem(int i) {
        return arr[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.asha_myphoto_navbar_list_item_spin, viewGroup, false);

        TextView tv = v.findViewById(R.id.tvitem);
        // The name is used verbatim in the asset path, so any spaces or capitals become part of
        // the file name, and createFromAsset throws if no such file exists.
        Typeface tf = Typeface.createFromAsset(con.getAssets(), "fonts/" + arr[i] + ".ttf");
        tv.setTypeface(tf);
        tv.setText(R.string.selfont);
        return v;
    }
}
