/*
 * Shows saved images in a vertical list with pull-to-refresh; ASHA_MYPHOTO_NAVBAR_Helper.getData
 * loads them in the background. loadIt starts a LoadTask whose background step writes the result
 * into the static ASHA_MYPHOTO_NAVBAR_Constant.aldata. The completion callback then reads that
 * list back on the UI thread, rebuilds the adapter and toggles the empty message, progress bar and
 * refresh indicator. Tapping a row opens ASHA_MYPHOTO_NAVBAR_ImageEdit with the row's bitmap in
 * static fields, a long press passes the row's id to Helper.deleteData and reloads, and a swipe
 * reloads. Constant.loading is false while a load is in flight and true once its result is shown.
 */
package asha.myphoto.navbar.frag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import asha.myphoto.navbar.ASHA_MYPHOTO_NAVBAR_ImageEdit;
import asha.myphoto.navbar.R;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Constant;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Helper;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_ImageAdapter;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_ImageData;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_RecyclerTouchListener;
import asha.myphoto.navbar.util.ASHA_MYPHOTO_NAVBAR_Sp;

import java.util.ArrayList;

public class ASHA_MYPHOTO_NAVBAR_RecentImage extends Fragment {

    RecyclerView rcv;
    Context context;
    ArrayList<ASHA_MYPHOTO_NAVBAR_ImageData> al=new ArrayList<>();
    ASHA_MYPHOTO_NAVBAR_ImageAdapter adapter;
    ProgressBar pbar;
    TextView tvnothing;
    SwipeRefreshLayout swipe;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.asha_myphoto_navbar_frag_recentimage, container, false);
        context=getActivity();
        rcv=v.findViewById(R.id.rcvsaved);
        tvnothing=v.findViewById(R.id.tvnothing);
        pbar=v.findViewById(R.id.pbar);
        swipe=v.findViewById(R.id.swipe);
        init();
        return v;
    }

    private void init(){
        final RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rcv.setLayoutManager(mLayoutManager);
        rcv.setItemAnimator(new DefaultItemAnimator());
        rcv.setVisibility(View.GONE);
        // Same scaling against a 1920 px reference height, so a 1280 px screen gets 95*1280/1920 =
        // 63 px of top padding.
        rcv.setPadding(0, 95 * getResources().getDisplayMetrics().heightPixels/1920, 0, 0);
        // The first load starts before the touch and refresh listeners are attached, and the list
        // stays GONE until onFinished shows it.
        loadIt();
        rcv.addOnItemTouchListener(new ASHA_MYPHOTO_NAVBAR_RecyclerTouchListener(context, rcv, new ASHA_MYPHOTO_NAVBAR_RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes the list last installed by onFinished, which is the same list
                // the adapter was built from, so rows and data line up.
                Bitmap b=al.get(position).getBitmap();
                int id=al.get(position).getId();
                // The bitmap is passed through these static fields rather than Intent extras, so
                // they are set before startActivity.
                ASHA_MYPHOTO_NAVBAR_Constant.from=1;
                ASHA_MYPHOTO_NAVBAR_Constant.preview=b;
                startActivity(new Intent(context, ASHA_MYPHOTO_NAVBAR_ImageEdit.class));
            }

            @Override
            public void onLongClick(View view, int position) {
                int id=al.get(position).getId();
                // After the delete, loadIt reloads everything instead of removing one item, so the
                // list and adapter are replaced together.
                ASHA_MYPHOTO_NAVBAR_Helper.deleteData(context, id);
                loadIt();
            }
        }));

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadIt();
            }
        });
    }

    public void changeShowcolor(int i){
        ASHA_MYPHOTO_NAVBAR_Sp.saveInt(context, ASHA_MYPHOTO_NAVBAR_Constant.prefname, ASHA_MYPHOTO_NAVBAR_Constant.showcolor, i);
    }

    public void loadIt(){
        new LoadTask(context, new LoadTask.OnFinished() {
            @Override
            public void onFinished() {
                // Runs on the UI thread from onPostExecute and reads the shared aldata rather than
                // a task result, so it shows whatever the most recent background load stored.
                ASHA_MYPHOTO_NAVBAR_Constant.loading=true;
                al=ASHA_MYPHOTO_NAVBAR_Constant.aldata;
                if(al.size()==0){
                    tvnothing.setVisibility(View.VISIBLE);
                    rcv.setVisibility(View.GONE);
                }else{
                    tvnothing.setVisibility(View.GONE);
                    adapter=new ASHA_MYPHOTO_NAVBAR_ImageAdapter(context, al);
                    rcv.setAdapter(adapter);
                    rcv.setVisibility(View.VISIBLE);
                }
                pbar.setVisibility(View.GONE);
                // Stops the pull-to-refresh spinner once the data is shown, whichever path started
                // this load.
                if(swipe.isRefreshing()){
                    swipe.setRefreshing(false);
                }
            }
        }).execute();
    }

    /**
     * The task is static and holds only the Context it is given; it reports completion through
     * OnFinished instead of returning data, and the result travels through Constant.aldata.
     */
    private static class LoadTask extends AsyncTask<Void, Void, Void>{
        Context context;
        OnFinished of;

        public LoadTask(Context con, OnFinished onFinished){
            this.context=con;
            this.of=onFinished;
        }

        public interface OnFinished{
            void onFinished();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared on the UI thread before the background work starts, and set back to true in
            // the completion callback.
            ASHA_MYPHOTO_NAVBAR_Constant.loading=false;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread, so it touches no views, and the static list is replaced
            // wholesale rather than modified.
            ASHA_MYPHOTO_NAVBAR_Constant.aldata=ASHA_MYPHOTO_NAVBAR_Helper.getData(context);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            of.onFinished();
        }
    }
}
