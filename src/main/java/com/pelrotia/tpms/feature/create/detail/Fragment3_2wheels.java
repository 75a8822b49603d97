/*
 * Builds three check boxes in code, places them over the trailer image after the container's first
 * layout, and keeps a list of the box numbers that are ticked. onCreateView creates the boxes and
 * the list and registers a local broadcast receiver. A one-shot global layout listener then sizes
 * the image from the container width and adds the boxes to the overlay container. Each click
 * updates the list and passes it to the callback, while a reset broadcast unticks every box and
 * empties the list without calling the callback.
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

/**
 * Trailer layout with three numbered check boxes drawn over an image. The numbers the user ticks
 * are reported in tick order through the callback, with part code 6.
 */
public class Fragment3_2wheels extends Fragment implements View.OnClickListener {
    RelativeLayout rl_container_part_trailer,rl_container_part_trailer_create;
    ImageView img_create_detail_part_trailer;
    /**
     * Boxes in creation order; a box's position here plus one is the number shown on it and stored
     * in list.
     */
    List<CheckBox> boxes;
    /**
     * The same list object is handed to the callback on every click, so later clicks and resets
     * change what the listener already holds.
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
        View view=inflater.inflate(R.layout.fragment_part_trailer,container,false);
        rl_container_part_trailer=view.findViewById(R.id.rl_container_part_trailer);
        // Layout happens only after the returned view is attached, so the boxes created below
        // already exist when this listener runs.
        rl_container_part_trailer.getViewTreeObserver().addOnGlobalLayoutListener(createGlobalLayoutListener());
        rl_container_part_trailer_create=view.findViewById(R.id.rl_container_part_trailer_create);
        img_create_detail_part_trailer=view.findViewById(R.id.img_create_detail_part_trailer);
        boxes=new ArrayList<CheckBox>();
        for (int i=0;i<3;i++){
            // Inflated with no parent so each box can be added to the overlay container later, in
            // onGlobalLayout.
            CheckBox box=(CheckBox)inflater.inflate(R.layout.checkbox_create,null);
            // Ids 0 to 2 equal the box positions, which onClick uses to match the clicked view to
            // its entry in boxes.
            box.setId(i);
            box.setOnClickListener(this);
            boxes.add(box);
        }
        list=new ArrayList<>();
        filter=new IntentFilter(Constants.ACTION.reset_create);
        receiver=createBroadcastReceiver();
        // Registered on every onCreateView and unregistered in onDestroyView, so each view
        // lifetime holds exactly one registration.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,filter);
        return view;

    }

    private BroadcastReceiver createBroadcastReceiver(){
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action=intent.getAction();
                if (Constants.ACTION.reset_create.equals(action)){
                    resetView();
                }

            }
        };
    }
    private void resetView(){
        // Posted to the main thread because it changes views; the list is cleared in the same
        // Runnable so it stays in step with the boxes.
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

    public static Fragment3_2wheels newInstance(TiresConfigurationListener listener){
        Fragment3_2wheels fragment=new Fragment3_2wheels();
        // Kept in a field rather than the arguments Bundle, so an instance made through the no-arg
        // constructor has a null callback, which onClick checks.
        fragment.callback=listener;
        return fragment;
    }

    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener(){
        return  new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width=rl_container_part_trailer.getWidth();
                int height=rl_container_part_trailer.getHeight();
                U.log(Fragment3_2wheels.class.getSimpleName(),"width, height="+rl_container_part_trailer.getWidth()+","+rl_container_part_trailer.getHeight());
                // Example: a container 1000 px wide gives heightDesire 900.
                int heightDesire=(int)( 0.9f*width);
                ViewGroup.LayoutParams lp =img_create_detail_part_trailer.getLayoutParams();
                int widthImage=img_create_detail_part_trailer.getWidth();
                int heightImage=img_create_detail_part_trailer.getHeight();
                U.log(Fragment3_2wheels.class.getSimpleName(),"widthImage, heightImage="+widthImage+","+heightImage);
                // Scales the image width by the same height factor, times 1.5; a 400x300 image
                // with heightDesire 900 gives (900/300*1.5)*400 = 1800.
                int widthDesire=(int)((heightDesire/(float) heightImage*1.5f)*widthImage);
                U.log(Fragment3_2wheels.class.getSimpleName(),"widthDesire, heightDesire="+widthDesire+","+heightDesire);
                lp.width=widthDesire;
                lp.height=heightDesire;
                img_create_detail_part_trailer.setLayoutParams(lp);
                int boxWidth=(int)(widthDesire/4.0f);
                // With widthDesire 1800 and heightDesire 900 the box is 450 by 180 before the 0.8
                // scale below.
                int boxHeight=(int)(heightDesire/5.0f);
                U.log(Fragment3_2wheels.class.getSimpleName(),"offsetX, offsetY="+boxWidth+","+boxHeight);
                int offsetY1=(int)(0.49f*heightDesire);
                int offsetY2=(int)(0.02f*heightDesire);
                // Second row sits below the first: 441 + 180 + 18 = 639 for heightDesire 900.
                offsetY1+=boxHeight+offsetY2;
                for (int i=0;i<boxes.size();i++){
                    CheckBox b=boxes.get(i);
                    b.setText("?");
                    b.setWidth(boxWidth);
                    b.setHeight(boxHeight);
                    if (i==0){
                        // Box 0 goes on the top row at x = 0 + 180 + 180 = 360, y = 18 in the 900
                        // example.
                        b.setX((boxWidth*i)*3+boxHeight+boxHeight);
                        b.setY(offsetY2);
                    }else if (i==1){
                        // Box 1 takes x = 450 * -0.5 + 180 = -45 in the example, so it starts left
                        // of the overlay's edge.
                        b.setX(boxWidth*(i-1.5f)+boxHeight);
                        b.setY(offsetY1);
                    }else if (i==2){
                        b.setX(boxWidth*i+boxHeight);
                        b.setY(offsetY1);
                    }

                    // Scaling is about the view's pivot, so the box shrinks visually without
                    // changing the layout size set above.
                    b.setScaleX(0.8f);
                    b.setScaleY(0.8f);
                    rl_container_part_trailer_create.addView(b);
                }
                // Removed after the first pass so the boxes are added only once; adding a box that
                // already has a parent would throw.
                rl_container_part_trailer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    @Override
    public void onClick(View v) {
        CheckBox cb=(CheckBox)v;
        // Checked state has already been toggled by the time onClick runs, so isChecked tells
        // whether this click ticked or unticked the box.
        if (cb.isChecked()) {
            for (CheckBox box : boxes) {
                if (cb.getId() == box.getId()) {
                    int index = boxes.indexOf(box) + 1;
                    cb.setText(String.valueOf(index));
                    // Appending keeps tick order: ticking box 3 then box 1 gives [3, 1].
                    list.add(index);
                }
            }
        } else {
            for (CheckBox box : boxes) {
                if (cb.getId() == box.getId()) {
                    int index = boxes.indexOf(box) + 1;
                    // Finds where the number sits in the list; unticking 3 from [3, 1] gives
                    // position 0.
                    int index2 = list.indexOf(index);
                    cb.setText("?");
                    // index2 is an int, so this removes by position, not by value; [3, 1] becomes
                    // [1].
                    list.remove(index2);
                }
            }
        }
        if (callback!=null){
            callback.onVehicleTiresConfigured(6,list);
        }
        Gson gson=new Gson();

        U.log(Fragment3_2wheels.class.getSimpleName(),"result = "+gson.toJson(list));
    }

}
