/*
 * Turns a text string into point paths and places them with a touch-driven matrix before adding
 * them to the document. buildGlyphPaths samples the string's outline from the paint into one
 * TaggedPath per contour. Touches position, move and reset the transform. onDraw previews the
 * paths under that transform, and commitGlyphs adds them to the current node and applies the same
 * transform there. The text and the matrix persist in preferences, the matrix as a string written
 * and read by SvgParser.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.svgparse.SvgParser;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.path.render.PathDrawer;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;

import java.util.ArrayList;

public class TextGlyphTool extends BaseTool {
	/**
	 * Also the fallback when preferences hold no text.
	 */
	String text = "TE";

	/**
	 * Glyph contours in text-local coordinates from the origin; they are placed only through the
	 * transform, at draw and at commit.
	 */
	final ArrayList<TaggedPath> paths = new ArrayList<>();

	final private Paint textPaint = new Paint();

	/**
	 * Reused output buffer for getPosTan, whose position appendCoords takes as the next point.
	 */
	final private float[] pos = new float[2];

	public TextGlyphTool(final ToolController view, final SceneManager document) {
		super(view, document);
		textPaint.setTextSize(getView().getTextSize());
	}

	/**
	 * The paths are added as built, and the layer then receives the transform, matching the
	 * preview drawn under canvas.concat(transform). The list is cleared afterward, so a second
	 * press adds no paths.
	 */
	final void commitGlyphs() {
		document.selectAll();

		DesignObject layer = document.getCurrentNode();
		document.attachNode(layer);
		document.setSelected(layer);

		for (TaggedPath path : paths) {
			layer.addPath(path);
		}
                
		layer.transform(transform);
		document.deselectAll();
		paths.clear();
	}

	final void buildGlyphPaths() {
		Path absPath = new Path();
		// The outline starts with its baseline at (0, 0), so the transform alone decides where the
		// text lands.
		textPaint.getTextPath(this.text, 0, this.text.length(), 0, 0, absPath);

		float len;

		// A step of 0.01 gives roughly 100 evenly spaced samples per contour. For example, a
		// contour of length 200 gets a point about every 2 units, and the end at t = 1 is not
		// sampled.
		final double INC = .01;
		PathMeasure pathMeasure = new PathMeasure();
		// forceClosed is true, so each contour is measured as closed, including its closing
		// segment.
		pathMeasure.setPath(absPath, true);

		// Sample each glyph contour into a point path. setPath already makes the first contour
		// current, so it is sampled before nextContour moves on; an empty text has no length.
		for (boolean more = pathMeasure.getLength() > 0; more; more = pathMeasure.nextContour()) {
			TaggedPath path = new TaggedPath();

			len = pathMeasure.getLength();
			for (float ti = 0; ti < 1; ti += INC) {
				pathMeasure.getPosTan(ti * len, pos, null);
				path.appendCoords(pos);
			}

			paths.add(path);
		}
	}

	private final Matrix transform = new Matrix();

	@Override
	public void writePrefs(final Editor editor) {
		super.writePrefs(editor);

		editor.putString("TGT:S", text);
		editor.putString("TGT:M", SvgParser.matrixToString(transform));
	}

	@Override
	public void readPrefs(final SharedPreferences prefs) {
		super.readPrefs(prefs);

		text = prefs.getString("TGT:S", "TE");

		String matrixStr = prefs.getString("TGT:M", null);
		if (matrixStr == null) {
			return;
		}

		SvgParser.applyTransform(matrixStr, transform);
	}

	@Override
	public int onTouchMode(final MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (transform.isIdentity()) {
				// Only a touch on an identity transform moves the text to the finger; later
				// touches keep the stored placement.
				transform.postTranslate(event.getX(), event.getY());
			}

			// Cleared before rebuilding so repeated touches don't stack duplicate glyph paths.
			paths.clear();
			buildGlyphPaths();
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// Three or more fingers reset the placement to identity, so the next touch-down
			// anchors the text at that finger again.
			if (event.getPointerCount() >= 3) {
				transform.reset();
				return 1;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Lets the touch tracker fold the current gesture into the placement matrix.
			getView().getTouchTracker().applyToMatrix(transform);
			invalidate();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			document.deselectAll();
			return 3;
		}

		return 0;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.concat(transform);
		for (TaggedPath path : paths) {
			PathDrawer.drawPath(canvas, path, textPaint);
		}
	}

	@Override
	public void onChildRemoved(SceneNode parent) {
		// Adds the edit and done buttons when the parent's children are rebuilt.
		parent.addChild(new TextEditButton(this, getView(), R.drawable.ic_textglyph));
		parent.addChild(new TextDoneButton(this, getView(), R.drawable.ic_done));
	}

	@Override
	public int getIconResId() {
		return R.drawable.ic_textglyph;
	}

	@Override
	public int getTextResId() {
		return R.string.action_tool_text_glyph;
	}
}
