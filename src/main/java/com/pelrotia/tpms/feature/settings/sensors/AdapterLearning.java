/*
 * Shows tires as rows of position id and sensor id, and tracks which single row is being learned.
 * The constructor skips null array slots and builds a parallel list of learning flags, one per
 * kept tire, so indexes in both lists match. A row click marks only that row, redraws every row
 * and passes the tire's position id to the TireLearningListener. updateLearningItems clears every
 * flag. getTireList returns the live list, not a copy.
 */
package com.pelrotia.tpms.feature.settings.sensors;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.Tire;

import java.util.ArrayList;
import java.util.List;

import me.draridor.chopsticks.U;

public class AdapterLearning extends RecyclerView.Adapter<AdapterLearning.ViewHolder> {
    TireLearningListener callback;

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_id_position_learning;
        TextView tv_id_sensor;
        LinearLayout ll_item_learning;

        public ViewHolder(Context context, final View itemView) {
            super(itemView);
            tv_id_position_learning = itemView.findViewById(R.id.tv_id_position_learning);
            ll_item_learning = itemView.findViewById(R.id.ll_item_learning);
            tv_id_sensor = itemView.findViewById(R.id.tv_id_sensor);

            ll_item_learning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than fixed at creation, because
                    // this holder is rebound to other rows as the list scrolls.
                    int position = getAdapterPosition();
                    // The selection is updated before the callback, so the row already shows the
                    // learning text when the listener runs.
                    setLearningItemSelected(position);
                    String tire_position = list.get(position).getPositionId();
                    callback.onTireLearning(tire_position);
                }
            });
        }
    }

    private List<Tire> list = new ArrayList<>();
    /**
     * Parallel to list: entry i is true only while tire i is being learned. Both lists are filled
     * together in the constructor. Afterwards the flags are only set, never resized, here.
     */
    private List<Boolean> liststatusLearning = new ArrayList<Boolean>();

    public AdapterLearning(Tire[] tireArray, TireLearningListener callback) {
        for (Tire tire : tireArray) {
            // Null slots are dropped, so an array {A, null, C} gives two rows, A at position 0 and
            // C at position 1. Row positions need not equal array indexes.
            if (tire != null) {
                list.add(tire);
                liststatusLearning.add(false);
            }
        }

        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View tireView = inflater.inflate(R.layout.item_learning, parent, false);

        return new ViewHolder(context, tireView);
    }


    public void setLearningItemSelected(final int position) {
        // Clearing every flag first keeps at most one row marked. With three rows and a click on
        // row 2, the flags become false, false, true.
        for (int i = 0; i < getItemCount(); i++) {
            liststatusLearning.set(i, false);
        }
        liststatusLearning.set(position, true);
        U.log(AdapterLearning.class.getSimpleName(), "liststatusLearning.set(position, true);");
        notifyDataSetChanged();
    }

    public void updateLearningItems() {
        for (int i = 0; i < getItemCount(); i++) {
            liststatusLearning.set(i, false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        final Context context = viewHolder.itemView.getContext();
        TextView tv_id_position_learning = viewHolder.tv_id_position_learning;
        TextView tv_id_sensor = viewHolder.tv_id_sensor;

        Tire tire = list.get(position);

        tv_id_position_learning.setText(tire.getPositionId());

        // A learning row shows sensor_learning. Any other row shows wait_learning, or the tire's
        // sensor id upper-cased when it is not null or empty, e.g. "a1b2c3" shown as "A1B2C3".
        // Each branch sets both colours and the text because holders are recycled.
        if (liststatusLearning.get(position)) {
            U.log(AdapterLearning.class.getSimpleName(), "(getItemViewType(position) == IS_LEARNING) ");
            tv_id_position_learning.setTextColor(context.getResources().getColor(R.color.TPMS_WHITE));
            tv_id_sensor.setTextColor(context.getResources().getColor(R.color.TPMS_WHITE));
            tv_id_sensor.setText(context.getResources().getString(R.string.sensor_learning));
        } else {
            U.log(AdapterLearning.class.getSimpleName(), "(getItemViewType(position) == IS_NOT_LEARNING) ");
            tv_id_position_learning.setTextColor(Color.parseColor("#FFFFFF"));
            tv_id_sensor.setTextColor(Color.parseColor("#FFFFFF"));
            tv_id_sensor.setText(context.getResources().getString(R.string.wait_learning));
            if (!TextUtils.isEmpty(tire.getSensorId())) {
                tv_id_sensor.setText(tire.getSensorId().toUpperCase());
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public List<Tire> getTireList() {
        return list;
    }
}
