/*
 * RecyclerView adapter that shows one row per vehicle profile followed by one add-vehicle row, and
 * passes row clicks to a ProfileEventListener. Profile rows use the default view type and the add
 * row uses type 77. One holder class serves both layouts and wires only the buttons the inflated
 * layout contains. setData only swaps the list, so callers must notify the adapter themselves.
 */
package com.pelrotia.tpms.feature.create;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrotia.tpms.R;
import com.pelrotia.tpms.model.ProfileVehicle;

import java.util.List;

public class AdapterCreate extends RecyclerView.Adapter<AdapterCreate.ViewHolder> {
    private Context context;
    private List<ProfileVehicle> list;
    private ProfileEventListener callback;


    public AdapterCreate(Context context, List<ProfileVehicle> list, ProfileEventListener callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    /**
     * The new list replaces the old reference, and nothing is redrawn until a notify call is made.
     */
    public void setData(List<ProfileVehicle> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 77 marks the trailing "add vehicle" item
        if (viewType == 77) {

            return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_vehicle_add, parent, false));
        } else {
            return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_vehicle, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        // The add row has no list entry, so calling list.get on its position would be out of
        // bounds.
        if (type != 77) {
            ProfileVehicle profileVehicle = list.get(position);
            holder.tv_profile_vehicle.setText(profileVehicle.getName());

        }

    }

    @Override
    public int getItemCount() {
        // The count is always one more than the list size. An empty list gives 1 (only the add
        // row); three profiles give 4, with profiles at positions 0 to 2 and the add row at 3.
        if (list.size() == 0) {
            return 1;
        } else {
            return 1 + list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the slot after the last profile; with two
        // profiles that is position 2.
        if (position == list.size()) {

            return 77;
        }
        // Every profile row gets the default type from the superclass, which is 0.
        return super.getItemViewType(position);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_profile_vehicle;
        ImageButton btn_profile_vehicle_edit;
        ImageButton btn_profile_delete_edit;
        RelativeLayout btn_add_vehicle;
        RelativeLayout btn_profile_vehicle;

        /**
         * Views missing from the inflated layout stay null, so each listener is attached only when
         * its view exists.
         */
        public ViewHolder(Context context, View viewItem) {
            super(viewItem);

            tv_profile_vehicle = viewItem.findViewById(R.id.tv_profile_vehicle);
            btn_profile_vehicle_edit = viewItem.findViewById(R.id.btn_profile_vehicle_edit);
            btn_profile_delete_edit = viewItem.findViewById(R.id.btn_profile_delete_edit);
            btn_add_vehicle = viewItem.findViewById(R.id.btn_add_vehicle);
            btn_profile_vehicle = viewItem.findViewById(R.id.btn_profile_vehicle);
            Log.v("test", "ViewHolder");
            if (btn_profile_vehicle_edit != null)
                btn_profile_vehicle_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so it follows later data
                        // changes. It can be NO_POSITION (-1) while a layout update is pending.
                        callback.onProfileEdit(getAdapterPosition());
                    }
                });
            if (btn_profile_delete_edit != null)
                btn_profile_delete_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onProfileDel(getAdapterPosition());
                    }
                });
            if (btn_add_vehicle != null)
                btn_add_vehicle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add row maps to no profile, so no position is passed on.
                        callback.onProfileCreate();
                    }
                });
            if (btn_profile_vehicle != null)
                btn_profile_vehicle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onProfileSelected(getAdapterPosition());
                    }
                });
        }


    }

}
