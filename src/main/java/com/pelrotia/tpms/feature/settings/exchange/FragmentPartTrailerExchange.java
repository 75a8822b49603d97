/*
 * Shows three check boxes, labelled with the position ids of the trailer tires, from a profile
 * passed in as JSON. The user can check up to two of them, and a local save broadcast then swaps
 * the two boxes on screen and swaps their tires in the array. The boxes list, the tires array and
 * the selection list share indexes and are changed together. The broadcast receiver lives from
 * onCreateView to onDestroyView. onClick tells the callback when reset and save should be enabled,
 * and onItemSwapComplete hands the tires back to it.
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

/**
 * Lets the user pick two of the three trailer tire boxes and swap them. Reset and save arrive as
 * local broadcasts, and results go back through the callback.
 */
public class FragmentPartTrailerExchange extends Fragment implements View.OnClickListener, IExchange {

    // Fields.
    RelativeLayout rl_container_exchange, rl_exchange;
    ImageView img_exchange;

    /**
     * Decoded from the JSON argument, so this profile and its tires are a copy made by Gson, not
     * the object the caller gave to newInstance.
     */
    ProfileVehicle profile;

    /**
     * Index i pairs with boxes.get(i). onItemSwaping swaps both at the same indexes to keep that
     * pairing, and this same array is what onSaveComplete receives.
     */
    Tire[] tires;

    /**
     * Starts in the order front, rear left, rear right, matching tires 0, 1 and 2, and is
     * reordered by each swap.
     */
    List<CheckBox> boxes;
    /**
     * Selected boxes in click order, at most two; onClick refuses a third, and resetView and
     * onItemSwapComplete empty the list.
     */
    List<CheckBox> itemSelectedList;

    /**
     * The listener passed to newInstance; a fragment the system recreates takes its host screen.
     */
    private ExchangeEventListener callback;

    /**
     * Set in onCreateView only after a profile was decoded; while it is null, onDestroyView has
     * nothing to unregister.
     */
    BroadcastReceiver receiver;
    IntentFilter filter;

    /**
     * A callback set by newInstance takes priority; the host activity is used only when no
     * callback is set and the activity implements the listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (callback == null && activity instanceof ExchangeEventListener) callback = (ExchangeEventListener) activity;
    }

    /**
     * With no profile, the inflated view is returned without box setup, selection list or
     * receiver. Otherwise the tire array needs at least three entries, because the boxes read
     * indexes 0 to 2 directly.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Set view.
        View view = inflater.inflate(R.layout.fragment_exchange_part_trailer, container, false);
        rl_container_exchange = view.findViewById(R.id.rl_container_exchange_part_trailer);
        rl_exchange = view.findViewById(R.id.rl_exchange_part_trailer);
        img_exchange = view.findViewById(R.id.img_exchange_part_trailer);

        // Load data.
        if (getArguments() != null) {
            String strJsonProfile = getArguments().getString(Constants.key.profile);
            profile = new Gson().fromJson(strJsonProfile, ProfileVehicle.class);
        }

        if (profile == null) {
            return view;
        }

        tires = profile.getVehicle().getTires();

        // Initial view.
        boxes = new ArrayList<>();
        CheckBox box;
        box = view.findViewById(R.id.box_front);
        box.setText(tires[0].getPositionId());
        box.setOnClickListener(this);
        boxes.add(box);
        box = view.findViewById(R.id.box_rear_left);
        box.setText(tires[1].getPositionId());
        box.setOnClickListener(this);
        boxes.add(box);
        box = view.findViewById(R.id.box_rear_right);
        box.setText(tires[2].getPositionId());
        box.setOnClickListener(this);
        boxes.add(box);

        // Initial data.
        itemSelectedList = new ArrayList<>();

        // Initial receiver.
        filter = new IntentFilter(Constants.ACTION.reset_exchange);
        filter.addAction(Constants.ACTION.save_exchange);
        receiver = createReceiver();
        // Paired with the unregister in onDestroyView, so reset and save broadcasts only reach
        // this fragment while its view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (receiver == null){
            return;
        }

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Both actions share one receiver: reset clears the selection, and save runs the swap and then
     * reports the tires.
     */
    private BroadcastReceiver createReceiver() {

        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Constants.ACTION.reset_exchange.equals(action)) {
                    resetView();
                } else if (Constants.ACTION.save_exchange.equals(action)){
                    onItemSwaping();
                }
            }
        };
    }

    /**
     * Only unchecks the boxes and forgets the selection; no callback fires here.
     */
    private void resetView(){
        itemSelectedList.clear();

        // Reset boxes.
        for(CheckBox e:boxes){
            e.setChecked(false);
        }
    }

    /**
     * The profile goes into the arguments as JSON, so onCreateView rebuilds it from the Bundle.
     * The listener is kept only in a field, which onAttach falls back on when it is null.
     */
    public static FragmentPartTrailerExchange newInstance(ProfileVehicle profile, ExchangeEventListener callbackRef) {
        Bundle args = new Bundle();

        // Pass data.
        Gson gson = new Gson();
        String strJsonProfile = gson.toJson(profile);
        args.putString(Constants.key.profile, strJsonProfile);

        FragmentPartTrailerExchange fragment = new FragmentPartTrailerExchange();
        fragment.setArguments(args);
        fragment.callback = callbackRef;

        return fragment;
    }

    private ViewTreeObserver.OnGlobalLayoutListener createGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = rl_container_exchange.getWidth();
                int height = rl_container_exchange.getHeight();
                U.log(FragmentPartTrailerExchange.class.getSimpleName(), "width, height=" + rl_container_exchange.getWidth() + "," + rl_container_exchange.getHeight());

                // Measure layout.
                int desireHeight = (int) (width * 0.9f);
                ViewGroup.LayoutParams params = img_exchange.getLayoutParams();
                int widthImage = img_exchange.getWidth();
                int heightImage = img_exchange.getHeight();

                U.log(FragmentPartTrailerExchange.class.getSimpleName(), "widthImage, heightImage=" + widthImage + "," + heightImage);

                int desireWidth = (int) (widthImage * ((float) desireHeight / heightImage * 1.5f));
                U.log(FragmentPartTrailerExchange.class.getSimpleName(), "widthDesire, heightDesire=" + desireWidth + "," + desireHeight);
                widthImage = desireWidth;
                heightImage = desireHeight;
                params.width = widthImage;
                params.height = heightImage;
                img_exchange.setLayoutParams(params);

                int offsetX = (int) ((float) widthImage / 4);
                int offsetY = (int) ((float) heightImage / 5);
                U.log(FragmentPartTrailerExchange.class.getSimpleName(), "offsetX, offsetY=" + offsetX + "," + offsetY);

                // Set buttons.
                CheckBox box;
                int paddingTop = (int) (heightImage * 0.08f);
                int gap = (int) (heightImage * 0.35f);
                int previousHeight = offsetY + paddingTop + gap;

                for (int i = 0; i < boxes.size(); i++) {
                    box = boxes.get(i);
                    if (tires[i] != null) {
                        box.setId(Integer.parseInt(tires[i].getPositionId()));
                        box.setText(tires[i].getPositionId());
                    }
                    box.setWidth(offsetX);
                    box.setHeight(offsetY);
                    if (i == 0) {
                        box.setX(1.5f * offsetX);
                        box.setY(paddingTop);
                    } else if (i == 1) {
                        box.setX(0.6f * offsetX);
                        box.setY(previousHeight);
                    } else if (i == 2) {
                        box.setX(2.4f * offsetX);
                        box.setY(previousHeight);
                    }
                    box.setScaleX(0.8f);
                    box.setScaleY(0.8f);
                    rl_exchange.addView(box);
                }

                // End.
                rl_container_exchange.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    /**
     * A CheckBox has already flipped its checked state when this runs, so the list is kept in step
     * with what the user now sees.
     */
    @Override
    public void onClick(View v) {

        CheckBox box = (CheckBox) v;
        if (itemSelectedList.contains(box)) {
            // Remove.
            itemSelectedList.remove(box);
            // Dropping from two selections to one turns save off; dropping from one to none sends
            // nothing.
            if (itemSelectedList.size() == 1) {
                callback.onSaveDisabled();
            }
            return;
        } else {
            // A third click is undone with setChecked(false), since the box checked itself before
            // this listener ran.
            if (itemSelectedList.size() < 2) {
                itemSelectedList.add(box);
            }else {
                box.setChecked(false); // Disable user select when two items are already selected.
            }
        }

        // Notify button event.
        if (itemSelectedList.size() != 0) {
            // Reset is enabled by any selection; save is enabled only when exactly two boxes are
            // held.
            callback.onResetEnabled();
            if (itemSelectedList.size() == 2) {
                callback.onSaveEnabled();
            }
        }
    }

    /**
     * Needs exactly two selections. With fewer, the tires stay as they are, but onItemSwapComplete
     * still clears the selection and reports them.
     */
    @Override
    public void onItemSwaping() {
        if (itemSelectedList.size() == 2) {
            CheckBox box1 = itemSelectedList.get(0);
            CheckBox box2 = itemSelectedList.get(1);
            // Each box moves by the distance to the other. For example, box1 at x=100 and box2 at
            // x=300 give disX=-200, so box1 moves by +200 to 300 and box2 by -200 to 100.
            float disX = box1.getX() - box2.getX();
            float disY = box1.getY() - box2.getY();
            box1.animate().xBy(-disX).yBy(-disY);
            box2.animate().xBy(disX).yBy(disY);

            // Add event.
            box1.animate().setListener(createAnimatorListener(box1));
            box2.animate().setListener(createAnimatorListener(box2));

            // Swap.
            int position1 = boxes.indexOf(box1);
            int position2 = boxes.indexOf(box2);
            boxes.set(position2, box1);
            boxes.set(position1, box2);
            U.log(FragmentPartTrailerExchange.class.getSimpleName(), "tires=" +  new Gson().toJson(tires));
            Tire tire1 = tires[position1];
            Tire tire2 = tires[position2];
            tires[position1] = tire2;
            tires[position2] = tire1;

            U.log(FragmentPartTrailerExchange.class.getSimpleName(), "tires=" +  new Gson().toJson(tires));
            U.log(FragmentPartTrailerExchange.class.getSimpleName(), "position=" + position1 + "," + position2);
        }

        // Save data.
        onItemSwapComplete();
    }

    private Animator.AnimatorListener createAnimatorListener(CheckBox box) {

        return new CustomAnimatorListener(box);
    }

    /**
     * The selection is cleared before reporting, so the next swap starts empty. The host gets this
     * fragment's own tires array, which later swaps go on changing.
     */
    @Override
    public void onItemSwapComplete() {
        // Clear item selected list.
        itemSelectedList.clear();

        // Callback to parent.
        callback.onSaveComplete(tires);
    }
}
