/*
 * Tracks the tool nodes placed in the scene, each paired with the placement mode it was added
 * with, and attaches them to the controller's first or second node. Saved state holds one indexed
 * entry per attached tool: its type name, its mode and, for path hosts, its path. Restoring
 * rebuilds each node from its type name, reattaches it with its mode and then reloads its path.
 * Lookups and removals match by type name or class and scan from the newest entry back.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.content.SharedPreferences;
import android.graphics.Matrix;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;
import com.selvitro.tat.touchembroideryfree.fractal.FractalItem;
import com.selvitro.tat.touchembroideryfree.layers.pintograph.GridScene;
import com.selvitro.tat.touchembroideryfree.harmonic.PatternView;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;

import java.util.ArrayList;

public class SceneHistory extends SceneNode {
    final ToolController scene;
    private final ArrayList<ToolEntry> stack = new ArrayList<>();

    public SceneHistory(SceneView sceneView, ToolController toolController) {
        super(sceneView);
        this.scene = toolController;
    }

    /**
     * Maps a saved type name back to a new node; the "Hoop" key matches HoopTool.getTypeName.
     * Unknown names give null, which readPrefs skips.
     */
    private static SceneNode createTool(ToolController toolController, String str) {
        switch (str) {
            case "CcW":
                return EpicycloidScene.create(toolController);
            case "FW":
                return FractalItem.create(toolController);
            case "HgW":
                return PatternView.create(toolController);
            case "Hoop":
                return HoopTool.create(toolController.getView());
            case "ImW":
                return ImageWidget.create(toolController, null, new Matrix());
            case "KW":
                return GridWidget.create(toolController.getView());
            case "PgW":
                return Pintograph.create(toolController);
            case "SM":
                return SpinMirrorTool.create(toolController);
            case "grid":
                return GridScene.create(toolController);
            case "move":
                return MoveHandle.create(toolController.getView());
            default:
                return null;
        }
    }

    public SceneNode findByName(String str) {
        if (str == null) {
            return null;
        }
        // Scanning backward returns the most recently added match and lets remove(i) drop entries
        // without skipping the next one. Matching entries whose node has been detached are pruned
        // along the way, so only attached nodes are returned.
        for (int i = this.stack.size() - 1; i >= 0; i--) {
            ToolEntry toolEntry = this.stack.get(i);
            if (toolEntry != null && toolEntry.tool != null && str.equals(toolEntry.tool.getTypeName())) {
                if (toolEntry.tool.hasParent()) {
                    return toolEntry.tool;
                }
                this.stack.remove(i);
            }
        }
        return null;
    }

    @Override
    public void writePrefs(SharedPreferences.Editor editor) {
        // i counts only attached tools, so the indexes stay dense: with three entries where the
        // second is detached, func0 and func1 are written and fcount is 2.
        int i = 0;
        for (ToolEntry toolEntry : this.stack) {
            if (toolEntry.tool.hasParent()) {
                int i2 = i + 1;
                editor.putString("func" + i, toolEntry.tool.getTypeName());
                editor.putInt("fmode" + i, toolEntry.mode);
                SceneNode sceneNode = toolEntry.tool;
                // Only path hosts get an fpath key; for other tools that key is absent, and
                // readPrefs reads it as null.
                if (sceneNode instanceof PathParser.PathHost) {
                    editor.putString("fpath" + i, ((PathParser.PathHost) sceneNode).getPath());
                }
                i = i2;
            }
        }
        editor.putInt("fcount", i);
    }

    @Override
    public void readPrefs(SharedPreferences sharedPreferences) {
        // A missing count reads as -1, so nothing is restored. Restored tools are appended to the
        // current list, which is not cleared first.
        int i = sharedPreferences.getInt("fcount", -1);
        for (int i2 = 0; i2 < i; i2++) {
            String string2 = sharedPreferences.getString("func" + i2, null);
            if (string2 != null) {
                int i3 = sharedPreferences.getInt("fmode" + i2, -1);
                String string3 = sharedPreferences.getString("fpath" + i2, null);
                // A missing mode reads as -1 and, like any value outside 0 to 3, causes the entry
                // to be skipped.
                if (i3 >= 0 && i3 <= 3) {
                    SceneNode createTool = createTool(this.scene, string2);
                    if (createTool != null) {
                        addTool(createTool, i3);
                        if (string3 != null && (createTool instanceof PathParser.PathHost)) {
                            ((PathParser.PathHost) createTool).setPath(string3);
                        }
                    }
                }
            }
        }
    }

    public void removeByClass(Class<?> cls) {
        if (cls == null) {
            return;
        }
        // Every entry whose node is an instance of the class is removed, scanning backward so the
        // indexes stay valid; a node is detached only if it still has a parent.
        for (int size = this.stack.size() - 1; size >= 0; size--) {
            ToolEntry toolEntry = this.stack.get(size);
            if (toolEntry != null && toolEntry.tool != null && cls.isInstance(toolEntry.tool)) {
                this.stack.remove(size);
                if (toolEntry.tool.hasParent()) {
                    toolEntry.tool.removeFromParent();
                }
            }
        }
    }

    // Modes: 0/1 put the node first/last in the overlay, 2/3 first/last in the base.
    public void addTool(SceneNode sceneNode, int i) {
        SceneNode sceneNode2;
        if (i == 0) {
            sceneNode2 = this.scene.second;
            sceneNode2.addChildAt(0, sceneNode);
        } else if (i == 1) {
            sceneNode2 = this.scene.second;
            sceneNode2.addChild(sceneNode);
        } else if (i == 2) {
            sceneNode2 = this.scene.first;
            sceneNode2.addChildAt(0, sceneNode);
        } else if (i == 3) {
            sceneNode2 = this.scene.first;
            sceneNode2.addChild(sceneNode);
        }
        // The entry is recorded for any mode, so a mode outside 0 to 3 attaches nothing but still
        // lands in the list.
        this.stack.add(new ToolEntry(sceneNode, i));
    }

    public void removeByName(String str) {
        if (str == null) {
            return;
        }
        // Same backward scan as removeByClass, but matching on type name; every match is removed,
        // not just the newest.
        for (int size = this.stack.size() - 1; size >= 0; size--) {
            ToolEntry toolEntry = this.stack.get(size);
            if (toolEntry != null && toolEntry.tool != null && str.equals(toolEntry.tool.getTypeName())) {
                this.stack.remove(size);
                if (toolEntry.tool.hasParent()) {
                    toolEntry.tool.removeFromParent();
                }
            }
        }
    }

    /**
     * Keeps the mode a node was added with, so writePrefs can save it alongside the type name.
     */
    private class ToolEntry {
        final int mode;
        final SceneNode tool;

        ToolEntry(SceneNode sceneNode, int i) {
            this.tool = sceneNode;
            this.mode = i;
        }
    }
}
