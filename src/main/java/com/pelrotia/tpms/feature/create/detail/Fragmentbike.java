/*
 * Builds two check boxes in code, places them over a bike image after the container's first
 * layout, and records the ticked box numbers in tick order. onCreateView creates the boxes and the
 * list and registers a local broadcast receiver for the reset action; onDestroyView unregisters
 * it. A one-shot global layout listener sizes the image from the container width and adds the
 * boxes to the overlay container. Each click updates the list and reports it with part code 2,
 * while a reset broadcast unticks the boxes and empties the list without calling the callback.
 */
package com.pelrotia.tpms.feature.create.detail;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import me.draridor.chopsticks.U;

public class Fragmentbike extends Fragment implements View.OnClickListener {
    RelativeLayout rl_container_part_bike,rl_container_part_bike_create;
    ImageView img_create_detail_part_bike;
    List<CheckBox> boxes;
    /**
     * Ticked numbers in tick order; this same list object is passed to the callback, so later
     * changes show through to the listener.
     */
    List<Integer> list;
    BroadcastReceiver receiver;
    IntentFilter filter;
    /**
     * The listener passed to newInstance, for this instance alone.
     */
    public TiresConfigurationListener callback;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_part_bike,container,false);
        rl_container_part_bike=view.findViewById(R.id.rl_container_part_bike);
        // The listener needs real sizes, which exist only after the returned view is attached and
        // laid out.
        rl_container_part_bike.getViewTreeObserver().addOnGlobalLayoutListener(createGlobalLayoutListener());
        rl_container_part_bike_create=view.findViewById(R.id.rl_container_part_bike_create);
        img_create_detail_part_bike=view.findViewById(R.id.img_create_detail_part_bike);
        boxes=new ArrayList<CheckBox>();
        for (int i=0;i<2;i++){
            // No parent yet, so onGlobalLayout can add each box to the overlay container.
            CheckBox box=(CheckBox)inflater.inflate(R.layout.checkbox_create,null);
            // Ids 0 and 1 equal the box positions, which onClick uses to find the clicked box.
            box.setId(i);
            box.setOnClickListener(this);
            boxes.add(box);
        }
        list=new ArrayList<>();
        filter=new IntentFilter(Constants.ACTION.reset_create);
        receiver=createBroadReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,filter);
        return view;
    }
    private BroadcastReceiver createBroadReceiver(){
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                // Only the reset action is acted on, matching the single action in filter.
                if (Constants.ACTION.reset_create.equals(action)){
                    resetView();
                }
            }
        };
    }
    private void resetView(){
        // Runs on the main thread because it changes views; the list is cleared in the same
        // Runnable so it matches the unticked boxes.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (CheckBox checkBox:boxes){
                    checkBox.setChecked(false);
                    checkBox.setText("?");
                }
                list.clear();
            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null==receiver){
            return;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    public static Fragmentbike newInstance(TiresConfigurationListener listener){
        Fragmentbike fragment=new Fragmentbike();
        fragment.callback=listener;
        return fragment;
    }

    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener(){
        return  new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width=rl_container_part_bike.getWidth();
                int height=rl_container_part_bike.getHeight();
                U.log(Fragmentbike.class.getSimpleName(),"width, height="+rl_container_part_bike.getWidth()+","+rl_container_part_bike.getHeight());
                // Example: a container 1000 px wide gives heightDesire 800.
                int heightDesire=(int)( 0.8f*width);
                ViewGroup.LayoutParams lp =img_create_detail_part_bike.getLayoutParams();
                int widthImage=img_create_detail_part_bike.getWidth();
                int heightImage=img_create_detail_part_bike.getHeight();
                U.log(Fragmentbike.class.getSimpleName(),"widthImage, heightImage="+widthImage+","+heightImage);
                // Keeps the image's aspect ratio: a 400x200 image with heightDesire 800 becomes
                // 1600 wide.
                int widthDesire=(int)((heightDesire/(float) heightImage*1f)*widthImage);
                U.log(Fragmentbike.class.getSimpleName(),"widthDesire, heightDesire="+widthDesire+","+heightDesire);
                lp.width=widthDesire;
                lp.height=heightDesire;
                img_create_detail_part_bike.setLayoutParams(lp);
                int offsetX=(int) (widthDesire/4.0f);
                // With the 1600x800 example each box is 400 by 200 before the 0.8 scale below.
                int offsetY=(int)(heightDesire/4.0f);
                U.log(Fragmentbike.class.getSimpleName(),"offsetX, offsetY="+offsetX+","+offsetY);
                int margin=(int)(0.05f*heightDesire);
                int offsetY1=heightDesire-offsetY*2-margin;
                int offsetY2=heightDesire-offsetY*1-margin;
                for (int i=0;i<boxes.size();i++){
                    CheckBox b=boxes.get(i);
                    b.setText("?");
                    b.setWidth(offsetX);
                    b.setHeight(offsetY);
                    if (i==0||i==1){
                        // Both boxes sit halfway down the image, y = 400 in the example.
                        b.setY(heightDesire/2f);
                        if (i==1){
                            // Box 1 moves to x = 1200 in the example, while box 0 keeps its
                            // default x.
                            b.setX(offsetX*3);
                        }

                    }else if (i>=2&&i<6){
                        b.setX(offsetX*(i-2));
                        b.setY(offsetY1);
                    }else if (i>=6&&i<10){
                        b.setX(offsetX*(i-6));
                        b.setY(offsetY2);
                    }
                    // Scaling is about the pivot, so the boxes look smaller without changing the
                    // sizes set above.
                    b.setScaleX(0.8f);
                    b.setScaleY(0.8f);
                    rl_container_part_bike_create.addView(b);
                }
                // One pass only; running again would add boxes that already have a parent, which
                // throws.
                rl_container_part_bike.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    @Override
    public void onClick(View v) {
        CheckBox cb=(CheckBox)v;
                // The checked state is already toggled when onClick runs, so this tells tick from
                // untick.
                if (cb.isChecked()) {
            for (CheckBox box : boxes) {
                if (cb.getId() == box.getId()) {
                    int index = boxes.indexOf(box) + 1;
                    cb.setText(String.valueOf(index));
                    // Ticking box 2 then box 1 gives [2, 1].
                    list.add(index);
                }
            }
        } else {
            for (CheckBox box : boxes) {
                if (cb.getId() == box.getId()) {
                    int index = boxes.indexOf(box) + 1;
                    // Position of the box's number in the list; unticking 2 from [2, 1] gives 0.
                    int index2 = list.indexOf(index);
                    cb.setText("?");
                    // Removes by position because index2 is an int, so [2, 1] becomes [1].
                    list.remove(index2);
                }
            }
        }
        if (callback!=null){
            callback.onVehicleTiresConfigured(2,list);
        }
        U.log(Fragmentbike.class.getSimpleName(),"result = "+new Gson().toJson(list));
    }

}
