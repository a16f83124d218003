/*
 * Reacts to a palette selection by rebuilding the list, loading the chosen pattern into the owning
 * tool, refreshing its path, scale and preview, then redrawing the panel.
 */
package com.selvitro.tat.touchembroideryfree.curve;

class ReloadCallback implements PatternPalette.OnPatternSelectedListener {
    final PatternListPanel owner;

    ReloadCallback(PatternListPanel patternListPanel) {
        this.owner = patternListPanel;
    }

    @Override
    public void onPatternSelected(int index, float[] pattern) {
        this.owner.refreshPatterns();
        this.owner.owner.applyPath(pattern);
        this.owner.owner.refreshPath();
        this.owner.owner.updateScale();
        this.owner.owner.redrawPreview();
        this.owner.invalidate();
    }
}
