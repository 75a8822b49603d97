/*
 * Shows a list of strings as RecyclerView rows: each row inflates item_settings and puts the
 * string at its position into the tv_settings text view. The adapter keeps the caller's list
 * reference rather than a copy of it.
 */
package com.pelrotia.tpms.feature.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrotia.tpms.R;

import java.util.List;

public class AdapterSettings extends RecyclerView.Adapter<AdapterSettings.ViewHolder> {

    private Context context;
    /**
     * Row count and row text both come from this list, so the rows change only when this list
     * changes and the adapter is notified.
     */
    private List<String> list;

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_settings;

        public ViewHolder(Context context, View itemView) {
            super(itemView);
            tv_settings = itemView.findViewById(R.id.tv_settings);
        }
    }

    public AdapterSettings(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public AdapterSettings.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View settingsView = inflater.inflate(R.layout.item_settings, parent, false);
        return new AdapterSettings.ViewHolder(context, settingsView);
    }

    @Override
    public void onBindViewHolder(AdapterSettings.ViewHolder holder, final int position) {
        holder.tv_settings.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
