package com.selvitro.tat.touchembroideryfree.harmonic;

import com.selvitro.tat.touchembroideryfree.scene.SceneView;

class ScaleTool extends com.selvitro.tat.touchembroideryfree.pintograph.ScaleTool {
    final PatternView owner;

    ScaleTool(PatternView owner, SceneView sceneView, int i, int i1) {
        super(sceneView, i, i1);
        this.owner = owner;
    }

    /**
     * Rebuild the matrix first, since resamplePath applies it to the freshly sampled path.
     */
    @Override
    public void applyScale(float value) {
        owner.scale = value;
        owner.updateMatrix();
        owner.resamplePath();
    }
}
