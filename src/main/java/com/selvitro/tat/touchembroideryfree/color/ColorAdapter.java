/*
 * Shows thread colors from two parallel resource arrays, one of colors and one of names, as square
 * swatches in a RecyclerView. Each holder reads its color and name by position when it is bound.
 * Tapping a swatch builds a thread object from them, shows its details and closes the color
 * selection through the owning activity.
 */
package com.selvitro.tat.touchembroideryfree.color;

import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import b.a.a.A;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;

/**
 * Adapts Thread colors to a list
 */
public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Parallel to colorValues: entry i names color i, so it is expected to hold an entry for every
     * color that getItemCount counts.
     */
    private final TypedArray colorNames;
    private final TypedArray colorValues;
    private final TouchEmbroidery activity;

    public ColorAdapter(TouchEmbroidery activity) {
        this.activity = activity;
        colorNames = activity.getResources().obtainTypedArray(R.array.isacord_names);
        colorValues = activity.getResources().obtainTypedArray(R.array.isacord_colors);
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int color;
        String colorName;

        public ColorViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            // An entry with no value gives 0, a fully transparent color.
            color = colorValues.getColor(position, 0);
            colorName = colorNames.getString(position);
            View v = itemView;
            v.setMinimumHeight(5);
            v.setMinimumWidth(5);
            v.setBackgroundColor(color);
        }

        @Override
        public void onClick(View v) {
            // A holder whose name entry is missing ignores the tap.
            if(colorName == null) return;
            activity.sceneView.showFormattedToast(R.string.msg_color_selected_toast, colorName);

            A thread = new A(color);
            thread.c("Isacord");
            if(colorName != null) {
                // The second space-separated word goes to d, so for a name "a b c" that is "b".
                // Names of 13 characters or fewer pass nothing to e, and longer names pass
                // everything from index 13 on.
                String[] tokens = colorName.split(" ");
                if(tokens.length >= 2) {
                    thread.d(tokens[1]);
                }
                if(colorName.length() > 13) {
                    thread.e(colorName.substring(13));
                }
            }
            activity.showThreadInfo(thread);

            activity.hideColorSelection();
        }
    }

    @Override
    public int getItemCount() {
        return colorValues.length();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = new ColorSwatchView(parent.getContext());
        return new ColorViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ColorViewHolder) holder).bind(position);
    }
}
