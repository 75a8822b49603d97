/*
 * Lets the user swap two of the first three tires of a vehicle profile, each shown as a checkbox
 * labelled with the tire's position id. Clicks build a selection of at most two boxes and tell the
 * listener when saving becomes possible. The host's save_exchange broadcast then animates the two
 * boxes into each other's places, swaps the matching tires and hands the array to onSaveComplete,
 * while reset_exchange clears the selection. The boxes list and the tires array share indices, and
 * both are set up only when a profile argument is present.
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

public class FragmentPartAllExchange extends Fragment
        implements View.OnClickListener, IExchange {

    RelativeLayout rl_exchange;
    ImageView img_exchange;
    RelativeLayout rl_container_exchange;
    /**
     * The boxes the user has picked, in click order, never more than two.
     */
    List<CheckBox> itemSelectedList;
    /**
     * boxes.get(i) stands for the screen slot of tires[i]; onItemSwaping swaps both at the same
     * indices to keep that true.
     */
    List<CheckBox> boxes;
    /**
     * The array taken from the deserialized profile copy; swaps change it in place, and the same
     * array goes to onSaveComplete.
     */
    Tire[] tires;

    IntentFilter filter;
    /**
     * Stays null when no profile argument arrived, which is how onDestroyView knows nothing was
     * registered.
     */
    BroadcastReceiver receiver;

    /**
     * The listener passed to newInstance; a fragment the system recreates takes its host screen.
     */
    private ExchangeEventListener callback;
    ProfileVehicle profile;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs after newInstance has set the field, so the null check is what keeps that
        // listener in place.
        if (callback == null && activity instanceof ExchangeEventListener) callback = (ExchangeEventListener) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange_part_all, container, false);

        rl_container_exchange = view.findViewById(R.id.rl_container_exchange_part_all);
        rl_exchange = view.findViewById(R.id.rl_exchange_part_all);
        img_exchange = view.findViewById(R.id.img_exchange_part_all);

        if (getArguments() != null) {
            // The profile is read back from the JSON that newInstance stored, so this fragment
            // works on its own copy and not on the caller's object.
            String json = getArguments().getString(Constants.key.profile);
            profile = new Gson().fromJson(json, ProfileVehicle.class);
        }

        // Without a profile no boxes, click listeners or receiver are set up, and the bare layout
        // is returned.
        if (profile == null) {
            return view;
        }
        tires = profile.getVehicle().getTires();

        boxes = new ArrayList<>();

        CheckBox box_front_left = view.findViewById(R.id.box_front_left);
        // getPositionId is a numeric string, so this sets text rather than a string resource id;
        // indices 0 to 2 are read, so the array must hold at least three tires.
        box_front_left.setText(tires[0].getPositionId());
        box_front_left.setOnClickListener(this);
        boxes.add(box_front_left);

        CheckBox box_front_right = view.findViewById(R.id.box_front_right);
        box_front_right.setText(tires[1].getPositionId());
        box_front_right.setOnClickListener(this);
        boxes.add(box_front_right);

        CheckBox box_rear = view.findViewById(R.id.box_rear);
        box_rear.setText(tires[2].getPositionId());
        box_rear.setOnClickListener(this);
        boxes.add(box_rear);

        itemSelectedList = new ArrayList<>();

        // One receiver handles both actions that ActivityExchange broadcasts from its Back and
        // Done buttons.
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

        // Unregistering in onDestroyView pairs with registering in onCreateView, so a view
        // recreated from the back stack does not leave a second receiver listening.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Constants.ACTION.reset_exchange.equals(action)) {
                    resetView();
                } else if (Constants.ACTION.save_exchange.equals(action)) {
                    onItemSwaping();
                }
            }
        };
    }

    /**
     * Clears the selection and unchecks every box, but tells the listener nothing, so Done keeps
     * whatever state it had.
     */
    private void resetView() {
        itemSelectedList.clear();

        for (CheckBox box : boxes) {
            box.setChecked(false);
        }
    }

    /**
     * The profile goes into the arguments as JSON, which the system keeps across recreation; the
     * callback is a plain field and is not kept.
     */
    public static FragmentPartAllExchange newInstance(ProfileVehicle profile, ExchangeEventListener exchangeEventListener) {
        Bundle extras = new Bundle();
        extras.putString(Constants.key.profile, new Gson().toJson(profile));

        FragmentPartAllExchange fragment = new FragmentPartAllExchange();
        fragment.setArguments(extras);
        fragment.callback = exchangeEventListener;

        return fragment;
    }

    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = rl_container_exchange.getWidth();
                int height = rl_container_exchange.getHeight();
                U.log(FragmentPartAllExchange.class.getSimpleName(), "width, height=" + rl_container_exchange.getWidth() + "," + rl_container_exchange.getHeight());

                int heightDesire = (int) (width * 1.2f);
                ViewGroup.LayoutParams params = img_exchange.getLayoutParams();

                int widthImage = img_exchange.getWidth();
                int heightImage = img_exchange.getHeight();
                U.log(FragmentPartAllExchange.class.getSimpleName(), "widthImage, heightImage=" + widthImage + "," + heightImage);
                int widthDesire = (int) ((widthImage) * ((float) heightDesire / heightImage * 1.2f));
                U.log(FragmentPartAllExchange.class.getSimpleName(), "widthDesire, heightDesire=" + widthDesire + "," + heightDesire);
                params.width = widthDesire;
                params.height = heightDesire;

                img_exchange.setLayoutParams(params);

                int widthBox = (int) (((float) widthDesire) / 4);
                int heightBox = (int) ((float) heightDesire / 8);
                int posFrontY = (int) (heightDesire * 0.2f);
                int posRearY = posFrontY + heightBox + (int) (heightDesire * 0.41f);

                for (int i = 0; i < boxes.size(); i++) {
                    CheckBox box = boxes.get(i);

                    if (tires[i] != null) {
                        box.setId(Integer.parseInt(tires[i].getPositionId()));
                        box.setText(tires[i].getPositionId());
                    }

                    box.setWidth(widthBox);
                    box.setHeight(heightBox);

                    if (i == 0) {
                        box.setX(widthBox - (widthBox / 2));
                        box.setY(posFrontY);
                    } else if (i == 1) {
                        box.setX(widthBox * 2 + (widthBox * 2) / 5);
                        box.setY(posFrontY);
                    } else if (i == 2) {
                        box.setX(widthBox + (widthBox / 2));
                        box.setY(posRearY);
                    }

                    box.setScaleX(0.8f);
                    box.setScaleY(0.8f);

                    rl_exchange.addView(box);
                }

                rl_container_exchange.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    @Override
    public void onClick(View v) {
        CheckBox box = (CheckBox) v;

        // A CheckBox toggles its own checked state before this runs, so a box already in the list
        // is being unchecked; dropping from two boxes to one makes Done unavailable again.
        if (itemSelectedList.contains(box)) {
            itemSelectedList.remove(box);

            if (itemSelectedList.size() == 1) {
                callback.onSaveDisabled();
            }
            return;
        }

        if (itemSelectedList.size() < 2) {
            itemSelectedList.add(box);
        } else {
            // A third box is refused: setChecked(false) undoes the check the click just made, and
            // the list keeps its two boxes.
            box.setChecked(false);
        }

        // Example: the first click gives size 1 and calls onResetEnabled; the second gives size 2
        // and calls onResetEnabled and then onSaveEnabled.
        if (itemSelectedList.size() != 0) {
            callback.onResetEnabled();

            if (itemSelectedList.size() == 2) {
                callback.onSaveEnabled();
            }
        }
    }

    @Override
    public void onItemSwaping() {
        // With fewer than two boxes nothing moves, but onItemSwapComplete still runs and reports
        // the tires unchanged.
        if (itemSelectedList.size() == 2) {
            CheckBox box1 = itemSelectedList.get(0);
            CheckBox box2 = itemSelectedList.get(1);

            // Example: box1 at (100, 50) and box2 at (300, 200) give distances (-200, -150); box1
            // moves by (200, 150) to (300, 200), and box2 moves by (-200, -150) to (100, 50).
            float distanceX = box1.getX() - box2.getX();
            float distanceY = box1.getY() - box2.getY();

            box1.animate().xBy(-distanceX).yBy(-distanceY);
            box2.animate().xBy(distanceX).yBy(distanceY);

            // A ViewPropertyAnimator starts on the next frame, so a listener set after xBy and yBy
            // still applies to this animation.
            box1.animate().setListener(createAnimatorListener(box1));
            box2.animate().setListener(createAnimatorListener(box2));

            // The indices are taken before the list changes. Each box keeps its label and its tire
            // moves with it: picking slots 0 and 2 puts the old slot-2 box first and the old
            // slot-0 box last, and swaps tires[0] with tires[2].
            int position1 = boxes.indexOf(box1);
            int position2 = boxes.indexOf(box2);
            boxes.set(position2, box1);
            boxes.set(position1, box2);

            U.log(FragmentPartAllExchange.class.getSimpleName(), "tires=" + new Gson().toJson(tires));
            Tire tmp = tires[position1];
            Tire tmp2 = tires[position2];
            tires[position1] = tmp2;
            tires[position2] = tmp;
            U.log(FragmentPartAllExchange.class.getSimpleName(), "tires=" + new Gson().toJson(tires));
            U.log(FragmentPartAllExchange.class.getSimpleName(), "position=" + position1 + "," + position2);
        }

        onItemSwapComplete();
    }

    private Animator.AnimatorListener createAnimatorListener(CheckBox box) {
        return new CustomAnimatorListener(box);
    }

    @Override
    public void onItemSwapComplete() {
        // Clearing the selection makes the next two clicks start a new pair; the boxes' checked
        // state is not changed here.
        itemSelectedList.clear();
        callback.onSaveComplete(tires);
    }
}
