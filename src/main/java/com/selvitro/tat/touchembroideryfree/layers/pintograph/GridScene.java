/*
 * Background grid layer that keeps a list of strokes, rebuilds them whenever the view's matrix
 * changes and draws them in list order. Attaching to a parent registers it as a matrix listener
 * and builds the lines once; detaching unregisters it. getPath joins each stroke's text form, and
 * setPath replaces the list by parsing that text through ShapeBuilder, so the two carry the grid
 * settings back and forth.
 */
package com.selvitro.tat.touchembroideryfree.layers.pintograph;

import android.graphics.Canvas;
import android.graphics.Color;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.scene.SceneChangeListener;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconResourced;
import com.selvitro.tat.touchembroideryfree.scene.transform.PairedScene;
import com.selvitro.tat.touchembroideryfree.scene.transform.TransformScene;

import java.util.ArrayList;
import java.util.Iterator;

public class GridScene extends PairedScene implements IconResourced, PathParser.PathHost, SceneChangeListener {
    public int count = 0;
    /**
     * Filled by addDefaultShapes or by ShapeBuilder during setPath; strokes are drawn in list
     * order.
     */
    final ArrayList<Stroke> shapes;

    private GridScene(TransformScene parent) {
        super(parent);
        this.shapes = new ArrayList<>();
        addDefaultShapes();
    }

    /**
     * Passes the current viewport corners and scale to each stroke, and each stroke decides for
     * itself whether it shows.
     */
    private void refreshShapes() {
        SceneView view = getView();
        Iterator<Stroke> it = this.shapes.iterator();
        while (it.hasNext()) {
            Stroke shape = it.next();
            shape.rebuildLines(view.getViewPort(), view.getScale());
        }
    }

    /**
     * Four pairs of 0° and 90° grids with spacings 1, 10, 100 and 1000, each shown once the scale
     * exceeds 20, 2, 0.2 and 0.02 in turn; at scale 5 the 10, 100 and 1000 grids are drawn and the
     * 1-unit grid is hidden.
     */
    private void addDefaultShapes() {
        this.shapes.clear();
        GridLines lines = new GridLines(0.0f, 1.0f, 20.0f);
        lines.setColor(Color.GREEN);
        this.shapes.add(lines);
        GridLines lines2 = new GridLines(90.0f, 1.0f, 20.0f);
        lines2.setColor(Color.GREEN);
        this.shapes.add(lines2);
        GridLines lines3 = new GridLines(0.0f, 10.0f, 2.0f);
        lines3.setColor(Color.BLUE);
        this.shapes.add(lines3);
        GridLines lines4 = new GridLines(90.0f, 10.0f, 2.0f);
        lines4.setColor(Color.BLUE);
        this.shapes.add(lines4);
        this.shapes.add(new GridLines(0.0f, 100.0f, 0.2f));
        this.shapes.add(new GridLines(90.0f, 100.0f, 0.2f));
        GridLines lines5 = new GridLines(0.0f, 1000.0f, 0.02f);
        lines5.setColor(Color.RED);
        this.shapes.add(lines5);
        GridLines lines6 = new GridLines(90.0f, 1000.0f, 0.02f);
        lines6.setColor(Color.RED);
        this.shapes.add(lines6);
    }

    public static GridScene create(TransformScene parent) {
        return new GridScene(parent);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Iterator<Stroke> it = this.shapes.iterator();
        while (it.hasNext()) {
            Stroke shape = it.next();
            shape.draw(canvas);
        }
    }

    @Override
    public void onParentSet(SceneNode parent) {
        super.onParentSet(parent);
        // Registering before the first rebuild means later viewport changes reach onSceneChanged
        // and keep the lines current.
        getView().addMatrixListener(this);
        refreshShapes();
    }

    @Override
    public void onParentCleared(SceneNode oldParent) {
        super.onParentCleared(oldParent);
        getView().removeMatrixListener(this);
    }

    @Override
    public void onSceneChanged() {
        refreshShapes();
    }

    @Override
    public String getPath() {
        StringBuilder sb = new StringBuilder();
        Iterator<Stroke> it = this.shapes.iterator();
        while (it.hasNext()) {
            Stroke stroke = it.next();
            sb.append(stroke.getPath());
        }
        return sb.toString();
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_texture;
    }

    @Override
    public void setPath(String path) {
        // The parser's letters match the commands ShapeBuilder handles; the refresh afterwards
        // gives the new strokes their lines, since parsing alone leaves them empty.
        this.shapes.clear();
        new PathParser("grbcw").parse(path, new ShapeBuilder(this));
        refreshShapes();
    }

    @Override
    public String getTypeName() {
        return "grid";
    }
}
