/*
 * Icon button for one slot in LayerTools' row of recent tools: pressing it selects that slot's
 * tool number. When mode 132096 arrives, the button whose number is the selected one is also
 * passed mode 263168.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;

class LayerSelectButton extends IconTextButton {
    final LayerTools tools;
    final int layerIndex;

    LayerSelectButton(LayerTools tools, SceneView view, int column, int row, float size, int icon, int index) {
        super(view, column, row, size, icon);
        this.tools = tools;
        this.layerIndex = index;
    }

    @Override
    public void onModeChanged(int mode) {
        super.onModeChanged(mode);
        if (mode != 132096) {
            return;
        }
        if (layerIndex != tools.selectedIndex) {
            return;
        }
        mode = 263168;
        super.onModeChanged(mode);
    }

    @Override
    public int onTouchMode(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            tools.selectLayer(layerIndex);
        }
		// Returns 1 for every action, although only ACTION_DOWN triggers the selection.
		return 1;
    }
}
