/*
 * Lists ProductStock entries from a caller-owned list, one row each, laid out with
 * item_similar_stock. Count, item and id lookups go straight to that list, and the product id
 * serves as the row id. getView inflates a row only when no recycled view is given. It keeps the
 * row's four TextViews in a ViewHolder set as the view's tag, then fills them from the entry at
 * the position.
 */
package com.fendatro.android.smartretailpos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.entities.ProductStock;

import java.util.List;

public class ProductStockAdapter extends BaseAdapter {

    List<ProductStock> list;

    public ProductStockAdapter(List<ProductStock> _list) {
        list = _list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Ids come from the product id rather than the position, so two entries for the same
        // product report the same id.
        return list.get(position).getIdProduct();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_similar_stock, parent, false);
            holder = new ViewHolder();

            holder.productModel = convertView.findViewById(R.id.text_productmodel_description);
            holder.stock = convertView.findViewById(R.id.text_stock);
            holder.size = convertView.findViewById(R.id.text_size);
            holder.color = convertView.findViewById(R.id.text_color);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductStock productStock = list.get(position);

        holder.productModel.setText(productStock.getDescription());
        // The quantity is turned into text first, because setText with an int would be taken as a
        // string resource id rather than as the number itself.
        holder.stock.setText(String.valueOf(productStock.getQuantity()));
        holder.color.setText(productStock.getColorDescription());
        holder.size.setText(productStock.getSizeDescription());

        return convertView;
    }

    private class ViewHolder {
        TextView productModel;
        TextView stock;
        TextView size;
        TextView color;
    }
}
