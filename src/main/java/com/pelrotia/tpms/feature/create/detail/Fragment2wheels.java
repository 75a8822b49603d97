/*
 * Shows the two-position vehicle image with a tick box over each tire and reports the ticked
 * positions to the host screen. The boxes are made in onCreateView but placed only once the
 * container has a size, by a one-shot global layout listener that scales from the container width.
 * Each click updates the 1-based position list and hands it to the callback with layout code 10. A
 * reset_create local broadcast, registered in onCreateView and unregistered in onDestroyView,
 * unticks every box and empties the list in place.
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

public class Fragment2wheels extends Fragment implements View.OnClickListener{
    RelativeLayout rl_container_part_head,rl_container_part_head_create;
    ImageView img_create_detail_part_head;
    /**
     * The listener passed to newInstance, for this instance alone.
     */
    public TiresConfigurationListener callback;
    /**
     * 1-based positions in the order they were ticked. The same list object goes to the callback,
     * so its holder sees later changes.
     */
    List<Integer> list;
    /**
     * The box at index i gets view id i and stands for position i + 1.
     */
    List<CheckBox> boxes;
    BroadcastReceiver receiver;
    IntentFilter filter;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_head,container,false);
        rl_container_part_head = view.findViewById(R.id.rl_container_part_head);
        rl_container_part_head.getViewTreeObserver().addOnGlobalLayoutListener(createGlobalLayoutListener());
        rl_container_part_head_create = view.findViewById(R.id.rl_container_part_head_create);
        img_create_detail_part_head = view.findViewById(R.id.img_create_detail_part_head);
        boxes = new ArrayList<>();
        for(int i=0;i<2;i++){
            // Inflated with no parent, because the boxes are attached to
            // rl_container_part_head_create only inside the layout listener.
            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.checkbox_create,null);
            checkBox.setId(i);
            checkBox.setOnClickListener(this);
            boxes.add(checkBox);
        }
        list = new ArrayList<>();
        filter = new IntentFilter(Constants.ACTION.reset_create);
        receiver = createBroadReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,filter);
        return view;
    }

    private BroadcastReceiver createBroadReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Constants.ACTION.reset_create.equals(action)) {
                    resetView();
                }
            }
        };
    }

    private void resetView() {
        // Unticks and relabels each box, then clears the list in place without calling the
        // callback. A holder of the same list reference sees it empty.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (CheckBox box: boxes) {
                    box.setChecked(false);
                    box.setText("?");
                }
                list.clear();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver==null){
            return;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    public static Fragment2wheels newInstance(TiresConfigurationListener listener) {
        Fragment2wheels fragment = new Fragment2wheels();
        // The callback is set only here; if the fragment is built any other way, clicks only
        // update and log the list.
        fragment.callback = listener;
        return fragment;
    }

    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Sets the image height to 0.8 of the container width and scales its width by the
                // same factor, so its aspect ratio is kept. For example, a 400-pixel container and
                // a 200x160 image give heightDesire 320 and widthDesire 400.
                int w = rl_container_part_head.getWidth();
                int h = rl_container_part_head.getHeight();
                U.log(Fragment2wheels.class.getSimpleName(), "width, height=" + w + "," + h);
                int heightDesire = (int) (w*0.8f);
                ViewGroup.LayoutParams params = img_create_detail_part_head.getLayoutParams();
                int widthImage = img_create_detail_part_head.getWidth();
                int heightImage = img_create_detail_part_head.getHeight();
                U.log(Fragment2wheels.class.getSimpleName(), "widthImage, heightImage=" + widthImage + "," + heightImage);
                int widthDesire = (int) (widthImage*(heightDesire/(heightImage*1.0f))*1f);
                U.log(Fragment2wheels.class.getSimpleName(), "widthDesire, heightDesire=" + widthDesire + "," + heightDesire);
                params.width =widthDesire;
                params.height = heightDesire;
                img_create_detail_part_head.setLayoutParams(params);
                // Each box is a quarter of the scaled image in each direction: 100 by 80 in the
                // example.
                int offsetX = (int) (widthDesire/4f);
                int offsetY = (int) (heightDesire/4f);
                U.log(Fragment2wheels.class.getSimpleName(), "offsetX, offsetY=" + offsetX + "," + offsetY);
                int checkboxWidth = offsetX;
                int marginBottom = (int) (0.05f * heightDesire);
                int bottom1 = heightDesire - offsetY * 2 - marginBottom;
                int bottom2 = heightDesire - offsetY * 1 - marginBottom;
                for (int i = 0; i < boxes.size(); i++) {
                    CheckBox checkBox = boxes.get(i);
                    checkBox.setText("?");
                    checkBox.setWidth(offsetX);
                    checkBox.setHeight(offsetY);
                    // Both boxes sit at half the image height, 160 in the example. Box 0 keeps x
                    // 0, and box 1 moves three box widths across, to x 300.
                    if (i == 0||i==1) {
                        checkBox.setY((0.5f * heightDesire));
                        if (i==1){
                            checkBox.setX(offsetX*3);
                        }
                    } else if (i >= 2 && i < 6) {
                        checkBox.setX((i - 2) * checkboxWidth);
                        checkBox.setY(bottom1);

                    } else if (i >= 6 && i < 10) {
                        checkBox.setX((i - 6) * checkboxWidth);
                        checkBox.setY(bottom2);
                    }
                    // Draws each box at 80% of its size around its centre, without changing the
                    // size it takes in the layout.
                    checkBox.setScaleX(0.8f);
                    checkBox.setScaleY(0.8f);
                    rl_container_part_head_create.addView(checkBox);
                }
                // Removed after the first pass, so the boxes are positioned and added only once;
                // adding a view that already has a parent would throw.
                rl_container_part_head.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        };
    }

    @Override
    public void onClick(View v) {
        CheckBox box = (CheckBox)v;
        // isChecked already holds the new state when onClick runs, so a box just ticked is
        // labelled with its position and that position is appended.
        if (box.isChecked()){
            for (CheckBox bx:boxes){
                if (box.getId()==bx.getId()){
                    int i = boxes.indexOf(bx)+1;
                    box.setText(String.valueOf(i));
                    list.add(i);
                }
            }
        }else {
            for (CheckBox bx:boxes){
                if (box.getId()==bx.getId()){
                    int i = boxes.indexOf(bx)+1;
                    // The index is looked up first because List.remove(int) removes by index, not
                    // by value: with [2, 1], unticking position 1 removes index 1.
                    int index = list.indexOf(i);
                    box.setText("?");
                    list.remove(index);
                }
            }
        }
        if (callback!=null) {
            // Code 10 matches the case in ActivityCreateDetail that creates this fragment.
            callback.onVehicleTiresConfigured(10,list);
        }
        U.log(Fragment2wheels.class.getSimpleName(), "result = " + new Gson().toJson(list));
    }
}
