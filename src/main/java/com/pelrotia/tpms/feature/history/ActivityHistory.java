/*
 * Shows the pressure and temperature history of one tire at a time for the first saved vehicle
 * profile, with the tire chosen from checkboxes laid over a vehicle drawing. onCreate reads the
 * stored histories and profiles and builds one checkbox per tire slot, visible only when that
 * tire's sensor has a history. The checkboxes act as a single-choice group that drives
 * AdapterHistory, and a local broadcast receiver passes in live readings and reset requests. A
 * one-shot global layout listener then sizes the drawing and its overlay container and places the
 * checkboxes in one of three grids chosen by tire count, reading the boxes and countTires that
 * onCreate filled.
 */
package com.pelrotia.tpms.feature.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrotia.CustomToolbarActivity;
import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.History;
import com.pelrotia.tpms.model.ProfileVehicle;
import com.pelrotia.tpms.model.Tire;
import com.pelrotia.tpms.model.Vehicle;
import com.pelrotia.tpms.utils.Constants;
import com.pelrotia.tpms.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import me.draridor.chopsticks.U;

public class ActivityHistory extends CustomToolbarActivity implements View.OnClickListener {

    private ImageButton btn_back_history;
    private Button btn_reset_history;
    private ImageView img_main;
    private RelativeLayout rl_container_history;
    private RelativeLayout container_history;

    /**
     * Stays -1 until onCreate reads the tire count. The drawing choice and the layout listener
     * only react to 6, 10 or 16, so any other value places no checkboxes and uses a width ratio of
     * 1.
     */
    private int countTires = -1;

    /**
     * Holds one checkbox per tire slot, in tire array order. The init*Tires methods map each index
     * in this list to a grid cell, so the order must match vehicle.getTires().
     */
    private List<CheckBox> boxes;
    private AdapterHistory adapter;

    private PreferenceHelper helper;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private String idPositionCurrent;
    private TextView tv_vehicle_history;
    private RecyclerView rv_history;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        btn_back_history = findViewById(R.id.btn_back_history);
        btn_reset_history = findViewById(R.id.btn_reset_history);
        btn_back_history.setOnClickListener(this);
        btn_reset_history.setOnClickListener(this);
        rl_container_history = findViewById(R.id.rl_container_history);

        container_history = findViewById(R.id.container_history);
        img_main = findViewById(R.id.img_history);

        // The listener is registered before any view has a size. It waits for the first layout
        // pass to read the real widths and heights, and it removes itself after one run.
        rl_container_history.getViewTreeObserver().addOnGlobalLayoutListener(
                createOnGlobalLayoutListener());
        tv_vehicle_history = findViewById(R.id.tv_vehicle_history);
        TextView btn_done = findViewById(R.id.btn_done);
        rv_history = findViewById(R.id.rv_history);

        helper = new PreferenceHelper(this);

        List<History> histories = helper.getHistoryList();

        // Both early returns happen before any checkbox, adapter or receiver is created, so the
        // screen then shows only its static layout.
        if (histories == null) {
            return;
        }

        U.log(ActivityHistory.class.getSimpleName(), "histories=" + new Gson().toJson(histories));

        List<ProfileVehicle> profiles = helper.getProfileList();

        if (profiles == null) {
            return;
        }
        if (profiles.size() == 0) {
            return;
        }

        // Only the first profile is shown. Its name labels the screen and its tire array drives
        // every later step.
        ProfileVehicle profile = profiles.get(0);
        Vehicle vehicle = profile.getVehicle();

        tv_vehicle_history.setText(profile.getName());

        countTires = vehicle.getTires().length;

        // isAvailable becomes true as soon as any tire's sensor id matches a history's sensor id,
        // and both loops stop then. If no tire matches, the list is hidden, but the checkboxes are
        // still built below, all of them invisible.
        boolean isAvailable = false;
        for (Tire tire : vehicle.getTires()) {
            if (isAvailable) {
                break;
            }
            if (tire == null) {
                continue;
            }
            if (TextUtils.isEmpty(tire.getSensorId())) {
                continue;
            }
            for (History history : histories) {
                if (tire.getSensorId().equals(history.getSensorID())) {
                    isAvailable = true;
                    break;
                }
            }
        }
        if (!isAvailable) {
            rv_history.setVisibility(View.INVISIBLE);
        }

        boxes = new ArrayList<>();

        // Each case inflates one checkbox per tire. A null tire, a tire without a sensor id, or a
        // tire whose sensor has no history gets an invisible box. That box still takes its slot in
        // boxes, so indices stay aligned with tire positions.
        switch (countTires) {
            case 6:
                img_main.setImageResource(R.drawable.home_icon_car3);

                for (int i = 0; i < 6; i++) {
                    CheckBox box = (CheckBox) getLayoutInflater().inflate(
                            R.layout.checkbox_history, null);

                    Tire tire = vehicle.getTires()[i];

                    if (tire == null) {
                        box.setVisibility(View.INVISIBLE);
                        boxes.add(box);
                        continue;
                    }

                    if (TextUtils.isEmpty(tire.getSensorId())) {
                        box.setVisibility(View.INVISIBLE);
                        boxes.add(box);
                        continue;
                    }

                    boolean isAvail = false;
                    for (History history : histories) {
                        if (history.getSensorID().equals(tire.getSensorId())) {
                            isAvail = true;
                        }
                    }
                    if (isAvail) {
                        // The label is the selection key: a click passes it to updateSelectedTire,
                        // which parses it as a 1-based number, so "3" selects tire index 2.
                        box.setText(tire.getPositionId());
                        boxes.add(box);
                    } else {
                        box.setVisibility(View.INVISIBLE);
                        boxes.add(box);
                    }
                }
                break;
            case 10:
                img_main.setImageResource(R.drawable.car_2);
                for (int i = 0; i < 10; i++) {
                    CheckBox box = (CheckBox) getLayoutInflater().inflate(
                            R.layout.checkbox_history, null);

                    Tire tire = vehicle.getTires()[i];

                    if (tire == null) {
                        box.setVisibility(View.INVISIBLE);
                        boxes.add(box);
                        continue;
                    }

                    if (TextUtils.isEmpty(tire.getSensorId())) {
                        box.setVisibility(View.INVISIBLE);
                        boxes.add(box);
                        continue;
                    }

                    boolean isAvail = false;
                    for (History history : histories) {
                        if (history.getSensorID().equals(tire.getSensorId())) {
                            isAvail = true;
                        }
                    }
                    if (isAvail) {
                        box.setText(tire.getPositionId());
                        boxes.add(box);
                    } else {
                        box.setVisibility(View.INVISIBLE);
                        boxes.add(box);
                    }
                }
                break;
            case 16:
                img_main.setImageResource(R.drawable.home_icon_car2);
                for (int i = 0; i < 16; i++) {
                    CheckBox box = (CheckBox) getLayoutInflater().inflate(
                            R.layout.checkbox_history, null);

                    Tire tire = vehicle.getTires()[i];

                    if (tire == null) {
                        box.setVisibility(View.INVISIBLE);
                        boxes.add(box);
                        continue;
                    }

                    if (TextUtils.isEmpty(tire.getSensorId())) {
                        box.setVisibility(View.INVISIBLE);
                        boxes.add(box);
                        continue;
                    }

                    boolean isAvail = false;
                    for (History history : histories) {
                        if (history.getSensorID().equals(tire.getSensorId())) {
                            isAvail = true;
                        }
                    }
                    if (isAvail) {
                        box.setText(tire.getPositionId());
                        boxes.add(box);
                    } else {
                        box.setVisibility(View.INVISIBLE);
                        boxes.add(box);
                    }
                }
                break;
        }

        // A CheckBox toggles its state before the listener runs. A click on the box that is
        // already checked therefore leaves it unchecked and returns without changing the adapter.
        // Any other click clears all boxes and rechecks this one, which gives single-choice
        // behavior. adapter is assigned further down in onCreate, and the listeners only read it
        // when clicked.
        for (final CheckBox box : boxes) {
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!box.isChecked()) {
                        return;
                    }
                    for (CheckBox b : boxes) {
                        b.setChecked(false);
                    }
                    box.setChecked(true);
                    String idPosition = box.getText().toString();
                    adapter.updateSelectedTire(idPosition);
                    idPositionCurrent = idPosition;
                }
            });
        }

        // The profile's monitor settings fix °C or °F formatting for the whole lifetime of the
        // adapter.
        int temperatureUnit = profile.getMonitorData().getTemperatureUnit();

        adapter = new AdapterHistory(this, vehicle, temperatureUnit);
        rv_history.setHasFixedSize(true);
        rv_history.setLayoutManager(new LinearLayoutManager(this));
        rv_history.setNestedScrollingEnabled(false);
        rv_history.setAdapter(adapter);

        // send_record carries one live sensor reading, and reset_history_ui clears the screen.
        filter = new IntentFilter();
        filter.addAction(Constants.ACTION.send_record);
        filter.addAction(Constants.ACTION.reset_history_ui);

        receiver = createReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // performClick toggles the first visible box to checked and runs its listener, so the
        // screen opens with the first tire that has a history already selected. If no box is
        // visible, nothing is selected and the adapter keeps its three empty rows.
        if (histories.size() > 0) {
            for (int i = 0; i < boxes.size(); i++) {
                CheckBox box = boxes.get(i);
                if (box.getVisibility() == View.VISIBLE) {
                    box.performClick();
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made near the end of onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private BroadcastReceiver createReceiver() {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Missing extras default to -1, so a reading without pressure is shown as "-1.0
                // psi". Adapter updates touch the RecyclerView, so they run through runOnUiThread.
                if (intent.getAction().equals(Constants.ACTION.send_record)) {
                    final String idSensor = intent.getStringExtra(Constants.key.id_sensor);
                    final double pressure = intent.getDoubleExtra(
                            Constants.key.record_pressure, -1d);
                    final int temperature = intent.getIntExtra(
                            Constants.key.record_temperature, -1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.onRecordScanned(idSensor, pressure, temperature);
                        }
                    });
                }
                // The reset hides every checkbox and the list and empties the adapter. Nothing in
                // this class shows the boxes again, so they stay hidden for the rest of the
                // activity's life.
                if (intent.getAction().equals(Constants.ACTION.reset_history_ui)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (CheckBox c : boxes) {
                                c.setVisibility(View.INVISIBLE);
                            }
                            rv_history.setVisibility(View.INVISIBLE);
                            adapter.resetHistory();
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_history:
                finish();
                break;
            case R.id.btn_reset_history:
                // This only sends the reset_history action. The screen itself changes only on
                // reset_history_ui, a separate action handled by the receiver above.
                Intent intent = new Intent(Constants.ACTION.reset_history);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener createOnGlobalLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int width = rl_container_history.getWidth();
                int height = rl_container_history.getHeight();

                // The drawing may use 90% of the container in each direction. ratioImgs then
                // narrows the width by vehicle type: 0.8 for 6 tires, 0.9 for 10, 0.5 for 16, and
                // 1 for any other count.
                int rlWidth = (int) (width * 0.9);
                int rlHeight = (int) (height * 0.9);

                float ratioImgs = 1;

                switch (countTires) {
                    case 6:
                        ratioImgs = 0.8f;
                        break;
                    case 10:
                        ratioImgs = 0.9f;
                        break;
                    case 16:
                        ratioImgs = 0.5f;
                        break;
                }

                int imgWidth = (int) (rlWidth * ratioImgs);
                int imgHeight = (int) (rlHeight * 1f);

                ViewGroup.LayoutParams lp_img = img_main.getLayoutParams();

                // The ImageView's laid-out size, read before this listener changes it, is used
                // only for its aspect ratio.
                int realWidth = img_main.getWidth();
                int realHeight = img_main.getHeight();

                // width the image would take when stretched to the full available height
                int scaledWidth = (int) (imgHeight / ((float) realHeight) * realWidth);

                // Example: container 1000x800 gives 900x720. With 10 tires imgWidth is 810. For a
                // 400x300 image, scaledWidth is 720/300*400 = 960, which exceeds 900. So imgHeight
                // becomes 300*810/400 = 607 and imgWidth stays 607/300*400 = 809. Otherwise the
                // image keeps the full height, with its width taken from its aspect ratio.
                if (scaledWidth > rlWidth) {
                    imgHeight = (int) (realHeight * (imgWidth / ((float) realWidth)));
                    imgWidth = (int) (imgHeight / ((float) realHeight) * realWidth);
                } else {
                    imgWidth = scaledWidth;
                }

                lp_img.width = imgWidth;
                lp_img.height = imgHeight;

                img_main.setLayoutParams(lp_img);

                // The 1.2 factor is applied after the image params are set, so it widens only the
                // overlay container. With 16 tires the checkbox grid is therefore 20% wider than
                // the drawing: an image 405 wide gives a container 486 wide, with columns 121
                // wide.
                if (countTires == 16) {

                    imgWidth = (int) (imgWidth * 1.2f);
                }

                ViewGroup.LayoutParams lp_container = container_history.getLayoutParams();

                lp_container.width = imgWidth;
                lp_container.height = imgHeight;

                container_history.setLayoutParams(lp_container);

                // Each grid function receives the container's size, not the image's size.
                switch (countTires) {
                    case 6:
                        initTrailerTires(imgWidth, imgHeight);
                        break;
                    case 10:
                        initHeadTires(imgWidth, imgHeight);
                        break;
                    case 16:
                        initAllTires(imgWidth, imgHeight);
                        break;
                }
                // Removing the listener makes the sizing run only once. Without it, the
                // setLayoutParams calls above would cause another layout pass and run the sizing
                // again.
                rl_container_history.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    /**
     * Places 10 boxes in cells of width/4 by height/4. Boxes 0 and 1 sit at 10% of the height, box
     * 1 in the fourth column, and box 0 keeps its default x. Boxes 2-5 and 6-9 fill two bottom
     * rows from left to right. Example: a height of 600 gives h 150, padding 30, top 60, y1 270
     * and y2 420.
     */
    private void initHeadTires(int width, int height) {

        int w = (int) (width * 1f / 4);
        int h = (int) (height * 1f / 4);

        float top = 0.1f * height;

        int padding = (int) (0.05f * height);

        int y1 = height - h * 2 - padding;
        int y2 = height - h * 1 - padding;

        for (int i = 0; i < boxes.size(); i++) {

            CheckBox box = boxes.get(i);

            // A view can have only one parent and addView throws if it already has one, so any
            // earlier parent is detached before the box is added again.
            if (box.getParent() != null) {
                ((ViewGroup) box.getParent()).removeView(box);
            }
            box.setWidth(w);
            box.setHeight(h);
            if (i != 0 && i != 1) {
                if (i >= 2 && i < 6) {
                    box.setX(w * (i - 2));
                    box.setY(y1);
                } else if (i >= 6 && i < 10) {
                    box.setX(w * (i - 6));
                    box.setY(y2);
                }
            } else {
                box.setY(top);
                if (i == 1) {
                    box.setX(w * 3);
                }
            }
            // Scaling to 0.8 around the view's center leaves a gap between neighboring boxes
            // without changing the cell grid.
            box.setScaleX(0.8f);
            box.setScaleY(0.8f);
            container_history.addView(box);
        }
    }

    /**
     * Places 16 boxes in columns of width/4 and rows of height/8. Pairs 0-1, 10-11, 12-13 and
     * 14-15 use the first and fourth columns, while boxes 2-5 and 6-9 fill two full rows under the
     * top pair. The last three rows are measured up from the bottom. Example: a height of 800
     * gives h 100, top and padding 16, and rows at 16, 132, 232, 484, 584 and 684.
     */
    private void initAllTires(int width, int height) {

        int w = (int) (width * 1f / 4);
        int h = (int) (height * 1f / 8);

        int top = (int) (height * 0.02f);

        int padding = (int) (height * 0.02f);

        int y1 = top + h + padding;
        int y2 = y1 + h;
        int y3 = height - h * 3 - padding;
        int y4 = height - h * 2 - padding;
        int y5 = height - h * 1 - padding;

        for (int i = 0; i < boxes.size(); i++) {

            CheckBox box = boxes.get(i);

            if (box.getParent() != null) {
                ((ViewGroup) box.getParent()).removeView(box);
            }
            box.setWidth(w);
            box.setHeight(h);
            if (i >= 0 && i < 2) {
                box.setX(w * i * 3);
                box.setY(top);
            } else if (i >= 2 && i < 6) {
                box.setX(w * (i - 2));
                box.setY(y1);
            } else if (i >= 6 && i < 10) {
                box.setX(w * (i - 6));
                box.setY(y2);
            } else if (i >= 10 && i < 12) {
                box.setX(w * (i - 10) * 3);
                box.setY(y3);
            } else if (i >= 12 && i < 14) {
                box.setX(w * (i - 12) * 3);
                box.setY(y4);
            } else if (i >= 14 && i < 16) {
                box.setX(w * (i - 14) * 3);
                box.setY(y5);
            }
            box.setScaleX(0.8f);
            box.setScaleY(0.8f);
            container_history.addView(box);
        }
    }

    /**
     * Places 6 boxes in three bottom-aligned rows of two, using the first and fourth columns of
     * width/4. Each row is height/5 tall. Example: a height of 500 gives h 100, padding 25, and
     * rows at 175, 275 and 375.
     */
    private void initTrailerTires(int width, int height) {

        int w = (int) (width * 1f / 4);
        int h = (int) (height * 1f / 5);

        int padding = (int) (height * 0.05f);

        int y0 = height - h * 3 - padding;
        int y1 = height - h * 2 - padding;
        int y2 = height - h * 1 - padding;

        for (int i = 0; i < boxes.size(); i++) {

            CheckBox box = boxes.get(i);

            if (box.getParent() != null) {
                ((ViewGroup) box.getParent()).removeView(box);
            }
            box.setWidth(w);
            box.setHeight(h);
            if (i >= 0 && i < 2) {
                box.setX(w * i * 3);
                box.setY(y0);
            } else if (i >= 2 && i < 4) {
                box.setX(w * (i - 2) * 3);
                box.setY(y1);
            } else if (i >= 4 && i < 6) {
                box.setX(w * (i - 4) * 3);
                box.setY(y2);
            }
            box.setScaleX(0.8f);
            box.setScaleY(0.8f);
            container_history.addView(box);
        }
    }

}
