/*
 * Supplies a list view with one row per Client from a caller-owned list, answering count, item and
 * id lookups directly from that list. getView inflates item_client only when no recycled row is
 * passed in. It caches that row's six TextViews in a ViewHolder stored as the view's tag. Every
 * call then refills those views from the client at the requested position. The list is kept by
 * reference, so each call reads whatever the caller's list holds at that moment.
 */
package com.fendatro.android.smartretailpos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendatro.android.smartretailpos.R;
import com.fendatro.android.smartretailpos.entities.Client;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ClientAdapter extends BaseAdapter {

    List<Client> list;

    public ClientAdapter(List<Client> _list) {

        list = _list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Row ids are the client's own id, not the position, so they stay with a client when the
        // list order changes.
        return list.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once; a recycled row reuses the holder cached in its tag instead.
        if (convertView == null) {
            convertView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_client, parent, false);
            holder = new ViewHolder();

            holder.name = convertView.findViewById(R.id.text_name);
            holder.surname = convertView.findViewById(R.id.text_surname);
            holder.dni = convertView.findViewById(R.id.text_dni);
            holder.email = convertView.findViewById(R.id.text_email);
            holder.date = convertView.findViewById(R.id.text_date);
            holder.code = convertView.findViewById(R.id.text_code);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Dates show as day/month/year, with the day and month padded to two digits and the year
        // in four.
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        Client client = list.get(position);

        holder.name.setText(client.getName());
        holder.surname.setText(client.getSurname());
        holder.dni.setText(client.getDni());
        holder.email.setText(client.getEmail());
        holder.date.setText(format.format(client.getDate()));
        // The code view shows the client's product value.
        holder.code.setText(client.getProduct());

        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView surname;
        TextView dni;
        TextView email;
        TextView date;
        TextView code;
    }
}
