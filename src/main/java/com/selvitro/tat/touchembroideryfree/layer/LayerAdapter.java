/*
 * Feeds a RecyclerView with one level of the design tree: row 0 is currentLayer and the rows after
 * it are its children in reverse order. As a SceneManager edit and parent listener, it collects
 * node add, remove and move events as bits in pendingFlags and marks the affected nodes with flag
 * 8192. onIndexRemoved then turns these into either a full rebuild or targeted insert, remove and
 * change notifications. Drag and swipe arrive through ItemMoveListener, and the click listeners
 * wired in LayerViewHolder change currentLayer or the nodes inside an updateAfterChange and
 * refreshAfterRemove pair. Flag 4096 on a node tells its next bind to keep the row's existing
 * thumbnail instead of drawing a new one.
 */
package com.selvitro.tat.touchembroideryfree.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.swipe.ItemMoveListener;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

import java.util.ArrayList;
import java.util.Collections;

public class LayerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemMoveListener, SceneManager.EditListener, SceneManager.ParentListener {

    /**
     * Set by LayerListFragment.onAttach or, failing that, taken from the first parent in
     * onCreateViewHolder; invalidateScene and SelectClickListener only act on it when it
     * implements SceneView.SceneProvider.
     */
    Context context = null;
    /**
     * Captured in onAttachedToRecyclerView so that onIndexRemoved can scroll to a selected changed
     * row; it is null until then.
     */
    RecyclerView recyclerView;
    /**
     * LayerListFragment.onAttach may replace this after construction, and the listeners are
     * registered on whatever value it holds then.
     */
    SceneManager document;
    /**
     * Rows in display order: the node at index i is the one shown at adapter position i, and the
     * click listeners index it directly by adapter position.
     */
    final ArrayList<DesignObject> layers;
    /**
     * The node whose children are listed; the click listeners and onItemSwiped change it, and the
     * rows follow it once rebuildLayers runs.
     */
    DesignObject currentLayer;
    /**
     * When this is 0, bindLayer hides the checkbox on every row; any other value keeps each type's
     * own checkbox visibility.
     */
    int viewMode = 0;
    /**
     * Bits gathered from node events since onIndexAdded: 4 means added, 2 removed and 8 moved.
     */
    int pendingFlags = 0;

    public LayerAdapter(SceneManager document) {
        this.document = document;
        currentLayer = document.getView();
        layers = new ArrayList<>();
        rebuildLayers();
    }

    /**
     * Example: a currentLayer with children [A, B, C] gives [currentLayer, C, B, A]; with no
     * children the list is just [currentLayer].
     */
    private void rebuildLayers() {
        layers.clear();
        if (currentLayer.hasChildren()) {
            layers.addAll(currentLayer.getChildren());
        }
        Collections.reverse(layers);
        // The header is inserted after the reverse so that it stays at index 0.
        layers.add(0, currentLayer);
    }

    @Override
    public int getItemCount() {
        return layers.size();
    }

    @Override
    public void onIndexAdded(int insertIndex) {
        // Starts a fresh batch, so the next onIndexRemoved sees only the events that arrive after
        // this call.
        pendingFlags = 0;
    }

    @Override
    public void onItemSwiped(int recycleIndex, int direction) {
        DesignObject selectedView = layers.get(recycleIndex);
        // Swiping a type 1 row runs cleanupEmpty from the root rather than from the row, then
        // deselects and redraws.
        if (selectedView.getType() == 1) {
            document.selectAll();
            SceneManager.cleanupEmpty(document.getView());
            document.getView().notifyChanged();
            document.deselectAll();
            invalidateScene();
            return;
        }
        // For a node with flag 512, the swipe only marks it with 8192 inside a bracket passing 4,
        // the bit that makes onIndexRemoved rebind marked rows.
        if (selectedView.hasFlag(512)) {
            document.updateAfterChange(4);
            selectedView.setFlagsOn(8192);
            document.refreshAfterRemove(4);
            return;
        }
        DesignObject currentView = currentLayer;
        // Swiping a child row: selectAll is called before cleanupEmpty runs on that child.
        if (currentView != selectedView) {
            document.selectAll();
            SceneManager.cleanupEmpty(selectedView);
            DesignObject newParent = currentLayer.getParent();
            // If the current level still has children or is the root, the list stays on it; 255
            // leaves bit 0x100 clear, so onIndexRemoved takes its incremental path with bits 4 and
            // 8 set.
            if (currentLayer.hasChildren() || (newParent == null)) {
                selectedView.notifyChanged();
                document.refreshAfterRemove(255);
            } else {
                // Otherwise the now-empty level is cleaned up itself and the list moves to its
                // parent.
                SceneManager.cleanupEmpty(currentLayer);
                currentLayer = newParent;
                document.deselectAll();
            }
        } else if (currentView.getParent() == null) {
            // The swiped row is currentLayer (the header); at the root there is no level to leave,
            // so the swipe is ignored.
            return;
        } else {
            // Swiping the header of a nested level moves the list to the parent before the swiped
            // node is cleaned up.
            currentLayer = currentView.getParent();
            document.selectAll();
            SceneManager.cleanupEmpty(selectedView);
            document.deselectAll();
        }
        invalidateScene();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onNodeAdded(DesignObject node) {
        // Bit 4 asks onIndexRemoved to insert rows, and setFlagsAncestors(8192) marks rows to
        // refresh.
        pendingFlags |= 4;
        node.setFlagsAncestors(8192);
    }

    @Override
    public void onNodeMoved(DesignObject node, int wasIndex) {
        // Linked nodes get 8192 as well, so their rows are refreshed along with the moved node's.
        node.setFlagsAncestors(8192);
        for (DesignObject link : node.getLinkedNodes()) {
            link.setFlagsOn(8192);
        }
        pendingFlags |= 8;
    }

    @Override
    public void onNodeRemoved(DesignObject node) {
        // Bit 2 asks onIndexRemoved to drop rows whose node is no longer a child of currentLayer.
        pendingFlags |= 2;
        node.setFlagsAncestors(8192);
    }

    @Override
    public void onParentChanged(DesignObject oldParent, DesignObject newParent) {
        // Only parents that are shown as rows are touched; 4096 makes their next bind keep the old
        // thumbnail while notifyItemChanged rebinds the rest of the row.
        if (oldParent != null) {
            int oldIndex = layers.indexOf(oldParent);
            if (oldIndex != -1) {
                oldParent.setFlagsOn(4096);
                notifyItemChanged(oldIndex);
            }
        }
        if (newParent != null) {
            int newIndex = layers.indexOf(newParent);
            if (newIndex != -1) {
                newParent.setFlagsOn(4096);
                notifyItemChanged(newIndex);
            }
        }
    }

    /**
     * Uses the holder's adapter position, so whichever row sits at position 0 gets the header
     * treatment.
     */
    public void bindLayer(LayerViewHolder holder, DesignObject view) {
        int index = holder.getAdapterPosition();
        if (document.isSelected(view)) {
            holder.itemView.setBackgroundColor(0xFF000000);
        }
        else {
            holder.itemView.setBackgroundColor(0xFFDDDDDD);
        }

        // Types 1, 2 and 5 label the row with child count and stitch count separated by a space,
        // for example "3 120"; types 3 and 4 show only the stitch count; type 6 shows the
        // ic_stopcommand drawable with no buttons and an empty label.
        switch (view.getType()) {
            case 1:
            case 2:
            case 5:
                // Change the thumbnail, if necessary
                if (view.getFlag(4096) != 0) {
                    // Consumes the 4096 mark: this bind keeps the current thumbnail, and the
                    // following bind renders a fresh toBitmap(256).
                    view.clearFlags(4096);
                }
                else {
                    holder.thumbnail.setImageBitmap(view.toBitmap(256));
                }

                // Show the layer visible indicator
                if (!view.isDrawable()) {
                    // The visible indicator appears when the node is not drawable.
                    holder.visibleButton.setVisibility(View.VISIBLE);
                }
                else {
                    holder.visibleButton.setVisibility(View.GONE);
                }

                // Show the layer locked indicator
                if (view.isProtected()) {
                    holder.lockButton.setVisibility(View.VISIBLE);
                }
                else {
                    holder.lockButton.setVisibility(View.GONE);
                }

                // Don't show any optional buttons yet
                holder.nextButton.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.GONE);
                holder.ungroupButton.setVisibility(View.GONE);

                // Show additional optional buttons, as needed
                if (index == 0) {
                    // Row 0 is the header: it offers back only when its level has a parent, and it
                    // never shows a checkbox.
                    if (view.getParent() != null) {
                        holder.backButton.setVisibility(View.VISIBLE);
                    }
                    holder.selectedCheckBox.setVisibility(View.GONE);
                }
                else {
                    // A child with children of its own can be entered (next) or ungrouped.
                    if (view.hasChildren()) {
                        holder.nextButton.setVisibility(View.VISIBLE);
                        holder.ungroupButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.nextButton.setVisibility(View.GONE);
                    }
                    holder.selectedCheckBox.setVisibility(View.VISIBLE);
                }

                // Needed for display name
                holder.nameLabel.setText(view.getChildCount() + " " + view.countStitches());
                break;
            case 3:
            case 4:
                // Show the layer thumbnail
                if (view.getFlag(4096) != 0) {
                    view.clearFlags(4096);
                }
                else {
                    Bitmap bitmap = view.toBitmap(256);
                    holder.thumbnail.setImageBitmap(bitmap);
                }

                // Show the layer visible indicator
                if (!view.isDrawable()) {
                    holder.visibleButton.setVisibility(View.VISIBLE);
                }
                else {
                    holder.visibleButton.setVisibility(View.GONE);
                }

                // Show the layer locked indicator
                if (view.isProtected()) {
                    holder.lockButton.setVisibility(View.VISIBLE);
                }
                else {
                    holder.lockButton.setVisibility(View.GONE);
                }

                if (view.hasChildren()) {
                    holder.nextButton.setVisibility(View.VISIBLE);
                }
                else {
                    holder.nextButton.setVisibility(View.GONE);
                }

                // Show additional optional buttons, as needed
                if (index == 0) {
                    holder.selectedCheckBox.setVisibility(View.GONE);
                }
                else {
                    holder.selectedCheckBox.setVisibility(View.VISIBLE);
                }
                holder.ungroupButton.setVisibility(View.GONE);
                holder.nextButton.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.GONE);

                // Needed for display name
                holder.nameLabel.setText(String.valueOf(view.countStitches()));
                break;
            case 6:
                holder.thumbnail.setImageResource(R.drawable.ic_stopcommand);
                holder.thumbnail.setAdjustViewBounds(true);
                holder.visibleButton.setVisibility(View.GONE);
                holder.lockButton.setVisibility(View.GONE);
                holder.selectedCheckBox.setVisibility(View.GONE);
                holder.selectedCheckBox.setBackgroundColor(Color.TRANSPARENT);
                holder.nextButton.setVisibility(View.GONE);
                holder.backButton.setVisibility(View.GONE);
                holder.ungroupButton.setVisibility(View.GONE);
                holder.nameLabel.setText("");
                break;
        }

        // Hide unwanted layer buttons
        if (viewMode == 0) {
            holder.selectedCheckBox.setVisibility(View.GONE);
        }

        // Ensure the checkbox color and value match the node
        if (view.isVisible() != holder.selectedCheckBox.isChecked()) {
            // setCheckedSilently keeps onCheckedChanged from recording a visibility edit for a
            // value that was just read from the node.
            holder.setCheckedSilently(view.isVisible());
        }
        // The checkbox background takes the node's color whatever the type.
        holder.selectedCheckBox.setBackgroundColor(view.getColor());
    }

    @Override
    public boolean moveItem(int dragItem, int dragOverItem) {
        // Dropping a row on itself changes nothing, so the drag is refused.
        if (dragItem == dragOverItem) {
            return false;
        }
        DesignObject moveSource = layers.get(dragItem);
        DesignObject moveTarget = layers.get(dragOverItem);
        // Only siblings are swapped, and the root has no parent; with layers [cur, C, B, A],
        // moving row 1 onto row 2 gives [cur, B, C, A], while moving row 1 onto row 0 is refused
        // because cur's parent is not C's parent.
        if ((moveSource.getParent() == null) || (moveSource.getParent() != moveTarget.getParent())) {
            return false;
        }

        // Passes 4, the bit onIndexRemoved uses to rebind the marked rows.
        document.updateAfterChange(4);
        moveTarget.swapWith(moveSource);
        document.refreshAfterRemove(4);
        notifyItemMoved(dragItem, dragOverItem);
        // The list is swapped to match the tree, so later positions still map to the right nodes.
        Collections.swap(layers, dragItem, dragOverItem);
        invalidateScene();
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Falls back to the parent's context when the fragment has not supplied one.
        if (context == null) {
            context = parent.getContext();
        }
        // One layout serves every view type; bindLayer adjusts it per type.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_layer, parent, false);
        return new LayerViewHolder(view);
    }

    @Override
    public void onIndexRemoved(int metaState) {
        // A type 10 level is removed from its parent, and the list jumps back to the root.
        if (currentLayer.getType() == 10) {
            currentLayer.removeFromParent();
            currentLayer = document.getView();
            rebuildLayers();
            notifyDataSetChanged();
        }
        else if ((metaState & 0x100) == 0) {
            // With bit 0x100 clear, rows both added and removed (pendingFlags 6) force a full
            // rebuild; pendingFlags 4 only inserts, 2 only removes, and 8 only refreshes marked
            // rows. pendingFlags is not cleared here, only in onIndexAdded.
            if ((pendingFlags & 6) == 6) {
                rebuildLayers();
                notifyDataSetChanged();
            }
            else {
                // Insertion runs before removal, and insertMissingLayers rebuilds the list itself.
                if ((pendingFlags & 4) != 0) {
                    insertMissingLayers();
                }
                if ((pendingFlags & 2) != 0) {
                    removeStaleLayers();
                }
                // For each row marked 8192, metaState bit 8 makes the next bind keep its
                // thumbnail. Bit 4 rebinds the row and, if it is selected, scrolls to it. getFlag
                // reads the mark itself: the header's hasFlag (DesignInfo) reads the scene flags.
                for (int i = layers.size() - 1; i >= 0; i--) {
                    DesignObject layerView = layers.get(i);
                    if (layerView.getFlag(8192) != 0) {
                        if ((metaState & 8) != 0) {
                            layerView.setFlagsOn(4096);
                        }
                        if ((metaState & 4) != 0) {
                            notifyItemChanged(i);
                            if (document.isSelected(layerView)) {
                                recyclerView.scrollToPosition(i);
                            }
                        }
                    }
                }
            }
        }
        else {
            // With bit 0x100 set, the whole list is rebuilt from currentLayer.
            rebuildLayers();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only LayerViewHolder, so this check always passes for holders
        // from this adapter.
        if (holder instanceof LayerViewHolder) {
            // Reads the holder's adapter position rather than the position argument.
            int index = holder.getAdapterPosition();
            // NO_POSITION binds nothing.
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            DesignObject view = layers.get(index);
            LayerViewHolder layerHolder = (LayerViewHolder)holder;
            bindLayer(layerHolder, view);
        }
    }

    @Override
    public int getItemViewType(int i) {
        // Each node type gets its own view type, so RecyclerView reuses a holder only for rows of
        // the same type.
        return layers.get(i).getType();
    }

    /**
     * Called from LayerListFragment.onAttach and paired with unregisterListeners in onDetach.
     */
    public void registerListeners() {
        document.addEditListener(this);
        document.addParentListener(this);
    }

    public void unregisterListeners() {
        document.removeEditListener(this);
        document.removeParentListener(this);
    }

    /**
     * Children are scanned last to first, matching rebuildLayers' order; for example, layers [cur,
     * B, A] and children [A, B, C] give addLayers [C], a rebuilt list [cur, C, B, A] and
     * notifyItemInserted(1).
     */
    public void insertMissingLayers() {
        ArrayList<DesignObject> childLayers = currentLayer.getChildren();
        ArrayList<DesignObject> addLayers = new ArrayList<>();
        for (int i = childLayers.size() - 1; i >= 0; i--) {
            DesignObject childLayer = childLayers.get(i);
            if (!layers.contains(childLayer)) {
                addLayers.add(childLayer);
            }
        }
        // Rebuilding first means each reported index is the new row's final position.
        rebuildLayers();
        int n = layers.size();
        for (int i = 0; i < n; i++) {
            DesignObject layerView = layers.get(i);
            if (addLayers.contains(layerView)) {
                notifyItemInserted(i);
            }
        }
    }

    /**
     * Walks backwards so that each removal leaves the indices still to visit unchanged, and stops
     * at 1 because row 0 is the header; the local currentLayer shadows the field.
     */
    public void removeStaleLayers() {
        ArrayList<DesignObject> childLayers = currentLayer.getChildren();
        for (int i = layers.size() - 1; i >= 1; i--) {
            DesignObject currentLayer = layers.get(i);
            if (!childLayers.contains(currentLayer)) {
                // Notifies with the index before removing that row from the list.
                notifyItemRemoved(i);
                layers.remove(i);
            }
        }
    }

    /**
     * Redraws the scene only when the context implements SceneView.SceneProvider.
     */
    void invalidateScene() {
        if (context instanceof SceneView.SceneProvider) {
            SceneView scene = ((SceneView.SceneProvider)context).getScene();
            scene.invalidate();
        }
    }

    /**
     * Holds one row's views; each listener looks up its node through getAdapterPosition at click
     * time, so a recycled holder acts on the row it currently shows.
     */
    class LayerViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        final ImageView thumbnail;
        final TextView nameLabel;
        final CheckBox selectedCheckBox;
        final ImageButton visibleButton;
        final ImageButton lockButton;
        final ImageButton nextButton;
        final ImageButton backButton;
        final ImageButton ungroupButton;

        LayerViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.layer_image);
            nameLabel = (TextView) itemView.findViewById(R.id.textview_layer);
            selectedCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox_selected);
            visibleButton = (ImageButton)itemView.findViewById(R.id.button_visible);
            lockButton = (ImageButton)itemView.findViewById(R.id.button_locked);
            ungroupButton = (ImageButton)itemView.findViewById(R.id.button_ungroup);
            nextButton = (ImageButton)itemView.findViewById(R.id.button_layer_next);
            backButton = (ImageButton)itemView.findViewById(R.id.button_layer_back);

            // Each control gets its own listener object that shares this holder and the adapter.
            selectedCheckBox.setOnCheckedChangeListener(this);
            thumbnail.setOnClickListener(new SelectClickListener(this, LayerAdapter.this));
            visibleButton.setOnClickListener(new VisibleClickListener(this, LayerAdapter.this));
            lockButton.setOnClickListener(new LockClickListener(this, LayerAdapter.this));
            ungroupButton.setOnClickListener(new UngroupClickListener(this, LayerAdapter.this));
            nextButton.setOnClickListener(new NextClickListener(this, LayerAdapter.this));
            backButton.setOnClickListener(new BackClickListener(this, LayerAdapter.this));
        }

        /**
         * Detaches this holder as listener while the value is set, so bindLayer's sync does not
         * come back as a user edit.
         */
        public void setCheckedSilently(boolean checked) {
            selectedCheckBox.setOnCheckedChangeListener(null);
            selectedCheckBox.setChecked(checked);
            selectedCheckBox.setOnCheckedChangeListener(this);
        }

        /**
         * A user toggle sets the node's visibility inside an updateAfterChange and
         * refreshAfterRemove pair passing 4.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int index = getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            DesignObject view = layers.get(index);
            document.updateAfterChange(4);
            view.setVisible(isChecked);
            document.refreshAfterRemove(4);
        }
    }
}
