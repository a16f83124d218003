/*
 * Draws a fixed-height sample of a stitch pattern. setPattern makes a black child DesignObject of
 * the given SceneManager. updateSequence then renders a horizontal line across the middle of the
 * view through a ShapePath into that object's stitch path. Once a pattern is set, the line is
 * rebuilt on every measure and resize, and onDraw paints a light grey background and then the
 * object when it has a path.
 */
package com.selvitro.tat.touchembroideryfree.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.curve.ShapePath;
import com.selvitro.tat.touchembroideryfree.path.GeometryUtils;
import com.selvitro.tat.touchembroideryfree.path.PointSeries;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

public class StitchView extends View {

    private DesignObject renderer;
    private ShapePath sequence;
    private final RectF bounds = new RectF();

    public StitchView(Context context) {
        super(context);
        init();
    }

    public StitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init(){
    }
    private void updateSequence(){
        PointSeries path = new TaggedPath();
        path.addPoint(bounds.left,bounds.centerY());
        path.addPoint(bounds.centerX(),bounds.centerY());
        path.addPoint(bounds.right,bounds.centerY());
        // The spacing argument is a third of the view height, for example 20 for a view 60 px
        // tall.
        GeometryUtils.insertSpacingPoints(path,(double)(bounds.height()/3f),-1);
        // The ShapePath is built once with a fixed pattern string and then reused; setSequence can
        // replace it.
        if(sequence==null) {
            sequence = new ShapePath();
            sequence.applyPattern("s.5 1f");
        }
        PointSeries stitches = renderer.getStitchPath();
        stitches.reset();
        sequence.renderPath(path,stitches,false);
    }

    public void setPattern(SceneManager pattern, boolean enabled) {
        // Each call makes a new child object, so nothing carries over from an earlier pattern's
        // object.
        renderer = pattern.createChild();
        renderer.setContext(pattern);
        renderer.setColorDirect(Color.BLACK);
        if(enabled){
            renderer.setFlagsOn(256);
        }else{
            renderer.clearFlags(256);
        }
        updateSequence();
    }

    public ShapePath getSequence(){
        return sequence;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if(renderer.hasPath()){
            // The object's own settings supply the draw flags when present; otherwise a fixed
            // default value is used.
            if(renderer.getSettings()!=null){
                renderer.draw(canvas,renderer.getSettings().flags2);
            }else {
                renderer.draw(canvas, 0x00090700);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Width follows the parent's spec, while height always comes from the stitchViewHeight
        // dimension; bounds are set here and in onSizeChanged so the line matches the current
        // size.
        int h = getResources().getDimensionPixelSize(R.dimen.stitchViewHeight);
        setMeasuredDimension(w,h);
        bounds.set(0,0,w,h);
        if(renderer!=null){
            updateSequence();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0,0,w,h);
        if(renderer!=null){
            updateSequence();
        }
    }

    public void setSequence(ShapePath seq) {
        sequence = seq;
    }

}
