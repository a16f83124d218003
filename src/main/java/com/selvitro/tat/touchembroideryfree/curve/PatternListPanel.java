/*
 * A scene that lists the stored stitch patterns in a palette, with a done button, copy and delete
 * buttons, and the owning tool's path indicator and slider. layoutChildren creates the palette and
 * then fills it, so refreshPatterns depends on that having run first. CopyAction, RemoveAction and
 * ReloadCallback call back into refreshPatterns after changing the store or the selection.
 * Selecting an entry goes through ReloadCallback, which pushes the pattern into the owning tool.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import com.selvitro.tat.touchembroideryfree.DesignStore;
import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.DoneButton;
import com.selvitro.tat.touchembroideryfree.scene.control.SmallButton;
import com.selvitro.tat.touchembroideryfree.scene.transform.TransformScene;

class PatternListPanel extends TransformScene {
    final StitchDataTool owner;
    PatternPalette listPanel;

    PatternListPanel(StitchDataTool dataTool, SceneView view) {
        super(view);
        this.owner = dataTool;
    }

    void refreshPatterns() {
        // Rebuilding from scratch keeps the palette in step with the store after adds and
        // removals.
        this.listPanel.clearChildren();

        if (getView().getActivity() instanceof TouchEmbroidery) {
            DesignStore storage = ((TouchEmbroidery) getView().getActivity()).storage;
            int stitchCount = storage.getStitchCount();
            // Fill the store with its defaults the first time it is empty
            if (stitchCount == 0) {
                storage.initStitches();
                stitchCount = storage.getStitchCount();
            }
            for (int i = 0; i < stitchCount; i++) {
                String stitch = storage.getStitch(i);
                ShapePath shapePath = new ShapePath();
                shapePath.applyPattern(stitch);
                // Each stored string is parsed into a fresh ShapePath, and only its first raw
                // segment is shown.
                this.listPanel.addPattern(shapePath.getRawSegment(0));
            }

            // The listener is set again on every rebuild, after the palette has been filled.
            this.listPanel.setOnPatternSelectedListener(new ReloadCallback(this));
        }
    }

    @Override
    public void layoutChildren(SceneNode uiNode, SceneNode overlayNode) {
        uiNode.addChild(new DoneButton(getView(), fractionOfViewWidth(0.9f), fractionOfViewHeight(0.1f)));
        uiNode.setLayoutFlags(16);
        this.listPanel = new PatternPalette(getView(), fractionOfViewWidth(0.1f), fractionOfViewHeight(0.1f), fractionOfViewWidth(0.8f));
        refreshPatterns();
        uiNode.addChild(this.listPanel);
        SceneNode parentNode = new SmallButton(getView(), fractionOfViewWidth(0.5f), fractionOfViewHeight(0.05f));
        parentNode.addChild(new CopyAction(this, getView(), R.drawable.ic_add_circle_outline));
        parentNode.addChild(new RemoveAction(this, getView(), R.drawable.ic_delete));
        uiNode.addChild(parentNode);
        uiNode.addChild(this.owner.pathIndicator);
        uiNode.addChild(this.owner.slider);
        this.owner.refreshPath();
    }
}
