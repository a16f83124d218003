/*
 * Lays out the tool's stitch editing page: next and previous pattern arrows, a row of small action
 * buttons, cancel, a snap toggle, the path indicator, sliders, and three path widgets for the
 * tool's stitch, guide and grid paths. The stitch path and the controls go into the ui node, while
 * the guide and grid paths and the slider go into the overlay node. The snap toggle starts from
 * isSnapEnabled on the tool's owner, and the view matrix is reset after everything is added.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pintograph.PathWidget;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.SmallButton;
import com.selvitro.tat.touchembroideryfree.scene.transform.TransformScene;

class ToolbarPage extends TransformScene {
    final StitchDataTool owner;

    ToolbarPage(StitchDataTool owner, SceneView view) {
        super(view);
        this.owner = owner;
    }

    @Override
    public void layoutChildren(SceneNode uiNode, SceneNode overlayNode) {
        uiNode.addChild(new NextPatternButton(this, getView(), fractionOfViewWidth(0.9f), fractionOfViewHeight(0.3f), R.drawable.ic_next));
        // Placed at 10% of the width minus one scaled unit, while the next arrow sits at 90% with
        // no offset.
        uiNode.addChild(new PreviousPatternButton(this, getView(), fractionOfViewWidth(0.1f) - toViewScale(1.0f), fractionOfViewHeight(0.3f), R.drawable.ic_previous));
        SceneNode smallButton = new SmallButton(getView(), fractionOfViewWidth(0.5f), fractionOfViewHeight(0.75f));
        smallButton.addChild(new ResetStateButton(this,getView(), R.drawable.ic_add_circle_outline));
        smallButton.addChild(new SetModeTwoButton(this,getView(), R.drawable.ic_swap_vert));
        smallButton.addChild(new SetModeOneButton(this,getView(), R.drawable.ic_swap_horiz));
        smallButton.addChild(new RemoveStitchButton(this,getView(), R.drawable.ic_delete));
        smallButton.addChild(new OpenPatternButton(this,getView(), R.drawable.ic_quote));
        smallButton.addChild(new ClearPatternButton(this,getView(), R.drawable.ic_random));
        // Built here but added to the ui node last, after the path widgets.
        SavePatternButton savePatternButton = new SavePatternButton(this, getView(), R.drawable.ic_apps, 1, 1);
        ApplyButton applyButton = new ApplyButton(this, getView(), R.drawable.ic_z, 1, 2);
        uiNode.addChildWithLayout(new CancelButton(this,getView(),  fractionOfViewWidth(0.9f), toViewScale(1.0f), R.drawable.ic_done), 16);
        uiNode.addChild(new ToggleSnapButton(this, R.string.action_option_draw_turn_correct, getView(), toViewScale(3.0f), toViewScale(2.0f), owner.owner.isSnapEnabled()));
        uiNode.addChild(new RemovePatternButton(this, getView(), R.drawable.ic_texture, 3, 3, R.string.action_option_snap_grid));
        // The rest of the ui children are added while the flags are 16, and the flags go back to 0
        // before the matrix reset.
        uiNode.setLayoutFlags(16);
        uiNode.addChild(smallButton);

        uiNode.addChild(owner.pathIndicator);
        uiNode.addChild(owner.scaleSlider);
        uiNode.addChild(owner.lengthSlider);
        uiNode.addChild(new PathWidget(getView(), owner.stitchPath, owner.fillPaint));
        overlayNode.addChild(new PathWidget(getView(), owner.guidePath, owner.grayPaint));
        overlayNode.addChild(new PathWidget(getView(), owner.gridPath, owner.bluePaint));
        overlayNode.addChild(owner.slider);
        uiNode.addChild(applyButton);
        uiNode.addChild(savePatternButton);
        uiNode.setLayoutFlags(0);
        getView().resetMatrix();
    }
}
