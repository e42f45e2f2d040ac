/*
 * Shows each image-data entry's bitmap as a card in a RecyclerView using the image-item layout.
 * The card sizes follow the same screen-proportional formulas as the plain-Bitmap adapter, from
 * the display size captured when the adapter is built.
 */
package asha.myphoto.navbar.util;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import asha.myphoto.navbar.R;

import java.util.ArrayList;

public class ASHA_MYPHOTO_NAVBAR_ImageAdapter extends RecyclerView.Adapter<ASHA_MYPHOTO_NAVBAR_ImageAdapter.MyViewHolder> {

    Context context;
    int height, width;
    ArrayList<ASHA_MYPHOTO_NAVBAR_ImageData> al;

    /**
     * The list is held by reference, and getItemCount reads its current size. Because the
     * dimensions are captured here, a rotation does not resize the cards unless a new adapter is
     * built.
     */
    public ASHA_MYPHOTO_NAVBAR_ImageAdapter(Context con, ArrayList<ASHA_MYPHOTO_NAVBAR_ImageData> alist) {
        this.context = con;
        this.al = alist;

        height = con.getResources().getDisplayMetrics().heightPixels;
        width = con.getResources().getDisplayMetrics().widthPixels;

    }

    @Override
    public int getItemCount() {
        return al.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        // Each entry supplies its own bitmap through getBitmap; a null bitmap leaves the card with
        // no image.
        holder.iv.setImageBitmap(al.get(pos).getBitmap());
        // Integer arithmetic truncates. On a 1440×2560 screen the card is 1440*974/1080 = 1298 by
        // 2560*116/1920 = 154 with a bottom gap of 2560*95/1920 = 126.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width * 974 / 1080, height * 116 / 1920);

        param.gravity = Gravity.CENTER_HORIZONTAL;
        param.setMargins(0, 0, 0, height * 95 / 1920);
        holder.cv.setLayoutParams(param);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View customview = inflater.inflate(R.layout.asha_myphoto_navbar_image_item, parent, false);
        return new MyViewHolder(customview);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        CardView cv;

        public MyViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.ivimage);
            cv = view.findViewById(R.id.cvimage);

        }

    }

}
