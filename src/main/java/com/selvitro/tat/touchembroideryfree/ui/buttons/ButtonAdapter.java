/*
 * Recycler adapter that shows existing image buttons as proxy cells: each cell copies its source
 * button's drawable and content description and relays its clicks to the source. setButtons
 * replaces the whole list and notifies a full data change.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvitro.tat.touchembroideryfree.R;

import java.util.ArrayList;
import java.util.Collection;

public class ButtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Stores the buttons to display:
    ArrayList<ImageButton> buttons = new ArrayList<>();

    @Override
    public int getItemCount() {
        return buttons.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ButtonViewHolder) {
            // Uses the holder's current adapter position and returns early when it has none.
            final int pos = viewHolder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            final ImageButton button = buttons.get(pos);
            final ButtonViewHolder holder = (ButtonViewHolder)viewHolder;
            bindButton(holder, button);
        }
    }

    static void bindButton(ButtonViewHolder holder, ImageButton button) {
        // The title is set only if the inflated cell has a title view; the value button is used
        // without a check.
        if (holder.titleView != null)
            holder.titleView.setText(button.getContentDescription());
        // A new relay on each bind replaces the listener left from the cell's previous item.
        holder.valueButton.setOnClickListener(new ButtonClickRelay(button));
        holder.valueButton.setImageDrawable(button.getDrawable());
    }

    public void setButtons(Collection<ImageButton> newButtons){
        buttons.clear();
        buttons.addAll(newButtons);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View inflatedView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_imagebutton_only, viewGroup, false);
        return new ButtonViewHolder(inflatedView);
    }


    /**
     * Looks up the title view and image button once per inflated cell.
     */
    public class ButtonViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final ImageButton valueButton;

        public ButtonViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.textview_title);
            valueButton = (ImageButton) v.findViewById(R.id.imagebutton_value);
        }
    }

}
