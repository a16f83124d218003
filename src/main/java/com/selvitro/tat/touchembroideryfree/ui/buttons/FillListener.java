/*
 * Builds a fill for the selected node. Its linked nodes go through a PatternTransform made from a
 * stored angle and spacing, and the resulting TaggedPath is added to the design as a stitch node.
 */
package com.selvitro.tat.touchembroideryfree.ui.buttons;

import android.content.SharedPreferences;
import android.view.View;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.path.TaggedPath;
import com.selvitro.tat.touchembroideryfree.pathgraph.PatternTransform;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;

import java.util.ArrayList;

class FillListener implements View.OnClickListener {
    final ButtonFragment owner;

    FillListener(ButtonFragment frag) {
        owner = frag;
    }

    @Override
    public void onClick(View v) {
        if (owner.busy == 1) return;
        DesignObject selectedNode = owner.design.getSelected();
        if (selectedNode == null) return;
        ArrayList<DesignObject> nodeList = selectedNode.getLinkedNodes();
        // With no linked nodes the click ends here, before any design call.
        if (nodeList.isEmpty()) return;
        TouchEmbroidery app =
                (TouchEmbroidery) owner.getActivity();
        // The defaults 4.0 and 0.0 stay in effect when no activity is attached or the keys are
        // absent.
        double distance = 4.0;
        double angle = 0.0;
        if (app != null) {
            SharedPreferences prefs =
                    app.getPrefs();
            distance = prefs.getFloat("EuT:D", 4.0f);
            angle = prefs.getFloat("EuT:A", 0.0f);
        }
        owner.design.selectAll();
        // The constructor takes the angle first and the distance second, the reverse of the order
        // they are read above.
        TaggedPath path = new PatternTransform(angle, distance).transformAll(nodeList);
        owner.design.addStitchNode(path);
        owner.design.deselectAll();
        owner.showToast(R.string.content_descriptor_fill);
    }
}
