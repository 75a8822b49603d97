/*
 * Binds a list of Ringtone entries to item_ringtone rows, each with a text label and a radio
 * button. The adapter keeps the caller's list reference rather than a copy. Selection flags
 * changed by the caller show up once the caller calls notifyDataSetChanged. The adapter itself
 * handles no clicks.
 */
package com.pelrotia.tpms.feature.settings.ringtone;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrotia.tpms.R;

import java.util.List;

public class AdapterRingtone extends RecyclerView.Adapter<AdapterRingtone.ViewHolder> {
    private List<Ringtone> list;
    private Context context;

    public AdapterRingtone(Context context, List<Ringtone> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Holds the two child views, looked up once per inflated row so that binding does not search
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ringtone;
        RadioButton radiobutton_ringtone;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            tv_ringtone = itemView.findViewById(R.id.tv_ringtone);
            radiobutton_ringtone = itemView.findViewById(R.id.radiobutton_ringtone);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View ringtoneView = inflater.inflate(R.layout.item_ringtone, parent, false);
        return new ViewHolder(context, ringtoneView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        TextView tv_ringtone = viewHolder.tv_ringtone;
        RadioButton radiobutton_ringtone = viewHolder.radiobutton_ringtone;

        Ringtone ringtone = list.get(position);

        String name = ringtone.getName();
        // Every occurrence of ".ogg" is removed, not only a trailing extension, so "bell.ogg" is
        // shown as "bell".
        if (name.contains(".ogg")) {
            name = name.replace(".ogg", "");
        }

        tv_ringtone.setText(name);

        // Both branches set the checked state because holders are recycled: a holder that showed a
        // checked row must be cleared when it is bound to an unselected one.
        if (ringtone.isUserSelected()) {
            radiobutton_ringtone.setChecked(true);
        } else {
            radiobutton_ringtone.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
