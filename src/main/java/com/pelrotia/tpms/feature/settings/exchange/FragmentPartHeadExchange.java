/*
 * Lets the user choose two tire checkboxes and exchange their places, then reports the resulting
 * tire order. newInstance puts the profile into the arguments as JSON. onCreateView decodes it,
 * ties the right and left boxes to tires 0 and 1, and registers a local broadcast receiver for the
 * reset and save actions. onClick keeps a selection of at most two boxes and informs the
 * ExchangeEventListener when reset and save become possible. A save broadcast triggers
 * onItemSwaping, which animates the pair into each other's spots, swaps them in both boxes and
 * tires, and hands the tires on through onItemSwapComplete.
 */
package com.pelrotia.tpms.feature.settings.exchange;

import android.animation.Animator;
import android.app.Activity;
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
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import me.draridor.chopsticks.U;

public class FragmentPartHeadExchange extends Fragment implements View.OnClickListener, IExchange {

    /**
     * The listener passed to newInstance; a fragment the system recreates takes its host screen.
     */
    private ExchangeEventListener callback;
    RelativeLayout rl_container_exchange;
    RelativeLayout rl_exchange;
    ImageView img_exchange;
    /**
     * Ordered like tires, so the box at index i stands for tires[i]; onItemSwaping swaps both
     * lists together to keep them aligned.
     */
    List<CheckBox> boxes;
    ProfileVehicle profile;
    /**
     * Boxes picked for exchange, in the order they were clicked. onClick caps this at two, and
     * resetView and onItemSwapComplete clear it.
     */
    List<CheckBox> itemSelectedList;
    IntentFilter filter;
    /**
     * Left null when onCreateView finds no profile; onDestroyView uses that to skip unregistering.
     */
    BroadcastReceiver receiver;
    /**
     * Tires of the decoded profile. They are reordered in place on each swap, and this same array
     * is given to onSaveComplete.
     */
    Tire[] tires;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener passed to newInstance takes priority; the activity is used only when none
        // was set and it implements ExchangeEventListener.
        if (callback == null && activity instanceof ExchangeEventListener) callback = (ExchangeEventListener) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange_part_head, container, false);
        rl_container_exchange = view.findViewById(R.id.rl_container_exchange_part_head);
        rl_exchange = view.findViewById(R.id.rl_exchange_part_head);
        img_exchange = view.findViewById(R.id.img_exchange_part_head);
        // The profile is decoded from the JSON stored by newInstance, so the fragment holds its
        // own rebuilt objects and not the caller's instance.
        if (getArguments() != null) {
            String profileData = getArguments().getString(Constants.key.profile);
            profile = new Gson().fromJson(profileData, ProfileVehicle.class);
        }
        // If there are no arguments or no profile could be decoded, the plain layout is returned
        // without boxes, selection list or receiver.
        if (profile == null) {
            return view;
        }
        // tires[0] goes to the right box and tires[1] to the left, so at least two tires are
        // expected. The order of adding to boxes sets the index match used by swaps.
        tires = profile.getVehicle().getTires();
        boxes = new ArrayList<>();
        CheckBox box = view.findViewById(R.id.box_right);
        box.setText(tires[0].getPositionId());
        box.setOnClickListener(this);
        boxes.add(box);
        box = view.findViewById(R.id.box_left);
        box.setText(tires[1].getPositionId());
        box.setOnClickListener(this);
        boxes.add(box);
        itemSelectedList = new ArrayList<>();
        // A single receiver covers both actions. It is registered for each created view and
        // unregistered in onDestroyView.
        filter = new IntentFilter(Constants.ACTION.reset_exchange);
        filter.addAction(Constants.ACTION.save_exchange);
        receiver = createReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver == null) {
            return;
        }
        // Pairs with the registration in onCreateView, so an earlier receiver does not keep
        // getting broadcasts after the view is rebuilt.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Reset empties the selection and unchecks all boxes. Save calls onItemSwaping,
                // which reports the tires to the listener even without a full pair.
                if (Constants.ACTION.reset_exchange.equals(action)) {
                    resetView();
                } else if (Constants.ACTION.save_exchange.equals(action)) {
                    onItemSwaping();
                }
            }
        };
    }

    private void resetView() {
        itemSelectedList.clear();
        for (CheckBox box : boxes) {
            box.setChecked(false);
        }
    }

    public static FragmentPartHeadExchange newInstance(ProfileVehicle profile, ExchangeEventListener l){
        Bundle data = new Bundle();
        // Storing the profile as JSON in the arguments lets it be restored when the system
        // recreates the fragment. The listener lives only in the field.
        data.putString(Constants.key.profile, new Gson().toJson(profile));
        FragmentPartHeadExchange f = new FragmentPartHeadExchange();
        f.setArguments(data);
        f.callback = l;
        return f;
    }

    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int widthFull = rl_container_exchange.getWidth();
                U.log(FragmentPartHeadExchange.class.getSimpleName(), "width, height=" + rl_container_exchange.getWidth() + "," + rl_container_exchange.getHeight());
                int width = (int) (widthFull * 0.8f);
                ViewGroup.LayoutParams params = img_exchange.getLayoutParams();
                int widthImage = img_exchange.getWidth();
                int heightImage = img_exchange.getHeight();
                U.log(FragmentPartHeadExchange.class.getSimpleName(), "widthImage, heightImage=" + widthImage + "," + heightImage);
                int widthDesire = (int) (widthImage * ((float) width / heightImage * 1.2f));
                int heightDesire = width;
                U.log(FragmentPartHeadExchange.class.getSimpleName(), "widthDesire, heightDesire=" + widthDesire + "," + heightDesire);
                params.width = widthDesire;
                params.height = heightDesire;
                img_exchange.setLayoutParams(params);
                int offsetX = (int) ((float) widthDesire / 4);
                int offsetY = (int) ((float) heightDesire / 4);
                U.log(FragmentPartHeadExchange.class.getSimpleName(), "offsetX, offsetY=" + offsetX + "," + offsetY);
                int y0 = (int) (width * 0.05f);
                int y1 = width - offsetY * 2 - y0;
                int y2 = width - offsetY * 1 - y0;
                for (int i = 0; i < boxes.size(); i++) {
                    CheckBox cb = boxes.get(i);
                    if (tires[i] != null) {
                        cb.setId(Integer.parseInt(tires[i].getPositionId()));
                        cb.setText(tires[i].getPositionId());
                    }
                    cb.setWidth(offsetX);
                    cb.setHeight(offsetY);
                    if (i == 0 || i == 1) {
                        cb.setY(heightDesire * .5f);
                        if (i == 1) {
                            cb.setX(offsetX * 3);
                        }
                    } else if (i >= 2 && i < 6) {
                        cb.setX((i - 2) * offsetX);
                        cb.setY(y1);
                    } else if (i >= 6 && i < 10) {
                        cb.setX((i - 6) * offsetX);
                        cb.setY(y2);
                    }
                    cb.setScaleX(0.8f);
                    cb.setScaleY(0.8f);
                    rl_exchange.addView(cb);
                }
                rl_container_exchange.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // The CheckBox has already toggled its own checked state before this click callback runs.
        CheckBox boxSelected = (CheckBox) v;
        // Clicking a selected box removes it. Going from two to one disables save, while going
        // from one to zero triggers nothing, so reset remains enabled.
        if (itemSelectedList.contains(boxSelected)) {
            itemSelectedList.remove(boxSelected);
            if (itemSelectedList.size() == 1) {
                callback.onSaveDisabled();
            }
            return;
        }
        // A third pick is rejected and visually unchecked. Example: A selected (reset on), B
        // selected (save on), C clicked; C is unchecked, A and B stay, and both callbacks are sent
        // again.
        if (itemSelectedList.size() < 2) {
            itemSelectedList.add(boxSelected);
        } else {
            boxSelected.setChecked(false);
        }

        if (itemSelectedList.size() != 0) {
            callback.onResetEnabled();
            if (itemSelectedList.size() == 2) {
                callback.onSaveEnabled();
            }
        }
    }

    @Override
    public void onItemSwaping() {
        // Only a full pair is exchanged. Otherwise control passes directly to onItemSwapComplete
        // and the tires are reported unchanged.
        if (itemSelectedList.size() == 2) {
            CheckBox v1 = itemSelectedList.get(0);
            CheckBox v2 = itemSelectedList.get(1);
            float firstX = v1.getX();
            float firstY = v1.getY();
            float secondX = v2.getX();
            float secondY = v2.getY();
            // Each box shifts by the difference between the two positions. Example: v1 at (300,
            // 40) and v2 at (0, 40) give moveX 300 and moveY 0, so v1 ends at x 0 and v2 ends at x
            // 300.
            float moveX = firstX - secondX;
            float moveY = firstY - secondY;
            v1.animate().xBy(-moveX).yBy(-moveY);
            v2.animate().xBy(+moveX).yBy(+moveY);
            // animate() hands back the view's own animator, so the listener applies to the moves
            // just queued.
            v1.animate().setListener(createAnimatorListener(v1));
            v2.animate().setListener(createAnimatorListener(v2));
            // The indices are read from boxes, which mirrors tires. Example: v1 at index 1 and v2
            // at index 0 give idx1 1 and idx2 0; boxes turns into [v1, v2] and tires[0] and
            // tires[1] swap.
            int idx1 = boxes.indexOf(v1);
            int idx2 = boxes.indexOf(v2);
            boxes.set(idx2, v1);
            boxes.set(idx1, v2);
            U.log(FragmentPartHeadExchange.class.getSimpleName(), "tires=" + new Gson().toJson(tires));
            Tire t1 = tires[idx1];
            Tire t2 = tires[idx2];
            tires[idx1] = t2;
            tires[idx2] = t1;
            U.log(FragmentPartHeadExchange.class.getSimpleName(), "tires=" + new Gson().toJson(tires));
            U.log(FragmentPartHeadExchange.class.getSimpleName(), "position=" + idx1 + "," + idx2);
        }
        onItemSwapComplete();
    }

    private Animator.AnimatorListener createAnimatorListener(CheckBox checkbox) {
        return new CustomAnimatorListener(checkbox);
    }

    @Override
    public void onItemSwapComplete() {
        // Clearing the selection lets the next clicks form a new pair. The listener then receives
        // the tires array in its present order, swapped or not.
        itemSelectedList.clear();
        callback.onSaveComplete(tires);
    }
}
