/*
 * Shows the full vehicle image with three tick boxes and reports the ticked 1-based positions to
 * the host with layout code 16. The boxes are created in onCreateView, then placed and attached
 * once by a global layout listener that works from the container width. Clicks add or remove
 * positions and pass the list to the callback. The reset_create local broadcast, registered in
 * onCreateView and unregistered in onDestroyView, clears the boxes and the list.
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

public class Fragment3_1wheels extends Fragment implements View.OnClickListener{
    RelativeLayout rl_container_part_all, rl_container_part_all_create;
    ImageView img_create_detail_part_all;
    /**
     * The listener passed to newInstance, for this instance alone.
     */
    public TiresConfigurationListener callback;
    /**
     * Positions in tick order, shared by reference with whatever the callback stores.
     */
    List<Integer> list;
    List<CheckBox> boxes;
    IntentFilter filter;
    BroadcastReceiver receiver;
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_all,container,false);
        rl_container_part_all = view.findViewById(R.id.rl_container_part_all);
        rl_container_part_all.getViewTreeObserver().addOnGlobalLayoutListener(createGlobalLayoutListener());
        rl_container_part_all_create = view.findViewById(R.id.rl_container_part_all_create);
        img_create_detail_part_all = view.findViewById(R.id.img_create_detail_part_all);
        boxes = new ArrayList<>();
        // The box at index i gets view id i and stands for position i + 1, for indexes 0 to 2.
        for(int i=0;i<3;i++){
            CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.checkbox_create,null);
            checkBox.setId(i);
            checkBox.setOnClickListener(this);
            boxes.add(checkBox);
        }
        list = new ArrayList<>();
        filter = new IntentFilter(Constants.ACTION.reset_create);
        receiver = createBroadcastReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private BroadcastReceiver createBroadcastReceiver() {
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
        // Unticks each box and clears the list in place; the callback is not told, but a holder of
        // the same list sees it empty.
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

    public static Fragment3_1wheels newInstance(TiresConfigurationListener listener) {
        Fragment3_1wheels fragment = new Fragment3_1wheels();
        fragment.callback = listener;
        return fragment;
    }

    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int w = rl_container_part_all.getWidth();
                int h = rl_container_part_all.getHeight();
                U.log(Fragment3_1wheels.class.getSimpleName(), "width, height=" + w + "," + h);
                // The image height becomes 1.2 times the container width. Its width is its own
                // width times the height ratio times a further 1.2, so it is stretched wider than
                // its aspect ratio: a 400-pixel container and a 200x240 image give 480 by 480.
                int heightDesire = (int) (w*1.2f);
                ViewGroup.LayoutParams params = img_create_detail_part_all.getLayoutParams();
                int widthImage = img_create_detail_part_all.getWidth();
                int heightImage = img_create_detail_part_all.getHeight();
                U.log(Fragment3_1wheels.class.getSimpleName(), "widthImage, heightImage=" + widthImage + "," + heightImage);
                int widthDesire = (int) (widthImage*(heightDesire/(heightImage*1f)*1.2f));
                U.log(Fragment3_1wheels.class.getSimpleName(), "widthDesire, heightDesire=" + widthDesire + "," + heightDesire);
                params.width =widthDesire;
                params.height = heightDesire;
                img_create_detail_part_all.setLayoutParams(params);
                // Each box is a quarter of the image wide and an eighth of it tall: 120 by 60 in
                // the example.
                int offsetX = (int) (widthDesire/4f);
                int offsetY = (int) (heightDesire/8f);

                // The rows sit at 29% of the image height, and at that plus one box height plus
                // 39%: 139 and 139 + 60 + 187 = 386 in the example.
                int top1 = (int) (0.29f*heightDesire);
                int top2 = top1+offsetY+(int)(heightDesire*0.39f);
                for (int i=0;i<boxes.size();i++){
                    CheckBox checkBox = boxes.get(i);
                    checkBox.setText("?");
                    checkBox.setWidth(offsetX);
                    checkBox.setHeight(offsetY);
                    // Boxes 0 and 1 share the upper row at x 0 and x 360, three box widths apart.
                    // Box 2 goes on the lower row at one box width plus one box height, x 180.
                    if (i>=0&&i<2){
                        checkBox.setX(offsetX*i*3);
                        checkBox.setY(top1);
                    }else if (i>=2&&i<4){
                        checkBox.setX((i-1)*offsetX+offsetY);
                        checkBox.setY(top2);
                    }
                    checkBox.setScaleX(0.8f);
                    checkBox.setScaleY(0.8f);
                    rl_container_part_all_create.addView(checkBox);
                }
                // Removed after one pass, so the boxes are added to the container only once.
                rl_container_part_all.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        };
    }

    @Override
    public void onClick(View v) {
        CheckBox box = (CheckBox)v;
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
                    // The index is found first because List.remove(int) removes by position, not
                    // by the stored value.
                    int index = list.indexOf(i);
                    box.setText("?");
                    list.remove(index);
                }
            }
        }
        if (callback!=null) {
            // Code 16 is the case in ActivityCreateDetail that builds this fragment.
            callback.onVehicleTiresConfigured(16,list);
        }
        U.log(Fragment3_1wheels.class.getSimpleName(), "result = " + new Gson().toJson(list));
    }
}
