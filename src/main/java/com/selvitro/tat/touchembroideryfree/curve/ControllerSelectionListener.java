/*
 * Relays a PatternSelector index change to the controller by redrawing its preview, updating its
 * scale and refreshing its path, in that order.
 */
package com.selvitro.tat.touchembroideryfree.curve;

class ControllerSelectionListener implements PatternSelector.OnIndexChangedListener {

    final StitchDataTool controller;

    ControllerSelectionListener(StitchDataTool controller) {
        this.controller = controller;
    }

    @Override
    public void onIndexChanged(int index, float[] pattern) {
        controller.redrawPreview();
        controller.updateScale();
        controller.refreshPath();
    }

}
