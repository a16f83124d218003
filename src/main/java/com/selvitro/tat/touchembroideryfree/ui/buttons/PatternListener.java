/*
 * Exports the selected node's stitches through SceneManager.exportStitches using a ShapePath. The
 * shape's pattern comes from the string stored under DT:P in the activity preferences, or is
 * randomized when no string is available.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.curve.ShapePath;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;

class PatternListener implements View.OnClickListener {
    final ButtonFragment owner;

    PatternListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        ShapePath shape = new ShapePath();
        TouchEmbroidery app;
        app = (TouchEmbroidery) owner.getActivity();
        // s stays null when no activity is attached or the key is absent, and both cases fall
        // through to randomizePattern.
        String s = null;
        if (app != null) s = app.getPrefs()
                .getString("DT:P", null);
        if (s == null)
            shape.randomizePattern();
        else shape.applyPattern(s);
        // The shape is fully prepared before selectAll, so only the export sits inside the
        // bracket.
        owner.design.selectAll();
        SceneManager.exportStitches(selectedNode, shape);
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_pattern);
    }
}
