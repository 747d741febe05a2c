/*
 * Shows per-store stock rows from a caller-owned StoreStock list, with each store's id as the row
 * id. getView inflates item_store_stock only for a fresh row and caches the name, stock and
 * distance views in a ViewHolder kept as the view's tag. It then fills those views for the
 * position. The distance cell shows kilometres when the distance is positive and ONLINE otherwise.
 */
package com.fendatro.android.smartretailpos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.entities.StoreStock;

import java.util.List;

public class StoreStockAdapter extends BaseAdapter {

    List<StoreStock> list;

    public StoreStockAdapter(List<StoreStock> _list) {
        list = _list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return list.get(position).getStoreId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store_stock, parent, false);
            holder = new ViewHolder();

            holder.storeName = convertView.findViewById(R.id.text_store_name);
            holder.stock = convertView.findViewById(R.id.text_stock);
            holder.distance = convertView.findViewById(R.id.text_distance);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StoreStock storeStock = list.get(position);

        holder.storeName.setText(storeStock.getStoreName());
        // The stock count is converted to text so setText does not treat the int as a resource id.
        holder.stock.setText(String.valueOf(storeStock.getStock()));

        // A positive distance d is shown as d followed by " Km.", and zero or less is shown as
        // ONLINE. Both branches set the text, so a recycled row never keeps the previous row's
        // distance.
        if (storeStock.getDistanceKm() > 0) {
            holder.distance.setText(storeStock.getDistanceKm() + " Km.");
        }
        else { holder.distance.setText("ONLINE"); }


        return convertView;
    }

    private class ViewHolder {
        TextView storeName;
        TextView stock;
        TextView distance;
    }
}
