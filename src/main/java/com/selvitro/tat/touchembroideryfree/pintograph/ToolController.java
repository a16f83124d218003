/*
 * The top-level editing scene. It lays out the main controls, creates the SceneHistory that holds
 * the active tools, and reacts to named properties by adding a HoopTool or ImageWidget or by
 * recolouring through the SceneManager. toolStack stays null until layoutChildren runs, and until
 * then the tool-adding and preference methods return early. Preferences store the view matrix
 * under this scene's type name, along with the tool stack and the manager settings.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.TouchEmbroidery;
import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.scene.transform.TransformScene;
import com.selvitro.tat.touchembroideryfree.tools.ToolSwitcher;
import com.selvitro.tat.touchembroideryfree.tools.LayerTools;
import com.selvitro.tat.touchembroideryfree.tools.SettingsButton;

public class ToolController extends TransformScene implements SceneManager.ManagerHolder {
    private final SceneManager editor;
    /**
     * This is reassigned on every layout, so colour changes invalidate the dot currently on
     * screen.
     */
    private ColorDotWidget settingsButton;
    public SceneHistory toolStack;

    public ToolController(SceneView view, SceneManager editor) {
        super(view);

        this.editor = editor;
    }

    private void addBitmapTool(Bitmap bitmap) {
        if (toolStack == null) {
            return;
        }
        // Replaces rather than adds: an earlier image tool is removed first.
        toolStack.removeByClass(ImageWidget.class);
        ImageWidget widget = new ImageWidget(this, bitmap);
        toolStack.addTool(widget, 1);
        widget.recenter();
        getView().resetAndRedraw();
    }

    /**
     * Looks up the thread's index with everything selected and gives it to the object that was
     * selected on entry; the method ends with nothing selected.
     */
    private void applyThreadColor(b.a.a.A thread) {
        DesignObject selected = editor.getSelected();
        editor.selectAll();
        int index = editor.findIndex(thread);
        if (selected != null) {
            selected.setIndex(index);
        }
        if (settingsButton != null) {
            settingsButton.invalidate();
        }
        editor.deselectAll();
    }

    private void addTextTool(String name) {
        if (toolStack == null) {
            return;
        }
        toolStack.removeByClass(HoopTool.class);
        // A null name only removes the current HoopTool.
        if (name == null) {
            return;
        }
        HoopTool text = HoopTool.create(getView());
        text.loadFile(name);
        toolStack.addTool(text, 1);
        getView().resetAndRedraw();
    }

    private void setBackgroundColor(int color) {
        DesignObject selected = editor.getSelected();

        editor.selectAll();
        // The manager gets the colour with alpha forced opaque, so 0x00336699 becomes 0xff336699,
        // while the previously selected object gets the raw value.
        editor.setColorDirect(0xff000000 | color);
        if (selected != null) {
            selected.setColor(color);
        }
        if (settingsButton != null) {
            settingsButton.invalidate();
        }
        editor.deselectAll();
    }

    @Override
    public void writePrefs(SharedPreferences.Editor editPrefs) {
        super.writePrefs(editPrefs);
        if (toolStack == null) {
            return;
        }
        // The write order is matrix, tool stack, then manager settings; readPrefs loads matrix,
        // manager settings, then tool stack.
        view.saveMatrix(editPrefs, getTypeName());
        toolStack.writePrefs(editPrefs);
        editor.saveSettings(editPrefs);
    }

    @Override
    public void readPrefs(SharedPreferences prefs) {
        super.readPrefs(prefs);
        if (toolStack == null) {
            return;
        }
        view.loadMatrix(prefs, getTypeName());
        editor.loadSettings(prefs);
        toolStack.readPrefs(prefs);
    }

    @Override
    public void layoutChildren(SceneNode node, SceneNode pairNode) {
        SceneView sview = node.getView();
        // A node without a view gets no controls.
        if (sview == null) {
            return;
        }

        // The colour dot sits at the left edge, two units above the bottom.
        settingsButton = new ColorDotWidget(sview, 0.0f, fractionOfViewHeight(1.0f) - toViewScale(2.0f), editor);
        ToolSwitcher manager = new ToolSwitcher(this);
        LayerTools layers = manager.layers;
        toolStack = new SceneHistory(sview, this);
        pairNode.add(manager);
        // The top-right row is placed in toViewScale units from the right edge: EmbroideryMenu 1,
        // ToolMenu 2, ViewMenu 3, SettingsButton 4, LayersButton 5.
        ToolMenu add = new ToolMenu(toolStack, sview, fractionOfViewWidth(1.0f) - toViewScale(2.0f), 0.0f);
        EmbroideryMenu embroideryMenu = new EmbroideryMenu(sview, fractionOfViewWidth(1.0f) - toViewScale(1.0f), 0.0f);
        SettingsButton settings = new SettingsButton(sview, fractionOfViewWidth(1.0f) - toViewScale(4.0f), 0,  editor);
        IconTextButton layersButton = new LayersButton(this, sview, fractionOfViewWidth(1.0f) - toViewScale(5.0f), 0.f, R.drawable.ic_layers);
        ViewMenu viewMenu = new ViewMenu(toolStack, sview, fractionOfViewWidth(1.0f) - toViewScale(3.0f), 0.0f);
        node.addChild(settings);
        node.addChild(settingsButton);
        node.addChild(layers);
        node.addChild(add);
        node.addChild(embroideryMenu);
        Context context = getSceneView().getContext();
        if (context instanceof TouchEmbroidery) {
            // Undo/redo is added only when the context is TouchEmbroidery, because its history
            // comes from that activity.
            UndoRedoWidget undoRedo = new UndoRedoWidget(sview, fractionOfViewWidth(1.0f) - toViewScale(2.0f), fractionOfViewHeight(1.0f) - toViewScale(1.0f), ((TouchEmbroidery) context).getHistory());
            node.addChild(undoRedo);
        }
        node.addChild(viewMenu);
        node.addChild(layersButton);
    }

    @Override
    public void onProperty(String name, Object property) {
        // Names map to a kind first; an unknown name keeps -1 and nothing happens. The property
        // must have the matching type (String, Bitmap, Integer or thread object) or the cast
        // throws. A null COLOR value throws on unboxing.
        int kind = -1;
        switch (name) {
            case "HOOP":
                kind = 0;
                break;
            case "BITMAP":
                kind = 1;
                break;
            case "COLOR":
                kind = 2;
                break;
            case "THREAD":
                kind = 3;
                break;
        }
        switch (kind) {
            case 0:
                addTextTool((String)property);
                break;
            case 3:
                applyThreadColor((b.a.a.A) property);
                break;
            case 2:
                setBackgroundColor((Integer) property);
                break;
            case 1:
                addBitmapTool((Bitmap) property);
                break;
        }
    }

    @Override
    public SceneManager getManager() {
        return editor;
    }
}
