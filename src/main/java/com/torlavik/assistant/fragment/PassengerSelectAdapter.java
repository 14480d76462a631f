/*
 * Binds passengers to check-box rows and keeps a parallel list of check states, one per passenger
 * at the same index. setPassengers replaces both lists and unchecks all rows, toggleItem flips one
 * state and redraws that row, and getCheckedPassengers walks both lists to collect the checked
 * passengers in list order.
 */
package com.torlavik.assistant.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torlavik.assistant.R;
import com.torlavik.assistant.data.Passenger;

import java.util.ArrayList;

/**
 * Passenger rows with a check box each. The checks are held here, so recycled rows show the
 * right value.
 */
class PassengerSelectAdapter extends RecyclerView.Adapter<PassengerSelectAdapter.Holder> {

    private ArrayList<Passenger> passengers = new ArrayList<>();
    /**
     * Must stay the same length as passengers; only setPassengers changes either size.
     */
    private ArrayList<Boolean> checkedStates = new ArrayList<>();

    void setPassengers(ArrayList<Passenger> list) {
        // Copies the caller's list, so later changes to it do not alter the rows; a null list
        // throws.
        passengers = new ArrayList<>(list);
        checkedStates.clear();
        for (int i = 0; i < passengers.size(); i++) {
            checkedStates.add(false);
        }
        notifyDataSetChanged();
    }

    void toggleItem(int position) {
        // Positions outside the list, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (position < 0 || position >= checkedStates.size()) return;
        checkedStates.set(position, !checkedStates.get(position));
        // Only the changed row is rebound, which redraws its box from the new state.
        notifyItemChanged(position);
    }

    ArrayList<Passenger> getCheckedPassengers() {
        ArrayList<Passenger> checked = new ArrayList<>();
        for (int i = 0; i < passengers.size(); i++) {
            if (checkedStates.get(i)) {
                checked.add(passengers.get(i));
            }
        }
        return checked;
    }

    @Override
    public int getItemCount() {
        return passengers.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_passenger_select, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Passenger passenger = passengers.get(position);
        // The box is set from the stored state on every bind, because a recycled view may still
        // show another row's check.
        holder.checkBox.setChecked(checkedStates.get(position));
        holder.nameText.setText(passenger.name);
        holder.idText.setText(passenger.idNo);
    }

    static class Holder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView nameText;
        TextView idText;

        Holder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.passenger_select_check);
            nameText = (TextView) itemView.findViewById(R.id.passenger_select_name);
            idText = (TextView) itemView.findViewById(R.id.passenger_select_id);
        }
    }
}
