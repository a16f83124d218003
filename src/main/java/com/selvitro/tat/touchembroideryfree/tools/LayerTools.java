/*
 * Keeps the toolbar that chooses the editing tool: a row of five buttons for recently used tool
 * numbers, a label with the selected tool's name, and an overlay node where the current tool puts
 * its own buttons. Tool numbers turn into tools only through createTool, which builds a new
 * instance on every call, so toolAt serves both to create the live tool and to read icons and
 * text. Selecting a tool moves its number to the front of the row and rebuilds every child.
 * showSelectedTool then swaps in a fresh tool after saving the old one's settings, and the row and
 * selection persist through SharedPreferences.
 */
package com.selvitro.tat.touchembroideryfree.tools;

import android.content.SharedPreferences;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolBase;
import com.selvitro.tat.touchembroideryfree.pintograph.ToolController;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.control.IconResourced;
import com.selvitro.tat.touchembroideryfree.scene.control.IconTextButton;
import com.selvitro.tat.touchembroideryfree.scene.control.TextLabel;
import com.selvitro.tat.touchembroideryfree.scene.control.TextResourced;
import com.selvitro.tat.touchembroideryfree.curve.PatternTool;
import com.selvitro.tat.touchembroideryfree.tools.shape.ShapeTool;
import com.selvitro.tat.touchembroideryfree.tools.option.EulerianTool;
import com.selvitro.tat.touchembroideryfree.shape.RibbonTool;

import java.util.Arrays;

public class LayerTools extends ToolBase {
    /**
     * Five tool numbers shown as buttons, the most recently selected first; each is a createTool
     * number.
     */
    private final int[] layerIndexes = new int[5];
    private TextLabel activeTool;
    private SceneNode overlayTool;
    private SceneNode currentTool;
    int selectedIndex = -1; // No valid selection
    int scrollOffset = 0;

    public LayerTools(ToolController owner, float width, float height) {
        super(owner, width, height);
        initButtons();
    }

    /**
     * Rebuilds every child from scratch: the options button in column 0, one button per
     * layerIndexes entry in columns 1 to 5, the name label one font size down and the overlay node
     * two down. Because it runs after each selection and each prefs read, the row always follows
     * the current order of layerIndexes.
     */
    private void initButtons() {
        clearChildren();
        addChild(new OptionsButton(this, getView(), R.drawable.ic_apps, 0, 0));
        float fontsize = toViewScale(1.0f);
        float xpos = 1.0f;
        for (int i = 0; i < layerIndexes.length; i++) {
            addLayerButton(true, layerIndexes[i], (int) xpos, 0, fontsize);
            xpos += 1;
        }
        // A new label starts with the app name; only a later updateActiveTool call replaces it
        // with the tool's text.
        activeTool = new AppNameButton(this, getView(), 0, fontsize, R.string.app_name, fontsize);
        addChild(activeTool);
        overlayTool = new SceneNode(getView(), 0, fontsize * 2);
        overlayTool.setLayoutFlags(640);
        addChild(overlayTool);
    }

    /**
     * Builds a throwaway tool for selectedIndex just to read its text resource; nothing changes
     * when the number has no tool, as with the initial -1, or when the tool is not TextResourced.
     */
    private void updateActiveTool() {
        SceneNode node = toolAt(selectedIndex);
        if ((node != null) && (activeTool != null)) {
            if (node instanceof TextResourced) {
                activeTool.setTextResource(((TextResourced)node).getTextResId());
            }
        }
    }

    /**
     * Only numbers 1 to 28 produce a tool; 0, -1 and anything else give null. Each new tool loads
     * its settings from the view's preferences before it is returned.
     */
    private static SceneNode createTool(ToolController owner, SceneManager pattern, int index) {
        SceneNode node;
        switch (index) {
            default:
                node = null;
                break;
            case 1:
                node = new DeleteTool(owner, pattern);
                break;
            case 2:
                node = new DrawTool(owner, pattern);
                break;
            case 3:
                node = new TransformTool(owner, pattern);
                break;
            case 4:
                node = new PanTool(owner, pattern);
                break;
            case 5:
                node = new RibbonTool(owner, pattern);
                break;
            case 6:
                node = new SketchTool(owner, pattern);
                break;
            case 7:
                node = new SmoothTool(owner, pattern);
                break;
            case 8:
                node = new SmudgeTool(owner, pattern);
                break;
            case 9:
                node = new SpiralExpandTool2(owner, pattern);
                break;
            case 10:
                node = new ImageLineTool(owner, pattern);
                break;
            case 11:
                node = new FillTool(owner, pattern);
                break;
            case 12:
                node = new ShapeTool(owner, pattern);
                break;
            case 13:
                node = new AttracterTool(owner, pattern);
                break;
            case 14:
                node = new MovePointTool(owner, pattern);
                break;
            case 15:
                node = new BeanTool(owner, pattern);
                break;
            case 16:
                node = new PatternTool(owner, pattern);
                break;
            case 17:
                node = new WiggleTool(owner, pattern);
                break;
            case 18:
                node = new ImageLineMover(owner, pattern);
                break;
            case 19:
                node = new CropTool(owner, pattern);
                break;
            case 20:
                node = new BezierTool(owner, pattern);
                break;
            case 21:
                node = new SatinTool(owner, pattern);
                break;
            case 22:
                node = new TugTool(owner, pattern);
                break;
            case 23:
                node = new TextGlyphTool(owner, pattern);
                break;
            case 24:
                node = new ScatterFillTool(owner, pattern);
                break;
            case 25:
                node = new EulerianTool(owner, pattern);
                break;
            case 26:
                node = new InsertPointTool(owner, pattern);
                break;
            case 27:
                node = new SelectTool(owner, pattern);
                break;
            case 28:
                node = new ControlTool(owner, pattern);
                break;
        }
        if (node != null) {
			SharedPreferences prefs = owner.getView().getPreferences();
			node.readPrefs(prefs);
        }
        return node;
    }

    private void addLayerButton(boolean branch, int node, int docking, int collate, float size) {
        SceneNode tag = makeLayerButton(branch, node, docking, collate, size);
        if (tag == null) {
            return;
        }
        addChild(tag);
    }

    private SceneNode makeLayerButton(boolean branch, int node, int docking, int collate, float size) {
        IconTextButton qty;

        // A full tool is built only to test it and read its icon; a number with no tool or no icon
        // gives no button, and its column stays empty because initButtons still advances xpos.
        SceneNode template = toolAt(node);
        if (template == null) {
            return null;
        }
        if (!(template instanceof IconResourced)) {
            return null;
        }
        qty = new LayerSelectButton(this, getView(), docking, collate, size,
                ((IconResourced)template).getIconResId(), node);
        // Always enabled in practice, since initButtons passes true for branch.
        qty.setEnabled(branch);
        return qty;
	}

    /**
     * The order matters: setIndex reorders layerIndexes, initButtons rebuilds the row from the new
     * order, and only then does updateActiveTool set the text on the freshly created label.
     */
    void selectLayer(int index) {
        setIndex(index);
        initButtons();
        getView().notifyWidgetFlags(8390656);
        int mode = 132096;
        setMode(mode);
        updateActiveTool();
    }

    /**
     * Relies on owner and editor from ToolBase; every call constructs a separate tool that reads
     * its own preferences.
     */
    final SceneNode toolAt(int i) {
        return createTool(owner, editor, i);
    }

    /**
     * Copies the old order, then writes each entry that differs from value into slots 1 onward,
     * keeping their relative order; once four are written the rest are dropped. Example:
     * [6,4,5,3,8] with value 5 becomes [5,6,4,3,8], and with value 9 it becomes [9,6,4,5,3].
     */
    private void setIndex(int value) {
        int[] nvals = Arrays.copyOf(layerIndexes, layerIndexes.length);
        int j = 1;
        for (int i = 0; (i < layerIndexes.length) && (j < layerIndexes.length); i++) {
            if (nvals[i] != value) {
                layerIndexes[j] = nvals[i];
                j++;
            }
        }
        // The chosen tool goes first
        layerIndexes[0] = value;
        selectedIndex = value; // Current selected tool
    }

    /**
     * Writes the outgoing tool's settings before replacing it, then builds a new tool for
     * selectedIndex, clears the overlay and hands it to the tool's onChildRemoved so the tool can
     * add buttons there, as TransformTool does. Returns null, with an empty overlay, when the
     * number has no tool.
     */
    public SceneNode showSelectedTool() {
        if (currentTool != null) {
			SharedPreferences prefs = getView().getPreferences();
            SharedPreferences.Editor edit = prefs.edit();
            currentTool.writePrefs(edit);
            edit.apply();
        }
        currentTool = toolAt(selectedIndex);
        overlayTool.clearChildren();
        if (currentTool != null) {
            currentTool.onChildRemoved(overlayTool);
        }
        return currentTool;
    }

    @Override
    public void onModeChanged(int flags) {
        // Only flags 1048640 are handled: the label is refreshed and mode 132096, the value
        // selectLayer also sets and LayerSelectButton checks for, is applied.
        if (flags != 1048640) {
            return;
        }
        updateActiveTool();
        flags = 132096;
        setMode(flags);
	}

    @Override
    public void writePrefs(SharedPreferences.Editor prefs) {
        super.writePrefs(prefs);
        // These keys must match the ones readPrefs reads.
        prefs.putInt("LW:TU", selectedIndex);
        for (int i = 0; i < layerIndexes.length; i++) {
            prefs.putInt("LW:I" + i, layerIndexes[i]);
        }
    }

    @Override
    public void readPrefs(SharedPreferences prefs) {
        super.readPrefs(prefs);
        // When nothing is stored, the row defaults to 6, 4, 5, 3, 8 (SketchTool, PanTool,
        // RibbonTool, TransformTool, SmudgeTool in createTool) and the selection to 6.
        layerIndexes[0] = prefs.getInt("LW:I0", 6);
        layerIndexes[1] = prefs.getInt("LW:I1", 4);
        layerIndexes[2] = prefs.getInt("LW:I2", 5);
        layerIndexes[3] = prefs.getInt("LW:I3", 3);
        layerIndexes[4] = prefs.getInt("LW:I4", 8);
        selectedIndex = prefs.getInt("LW:TU", 6);
        // The row is rebuilt in the stored order, but the label keeps the app name because
        // updateActiveTool is not called here.
        initButtons();
    }
}
