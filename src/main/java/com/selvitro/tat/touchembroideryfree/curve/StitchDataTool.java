/*
 * Edits the stitch pattern of a PatternTool through a toolbar button and the controls it opens.
 * Touching the button builds a CurveEditTool holding the selected segment, two sliders seeded from
 * the pattern's scales and a preview, then opens a menu page. PathItem entries from the program
 * list replace the pattern and run the same refresh chain. The refresh steps share the pattern,
 * the selected index of pathIndicator and the slider, so the slider must exist before updateScale
 * or redrawPreview runs; redrawPreview fills stitchPath and guidePath, using gridPath as scratch
 * input for both.
 */
package com.selvitro.tat.touchembroideryfree.curve;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pintograph.CurveEditTool;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.scene.control.MultiSlider;

public class StitchDataTool extends IconTextButton {

    final PatternTool owner;

    /**
     * Created anew in setupControls on each press of the button and null until the first press.
     */
    CurveEditTool slider;

    MultiSlider scaleSlider;
    MultiSlider lengthSlider;

    final TaggedPath stitchPath;
    final Paint fillPaint;

    final TaggedPath guidePath;
    final Paint grayPaint;

    final TaggedPath gridPath;
    final Paint bluePaint;

    final PatternSelector pathIndicator;


    public StitchDataTool(SceneView sceneView, PatternTool tool) {
        super(sceneView,R.drawable.ic_z);
        owner = tool;
        stitchPath = new TaggedPath();
        fillPaint = new Paint();

        guidePath = new TaggedPath();
        grayPaint = new Paint();
        grayPaint.setStrokeWidth(5.0f);
        grayPaint.setColor(Color.GRAY);
        grayPaint.setAlpha(100);

        gridPath = new TaggedPath();
        bluePaint = new Paint();
        bluePaint.setStrokeWidth(5.0f);
        bluePaint.setColor(Color.BLUE);
        bluePaint.setAlpha(64);

        // Thumbnail strip placed at 80% of the view height, spanning 80% of its width from a 10%
        // margin.
        pathIndicator = new PatternSelector(getView(), this.fractionOfViewWidth(0.1f), this.fractionOfViewHeight(0.8f), this.fractionOfViewWidth(0.8f));
    }

    /**
     * The slider is built after refreshPath but before updateScale and redrawPreview, which both
     * read its start and end points.
     */
    private void setupControls() {
        refreshPath();

        slider = new CurveEditTool(getView());
        pathIndicator.setOnIndexChangedListener(new ControllerSelectionListener(this));
        slider.setListener(new PatternDrawListener(this));
        scaleSlider = new ScaleBarHandler(this, R.string.action_option_draw_scale, getView(), 0.0, this.fractionOfViewHeight(0.25f), 0, 0);
        scaleSlider.centerAt(this.toViewScale(1.0f), this.fractionOfViewHeight(0.65f));
        scaleSlider.setRange(0.0, 20.0);
        scaleSlider.addValue(owner.pattern.getScaleY());

        lengthSlider = new SpacingBarHandler(this, R.string.action_option_draw_length, getView(), getView().getRealWidth() / 2.0f, 0.0, 0, 0);
        lengthSlider.centerAt(this.fractionOfViewWidth(0.5f), this.toViewScale(1.0f));
        // The lower bound is about 0.01.
        lengthSlider.setRange(0.009999999776482582, 3.0);
        lengthSlider.addValue(owner.pattern.getScaleX());

        updateScale();
        redrawPreview();
    }

    final void showEditDialog() {
        Dialog dialog = getSceneView().showDialog(R.layout.stitchdata_layout);
        final EditText edit = (EditText) dialog.findViewById(R.id.editText);
        edit.setText(owner.pattern.serialize());

        Button button = (Button) dialog.findViewById(R.id.button);
        button.setOnClickListener(new SaveClickListener(this, edit));
    }

    private void openPathMenu() {
        new ToolbarPage(this, this.getView()).recenter();
    }

    final void openMenu() {
        new PatternListPanel(this, getView()).recenter();
    }

    final void openPathList() {
        new PathListOption(this, getView()).recenter();
    }

    final void updateScale() {
        updateSegment(pathIndicator.getSelectedIndex());
    }

    final void redrawPreview() {
        final float centreY = this.fractionOfViewHeight(0.65f);
        final float startX = this.fractionOfViewWidth(0.1f);
        final float endX = this.fractionOfViewWidth(0.9f);

        stitchPath.reset();
        gridPath.reset();

        gridPath.addPoint(startX, centreY);
        // The flat preview line runs across 80% of the width at 65% height and is extended in
        // steps of the document scale times the pattern's horizontal scale before being rendered
        // into stitchPath.
        PatternTool.extendPath(gridPath, endX, centreY, owner.getDocument().getScale() * (owner.pattern
                .scaleX));

        owner.getPattern().renderPath(gridPath, stitchPath, false);

        guidePath.reset();
        gridPath.reset();

        float startPointX = slider.getStartX();
        float startPointY = slider.getStartY();
        float dx = slider.getEndX() - startPointX;
        float dy = slider.getEndY() - startPointY;
        // The guide repeats the slider's start-to-end vector 2n+1 times, centred on the start,
        // with n being five per segment plus the selected index; two segments with index 0 give i
        // from -10 to 10, which is 21 points, with i = 0 at the start and i = 1 at the end.
        int limit = -(((owner.pattern.getSegmentCount() * 5)) + pathIndicator.getSelectedIndex());
        for (int i = limit, j = -limit; i <= j; ++i) {
            gridPath.addPoint(startPointX + dx * i, startPointY + dy * i);
        }

        owner.getPattern().renderPath(gridPath, guidePath, false);
    }

    private void refreshSliders() {
        lengthSlider.clearValues();
        scaleSlider.clearValues();
        lengthSlider.addValue(owner.pattern.getScaleX());
        scaleSlider.addValue(owner.pattern.getScaleY());
    }

    final void refreshPath() {
        pathIndicator.setPatterns(owner.getPattern());
        invalidate();
    }

    /**
     * Adds the segment to the pattern and selects it, then rebuilds the edit points for it.
     */
    void applyPath(float[] path) {
        owner.appendSegment(path);
        // The thumbnails are rebuilt first: the selection listener clamps the index to them.
        refreshPath();
        pathIndicator.setSelectedIndex(owner.getLastPatternIndex());
        updateScale();
    }

    /**
     * Rebuilds the editable points for segment index, laid out horizontally at mid-height between
     * 37.5% and 62.5% of the width; despite their names, startY and endY are x coordinates.
     */
    private void updateSegment(int index) {
        final float centreY = this.fractionOfViewHeight(0.5f);
        final float startY = this.fractionOfViewWidth(0.375f);
        final float endY = this.fractionOfViewWidth(0.625f);

        slider.setStart(startY, centreY);
        slider.setEnd(endY, centreY);
        PointSeries editPath = slider.getPoints();
        editPath.reset();
        float len = endY - startY;
        float scaleY = owner.pattern.getScaleY();
        // The neighbours go one slot to each side: the segment at getSegmentCount() - 1 + index,
        // which for index 0 is the last one, fills the span ending at startY, and index + 1 fills
        // the span starting at endY; with a width of 800 the spans are 100 to 300, 300 to 500 and
        // 500 to 700.
        float[] append = owner.getPattern().getSegment(
                owner.getPattern().getSegmentCount() - 1 + index);
        float[] pos = ShapePath.transformCopy(append, startY - len, centreY, startY, centreY, scaleY);
        float[] next = ShapePath.transformCopy(owner.getPattern().getSegment(index + 1), startY
                + len, centreY, startY + (len + len), centreY, scaleY);
        // Only the neighbours' facing endpoints are kept, so the edit path starts at the previous
        // segment's last point and ends at the next one's first, falling back to the slot edge
        // when a neighbour is empty.
        if (0 == pos.length) {
            editPath.addPoint(startY, centreY);
        } else {
            editPath.addPoint(pos[pos.length - 2], pos[pos.length - 1]);
        }

        float[] seg = ShapePath.transformCopy(owner.getPattern().getSegment(index), startY, centreY, endY, centreY, scaleY);
        editPath.appendCoords(seg);

        if (0 == next.length) {
            editPath.addPoint(endY, centreY);
        } else {
            editPath.addPoint(next[0], next[1]);
        }
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        // Every press rebuilds the controls from the current pattern before opening the menu page.
        if( event.getAction() == MotionEvent.ACTION_DOWN ) {
            setupControls();
            openPathMenu();

            invalidate();
        }
        return 0;
    }

    /**
     * A list entry built from a program string: it parses the string into its own ShapePath and
     * shows one thumbnail per segment.
     */
    public class PathItem extends SceneNode {

        final String pathName;
        final ShapePath pathData;

        PathItem(SceneView paramSceneView, float centreX, float centreY, String name) {
            super(paramSceneView, centreX, centreY, centreX + paramSceneView.getCellDim(), centreY + paramSceneView.getCellDim());
            pathName = name;
            setLayoutFlags(64);
            pathData = new ShapePath();
            pathData.applyPattern(name);
            int count = pathData.getSegmentCount();
            for (int i = 0; i < count; ++i) {
                float[] segment = pathData.getRawSegment(i);
                addChild(new PatternThumbnail(paramSceneView, segment, getView().getCellDim()));
            }
            // Bounds are taken after the thumbnails are added, so the item covers all of them.
            setBounds(this.getTreeBounds());
        }

        @Override
        public int onTouchMode(MotionEvent event) {
            if( event.getAction() == MotionEvent.ACTION_DOWN ) {
                getSceneView().restorePrevious();
                // The item's ShapePath is handed over as is, so later edits to the pattern change
                // this item's pathData too; sliders, thumbnails, edit points and preview are then
                // rebuilt in that order.
                StitchDataTool.this.owner.pattern = this.pathData;
                refreshSliders();
                refreshPath();
                updateScale();
                redrawPreview();

                invalidate();
                return 2;
            }

            return 1;
        }

        @Override
        public int getKind() {
            return 0;
        }
    }
}
