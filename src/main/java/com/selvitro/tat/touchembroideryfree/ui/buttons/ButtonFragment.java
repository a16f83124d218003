/*
 * Fragment showing a grid of action buttons for the scene's current selection, with a title that
 * summarises it. The buttons live in the fragment layout and are found once; refreshButtons picks
 * which to show and hands that list to the adapter, whose cells relay clicks back to them.
 * setDesign registers the fragment as parent and edit listener on the scene manager, and onDetach
 * removes both. Selection changes rebuild the buttons and title, and index events toggle the busy
 * flag that the transform listeners check.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvitro.tat.touchembroideryfree.GridAutofitLayoutManager;
import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

import java.util.ArrayList;

    public class ButtonFragment extends Fragment implements SceneManager.EditListener, SceneManager.ParentListener {

        // Holds the buttons shown for the current selection:
        ButtonAdapter adapter;

        RecyclerView buttonRecycler;
        TextView titleText;

        /**
         * Buttons from the fragment layout; each gets one listener in bindClickListeners, and
         * refreshButtons picks a subset for the grid.
         */
        private ImageButton groupButton, lockButton, unlockButton, hideButton, showButton, addButton, recolorButton, loopButton, eulerianFillButton;
        private ImageButton reverseButton, snapButton, shortButton, longButton, linkButton, rotateCcwButton, rotateCwButton, flipHorizontalButton;
        private ImageButton flipVerticalButton, cutButton, copyButton, pasteButton, deleteButton, duplicateButton, patternButton, scaleDownButton, scaleUpButton;

        /**
         * onViewCreated calls refreshButtons and updateTitle, which use this without a null check,
         * so setDesign must come first.
         */
        SceneManager design;
        int busy = 0; // 1 makes the transform buttons ignore clicks

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_button_ui, container, false);
        }


        @Override
        public void onDetach() {
            super.onDetach();
            // Skips removal when the fragment is detached before setDesign was called.
            if (design != null) {
                design.removeParentListener(this);
                design.removeEditListener(this);
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            buttonRecycler = (RecyclerView) view.findViewById(R.id.button_recyclerview);
            titleText = (TextView) view.findViewById(R.id.fragment_button_text);

            GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(view.getContext());
            buttonRecycler.setLayoutManager(layoutManager);

            adapter = new ButtonAdapter();
            buttonRecycler.setAdapter(adapter);
            // Buttons must be found before listeners are bound, and both before the first refresh
            // hands them to the adapter.
            findButtons(view);
            bindClickListeners();
            refreshButtons();
            updateTitle();
        }

        public void findButtons(View view) {
            groupButton = (ImageButton) view.findViewById(R.id.button_group);

            lockButton = (ImageButton) view.findViewById(R.id.button_lock);
            unlockButton = (ImageButton) view.findViewById(R.id.button_unlock);
            hideButton = (ImageButton) view.findViewById(R.id.button_hide);
            showButton = (ImageButton) view.findViewById(R.id.button_show);
            addButton = (ImageButton) view.findViewById(R.id.button_add);
            recolorButton = (ImageButton) view.findViewById(R.id.button_recolor);

            loopButton = (ImageButton) view.findViewById(R.id.button_loop);
            eulerianFillButton = (ImageButton) view.findViewById(R.id.button_eulerian_fill);
            reverseButton = (ImageButton) view.findViewById(R.id.button_reverse);
            snapButton = (ImageButton) view.findViewById(R.id.button_snap);
            shortButton = (ImageButton) view.findViewById(R.id.button_short);
            longButton = (ImageButton) view.findViewById(R.id.button_long);
            linkButton = (ImageButton) view.findViewById(R.id.button_link);

            rotateCcwButton = (ImageButton) view.findViewById(R.id.button_rotate_ccw);
            rotateCwButton = (ImageButton) view.findViewById(R.id.button_rotate_cw);
            flipHorizontalButton = (ImageButton) view.findViewById(R.id.button_flip_horizontal);
            flipVerticalButton = (ImageButton) view.findViewById(R.id.button_flip_vertical);

            cutButton = (ImageButton) view.findViewById(R.id.button_cut);
            copyButton = (ImageButton) view.findViewById(R.id.button_copy);
            pasteButton = (ImageButton) view.findViewById(R.id.button_paste);
            deleteButton = (ImageButton) view.findViewById(R.id.button_delete);
            duplicateButton = (ImageButton) view.findViewById(R.id.button_duplicate);
            patternButton = (ImageButton) view.findViewById(R.id.button_pattern);
            scaleDownButton = (ImageButton) view.findViewById(R.id.button_scale_down);
            scaleUpButton = (ImageButton) view.findViewById(R.id.button_scale_up);
        }

        public void bindClickListeners() {
            // Each listener keeps this fragment so it can reach design, busy and showToast.
            groupButton.setOnClickListener(new GroupListener(this));

            lockButton.setOnClickListener(new LockListener(this));
            unlockButton.setOnClickListener(new UnlockListener(this));
            hideButton.setOnClickListener(new HideListener(this));
            showButton.setOnClickListener(new ShowListener(this));
            addButton.setOnClickListener(new StopListener(this));
            recolorButton.setOnClickListener(new RecolorListener(this));

            rotateCcwButton.setOnClickListener(new RotateCounterClockwiseListener(this));
            rotateCwButton.setOnClickListener(new RotateClockwiseListener(this));
            flipHorizontalButton.setOnClickListener(new FlipHorizontalListener(this));
            flipVerticalButton.setOnClickListener(new FlipVerticalListener(this));
            scaleDownButton.setOnClickListener(new ScaleDownListener(this));
            scaleUpButton.setOnClickListener(new ScaleUpListener(this));

            cutButton.setOnClickListener(new CutListener(this));
            copyButton.setOnClickListener(new CopyListener(this));
            pasteButton.setOnClickListener(new PasteListener(this));
            duplicateButton.setOnClickListener(new DuplicateListener(this));
            deleteButton.setOnClickListener(new DeleteListener(this));
            loopButton.setOnClickListener(new LoopListener(this));
            eulerianFillButton.setOnClickListener(new FillListener(this));
            reverseButton.setOnClickListener(new ReverseListener(this));
            snapButton.setOnClickListener(new SnapListener(this));
            shortButton.setOnClickListener(new ShortenListener(this));
            longButton.setOnClickListener(new LengthenListener(this));
            linkButton.setOnClickListener(new LinkListener(this));
            patternButton.setOnClickListener(new PatternListener(this));
        }

        public void setDesign(SceneManager design) {
            this.design = design;
            this.design.addParentListener(this);
            this.design.addEditListener(this);
        }

        @Override
        public void onNodeAdded(DesignObject node) {

        }

        @Override
        public void onNodeRemoved(DesignObject node) {

        }

        @Override
        public void onNodeMoved(DesignObject node, int direction) {

        }

        @Override
        public void onParentChanged(DesignObject oldParent, DesignObject newParent) {
            // A null new parent hides the layer info in the activity, which must be a
            // TouchEmbroidery; any other parent rebuilds buttons and title.
            if (newParent == null) {
                ((TouchEmbroidery) getActivity()).hideLayerInfo();
            } else {
                refreshButtons();
                updateTitle();
            }
        }

        @Override
        public void onIndexAdded(int count) {
            // Transform listeners ignore clicks until onIndexRemoved resets this to 0 and
            // refreshes.
            busy = 1;
        }

        @Override
        public void onIndexRemoved(int newSize) {
            busy = 0;
            refreshButtons();
            updateTitle();
        }

        /**
         * Title is position among siblings, then child count if any, then stitch count; e.g. the
         * 2nd of 5 siblings with 3 children and 120 stitches shows (2/5) 3 120. No selection gives
         * an empty title, and a node missing from its parent's children shows position 0.
         */
        public void updateTitle() {
            DesignObject node = design.getSelected();
            String text = "";
            if (node != null) {
                if (node.getParent() != null) {
                    final ArrayList<DesignObject> children = ((DesignObject)node.getParent()).getChildren();
                    final int index = children.indexOf(node) + 1;
                    text = "(" + index + '/' + children.size() + ") ";
                }
                if (node.hasChildren()) {
                    text += node.getChildCount() + " ";
                }
                text += node.countStitches();
            }
            // The text view is null until the view exists, so earlier calls only build the text.
            if (titleText != null)
                titleText.setText(text);
        }

        /**
         * Rebuilds the adapter's button list for the selected node.
         */

        public void refreshButtons() {
            ArrayList<ImageButton> buttons = new ArrayList<ImageButton>();
            final DesignObject selectedNode = design.getSelected();
            if (selectedNode != null) {
                // The add button is offered only when the selection is the scene manager's view
                // node itself.
                if (selectedNode == design.getView()) {
                    buttons.add(addButton);
                }

                DesignObject node = selectedNode;
                // Each toggle pair adds exactly one button from the node's state: hide when
                // drawable, show otherwise; unlock when protected, lock otherwise.
                buttons.add(node.isDrawable() ? hideButton : showButton);
                buttons.add(node.isProtected() ? unlockButton : lockButton);
                buttons.add(pasteButton);

                // Stitch actions appear only for nodes with stitches, and list order here is
                // display order.
                if (SceneManager.hasStitches(node)) {
                    buttons.add(cutButton);
                    buttons.add(deleteButton);
                    buttons.add(duplicateButton);
                    buttons.add(copyButton);
                    buttons.add(recolorButton);
                    buttons.add(shortButton);
                    buttons.add(longButton);
                    buttons.add(snapButton);
                    buttons.add(patternButton);

                    final boolean allClosed = SceneManager.allClosed(node);
                    // Fill is offered when allClosed reports true for the node, loop otherwise.
                    buttons.add(allClosed ? eulerianFillButton : loopButton);
                }
                // Transform buttons appear only for nodes that have data.
                if (node.hasData()) {
                    buttons.add(scaleDownButton);
                    buttons.add(scaleUpButton);
                    buttons.add(rotateCcwButton);
                    buttons.add(rotateCwButton);
                    buttons.add(flipVerticalButton);
                    buttons.add(flipHorizontalButton);
                    buttons.add(reverseButton);
                }
            }
            // The adapter is null until the view is created; with no selection the empty list
            // clears the grid.
            if (adapter != null) {
                adapter.setButtons(buttons);
            }
        }

        void showToast(int resId) {
            // Does nothing when detached; the activity must provide a scene, and a null scene
            // skips the toast.
            if (getActivity() == null)
                return;
            final SceneView scene = ((SceneView.SceneProvider)getActivity()).getScene();
            if (scene != null) scene.showToastResource(resId);
        }

}
