/*
 * Keeps a numbered history of design snapshots saved as internal files named UNDO<n>.te, where n
 * is the step counter modulo the limit, so the same limit files are reused in a ring. Scene edit
 * callbacks save a snapshot and advance the counters, while undo and redo move the pointer and
 * restore the matching file through the activity. The top of history, the current step and the
 * oldest reachable step are written to the activity's preferences after each change, so the
 * history survives a restart.
 */
package com.selvitro.tat.touchembroideryfree;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvitro.tat.touchembroideryfree.pattern.DesignObject;
import com.selvitro.tat.touchembroideryfree.pattern.SceneManager;
import com.selvitro.tat.touchembroideryfree.pintograph.UndoRedoWidget;

/**
 * Manages the handling of undo and redo.
 */
public class UndoManager implements SceneManager.EditListener, UndoRedoWidget.UndoRedoListener {
    /**
     * Maximum number of steps to return to.
     */
    private int limit = 25;

    /**
     * Top of the undo stack.
     */
    private int stack = 0;
    /**
     * Identifies the earliest limit.
     */
    private int valid = 0;
    /**
     * Current pointer within the undo process.
     */
    private int pointer = 0;

    /**
     * Owning activity.
     */
    private final TouchEmbroidery activity;

    /**
     * Creates a new undo manager and hooks up the relevant listeners.
     */
    public UndoManager(TouchEmbroidery activity, final SceneManager sceneManager) {
        this.activity = activity;

        // Set up the listeners.
        sceneManager.addEditListener(this);

        // Get the preferences for this component.
        SharedPreferences prefs = prefs();
        // Restores the counters from earlier sessions; any key not found keeps the field's
        // default.
        stack = prefs.getInt("UndoStackManager:stack", stack);
        pointer = prefs.getInt("UndoStackManager:pointer", pointer);
        limit = prefs.getInt("UndoStackManager:limit", limit);
        valid = prefs.getInt("UndoStateManager:valid", valid);
    }

    private SharedPreferences prefs() {
        return activity.getPreferences(Context.MODE_PRIVATE);
    }

    private void restoreCurrentState() {
        // A zero or negative limit read from preferences would make the modulo below divide by
        // zero, so it falls back to 25.
        if(limit <= 0) limit = 25;
        // With limit 25, pointer 27 maps to slot 2 and shares that file with pointer 2.
        int index = pointer%limit;
        activity.restoreBackupFile("UNDO" + index + ".te");
    }

    private void saveCurrentState() {
        if(limit <= 0) limit = 25;
        int index = pointer%limit;
        activity.saveToInternalFile("UNDO"+index+".te");
    }


    @Override
    public void redo() {
        if(!canRedo()) {
            return;
        }

        // The pointer advances before restoring, so the file for the step being redone is the one
        // loaded.
        pointer++;

        restoreCurrentState();

        SharedPreferences.Editor editor = prefs().edit();
        editor.putInt("UndoStackManager:pointer", pointer);
        editor.apply();
    }

    @Override
    public void onIndexAdded(int index) {

        // Only odd indices record a snapshot; even ones return without changing anything.
        if((index & 1) == 0) {
            return;
        }

        saveCurrentState();

        SharedPreferences.Editor editor = prefs().edit();
        pointer++;
        editor.putInt("UndoStackManager:pointer", pointer);

        // A new edit drops any redo history: the top becomes the current step.
        stack = pointer;
        editor.putInt("UndoStackManager:stack", stack);
        // With limit 25 and stack 30, valid becomes 5, because steps 26 to 30 have reused the
        // slots of steps 1 to 5; undo then stops at step 5.
        if(valid < (stack - limit)) {
            valid = stack - limit;
            editor.putInt("UndoStateManager:valid", valid);
        }
        editor.apply();

    }

    @Override
    public void onNodeAdded(DesignObject designObject) {

    }

    @Override
    public void onNodeMoved(DesignObject node, int index) {

    }

    @Override
    public void undo() {
        if(!canUndo()) {
            return;
        }

        // At the top of history the live scene has no snapshot yet, so it is saved first to let
        // redo come back to it.
        if(pointer == stack) {
            saveCurrentState();
        }

        SharedPreferences.Editor editor = prefs().edit();
        pointer--;
        editor.putInt("UndoStackManager:pointer", pointer);
        editor.apply();

        // Reaching the oldest reachable step resets the scene through the manager instead of
        // loading a snapshot file.
        if(pointer == valid) {
            // Revert to original.
            SceneManager manager = activity.getManager();
            manager.updateAfterChange(768);
            manager.reset();
            manager.notifyMoved(manager.getView(), 0);
            manager.refreshAfterRemove(768);
        } else {
            restoreCurrentState();
        }
    }

    @Override
    public void onIndexRemoved(int index) {

    }

    @Override
    public void onNodeRemoved(DesignObject designObject) {

    }

    @Override
    public boolean canUndo() {
        // Undo needs a step above both zero and the oldest reachable step.
        return (pointer > 0) && (pointer > valid);
    }

    @Override
    public boolean canRedo() {
        return pointer < stack;
    }

    /**
     * Saves the scene into the current step's slot and drops redo history above it; the pointer
     * itself is neither changed nor persisted here.
     */
    public void commit() {
        saveCurrentState();

        stack = pointer;
        SharedPreferences.Editor editor = prefs().edit();
        editor.putInt("UndoStackManager:stack", stack);
        if(valid < (stack - limit)) {
            valid = stack - limit;
            editor.putInt("UndoStateManager:valid", valid);
        }
        editor.apply();
    }

    public void reload() {
        restoreCurrentState();
    }
}
