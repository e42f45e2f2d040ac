/*
 * Binds a list of Bitmaps into a RecyclerView, one card per bitmap, using the image-item layout.
 * Every card gets the same width, height and bottom gap, scaled from the screen size read in the
 * constructor.
 */
package asha.myphoto.navbar.util;

import android.content.Context;
import android.graphics.Bitmap;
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

public class ASHA_MYPHOTO_NAVBAR_DefImageAdapter extends RecyclerView.Adapter<ASHA_MYPHOTO_NAVBAR_DefImageAdapter.MyViewHolder> {

    Context context;
    int height, width;
    ArrayList<Bitmap> al;

    /**
     * The list is kept by reference, so changes to it show up after the adapter is notified. The
     * screen size is read only once, so a later rotation keeps the old card sizes.
     */
    public ASHA_MYPHOTO_NAVBAR_DefImageAdapter(Context con, ArrayList<Bitmap> alist) {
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

        // Multiplying before dividing keeps integer precision. On a 720×1280 screen the card is
        // 720*974/1080 = 649 by 1280*116/1920 = 77 with a gap of 1280*95/1920 = 63; on a 1080×1920
        // screen it is exactly 974 by 116 with a gap of 95.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width * 974 / 1080, height * 116 / 1920);

        param.gravity = Gravity.CENTER_HORIZONTAL;
        param.setMargins(0, 0, 0, height * 95 / 1920);
        holder.cv.setLayoutParams(param);
        holder.iv.setImageBitmap(al.get(pos));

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
