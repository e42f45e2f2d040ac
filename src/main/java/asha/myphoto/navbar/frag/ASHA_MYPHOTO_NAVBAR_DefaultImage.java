/*
 * Lists the bitmaps loaded from the "defimage" asset folder and manages a switch that stores an
 * image flag through ASHA_MYPHOTO_NAVBAR_Sp. onCreateView binds the views, and then init loads the
 * list synchronously, restores the switch from the stored flag and wires the listeners. Tapping a
 * row hands that bitmap to ASHA_MYPHOTO_NAVBAR_ImageEdit through static fields of
 * ASHA_MYPHOTO_NAVBAR_Constant. Toggling the switch passes either
 * ASHA_MYPHOTO_NAVBAR_Helper.getSpBitmap or null to
 * ASHA_MYPHOTO_NAVBAR_CustomService.setNavBitmap.
 */
package asha.myphoto.navbar.frag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import asha.myphoto.navbar.ASHA_MYPHOTO_NAVBAR_ImageEdit;
import asha.myphoto.navbar.R;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Constant;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_CustomService;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_DefImageAdapter;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Helper;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_RecyclerTouchListener;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Sp;

import java.util.ArrayList;

public class ASHA_MYPHOTO_NAVBAR_DefaultImage extends Fragment {

    RecyclerView rcv;
    ArrayList<Bitmap> al=new ArrayList<>();
    Context context;
    ASHA_MYPHOTO_NAVBAR_DefImageAdapter adapter;
    TextView tvnothing;
    ProgressBar pbar;
    Switch swimage;
    /**
     * Stored flag that the switch mirrors: 0 means checked and 1 means unchecked.
     */
    int image;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.asha_myphoto_navbar_frag_defimage, container, false);
        context=getActivity();
        rcv=v.findViewById(R.id.rcvdef);
        tvnothing=v.findViewById(R.id.tvnothing);
        pbar=v.findViewById(R.id.pbar);
        swimage=v.findViewById(R.id.swimage);
        init();
        return v;
    }

    private void init(){
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(mLayoutManager);
        rcv.setItemAnimator(new DefaultItemAnimator());
        rcv.setVisibility(View.GONE);
        // Top padding scales 95 px against a 1920 px tall screen, and multiplying before the
        // integer division keeps precision, so a 1080 px screen gives 95*1080/1920 = 53.
        rcv.setPadding(0, 95 * getResources().getDisplayMetrics().heightPixels/1920, 0, 0);
        pbar.setVisibility(View.VISIBLE);
        image= ASHA_MYPHOTO_NAVBAR_Sp.getInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.image);
        // The switch is set before its listener is attached at the end of init, so restoring it
        // here does not re-save the flag or call setNavBitmap.
        if(image==0){
            swimage.setChecked(true);
        }else{
            swimage.setChecked(false);
        }
        // This load runs synchronously on the UI thread before the progress bar is hidden again,
        // and an empty result shows tvnothing instead of the list.
        al= ASHA_MYPHOTO_NAVBAR_Helper.getAssetFolderImage(context, "defimage");
        if(al.size()==0){
            tvnothing.setVisibility(View.VISIBLE);
            rcv.setVisibility(View.GONE);
        }else {
            tvnothing.setVisibility(View.GONE);
            adapter = new ASHA_MYPHOTO_NAVBAR_DefImageAdapter(context, al);
            rcv.setAdapter(adapter);
            rcv.setVisibility(View.VISIBLE);
        }
        pbar.setVisibility(View.GONE);

        rcv.addOnItemTouchListener(new ASHA_MYPHOTO_NAVBAR_RecyclerTouchListener(context, rcv, new ASHA_MYPHOTO_NAVBAR_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Bitmap b=al.get(position);
                // The listener fires only if the switch was unchecked; in that case it stores 0
                // and pushes the getSpBitmap result to setNavBitmap before the editor opens.
                swimage.setChecked(true);
                // The bitmap reaches ASHA_MYPHOTO_NAVBAR_ImageEdit only through these static
                // fields, not through the Intent, so they are set before startActivity.
                ASHA_MYPHOTO_NAVBAR_Constant.from=1;
                ASHA_MYPHOTO_NAVBAR_Constant.preview=b;
                startActivity(new Intent(context, ASHA_MYPHOTO_NAVBAR_ImageEdit.class));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        swimage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking leaves bitmap null, so setNavBitmap receives null and 1 is saved,
                // while checking fetches a bitmap from getSpBitmap and saves 0.
                Bitmap bitmap = null;
                if(isChecked){
                    image=0;
                    bitmap= ASHA_MYPHOTO_NAVBAR_Helper.getSpBitmap(context);
                }else{
                    image=1;
                }
                ASHA_MYPHOTO_NAVBAR_CustomService.setNavBitmap(bitmap);
                ASHA_MYPHOTO_NAVBAR_Sp.saveInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.image, image);
            }
        });
    }

    /**
     * Saves i under Constant.showcolor in the same Constant.prefname group as the image flag.
     */
    public void changeShowcolor(int i){
        ASHA_MYPHOTO_NAVBAR_Sp.saveInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.showcolor, i);
    }

}
