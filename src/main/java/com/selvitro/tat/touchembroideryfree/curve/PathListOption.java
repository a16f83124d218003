/*
 * Builds the picker page of stored programs for a StitchDataTool: on layout it fills the root node
 * with one PathItem per program, preceded by one for the bare "s" program, and adds a DoneButton.
 * Nothing is added when the hosting activity is not a TouchEmbroidery.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import com.selvitro.tat.touchembroideryfree.DesignStore;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.DoneButton;
import com.selvitro.tat.touchembroideryfree.scene.transform.TransformScene;

class PathListOption extends TransformScene {

    final StitchDataTool owner;

    PathListOption(StitchDataTool tool, SceneView view) {
        super(view);
        this.owner = tool;
    }

    @Override
    public void layoutChildren(SceneNode child, final SceneNode root) {
        root.setLayoutFlags(128);

        if( this.getView().getActivity() instanceof TouchEmbroidery ) {
            TouchEmbroidery activity = ((TouchEmbroidery) this.getView().getActivity());
            DesignStore storage = activity.storage;
            int count = storage.getProgramCount();
            // An empty store is initialised and recounted before the items are built.
            if( 0 == count ) {
                storage.initPrograms();
                count = storage.getProgramCount();
            }
            // PathItem is an inner class of StitchDataTool, so each item is created through the
            // tool instance and selecting one changes that tool's pattern.
            root.addChild(owner.new PathItem(this.getView(), 0, 0, "s"));

            for (int i = 0; i < count; ++i) {
                root.addChild(owner.new PathItem(this.getView(), 0, 0, storage.getProgram(i)));
            }

            // Shifts the list by a tenth of the view in each direction; the DoneButton sits near
            // the top-right corner, at 90% of the width.
            root.translateBy(this.fractionOfViewWidth(0.1f), this.fractionOfViewHeight(0.1f));
            child.addChild(new DoneButton(getView(), this.fractionOfViewWidth(0.9f), this.fractionOfViewHeight(0.1f)));
            this.getView().resetMatrix();
        }
    }
}
