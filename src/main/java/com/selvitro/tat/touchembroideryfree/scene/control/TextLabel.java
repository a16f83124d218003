/*
 * An abstract scene node that draws one line of black anti-aliased text. The text size comes
 * either from a given height with a text resource or from the view's default text size. The bounds
 * are fitted to the measured text and enlarged so the glyphs fill 90% of the box, and onDraw
 * places the baseline at 90% of the node height.
 */
package com.selvitro.tat.touchembroideryfree.scene.control;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

abstract public class TextLabel extends SceneNode {

    private String text;
    private Paint paint;

    public TextLabel(SceneView view, float left, float top, int rsrc, float height){
        // The bounds have zero size until updateBounds2 fits them to the text.
        super(view,left,top,left,top);
        text = getSceneView().getTextResource(rsrc).toString();
        initPaint();
        paint.setTextSize(height*0.9f);
        updateBounds2();
    }

    public TextLabel(SceneView view, String string){
        super(view,0,0);
        text = string;
        initPaint();
        int tSize = getSceneView().getTextSize();
        paint.setTextSize(tSize);
        updateBounds2();
    }

    private void updateBounds2() {
        if(text==null){
            return;
        }
        Rect b = new Rect();
        paint.getTextBounds(text, 0, text.length(), b);
        // For example, text measuring 45 by 18 px gives a 50 by 20 box, so the text fills 90% of
        // each side.
        setBounds(getLeft(),getTop(),getLeft()+b.width()/0.9f,getTop()+b.height()/0.9f);
    }

    private void initPaint () {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(text==null){
            return;
        }
        canvas.save();
        canvas.translate(getLeft(), getTop());
        canvas.drawText(text, 0, getHeight()*0.9f, paint);
        canvas.restore();
    }

    public void setTextResource(int rsrc){
        text = getSceneView().getTextResource(rsrc).toString();
    }

    @Override
    public int getKind() {
        return 0;
    }
}
