package com.selvitro.tat.touchembroideryfree.scene;

import android.graphics.Matrix;
import android.util.SparseIntArray;
import android.view.MotionEvent;

import com.selvitro.tat.touchembroideryfree.path.Point;

import java.util.Arrays;

/**
 * Class that tracks multitouch events and presents deltas on touch point states. Up to five
 * pointers are tracked in slots.
 */
public class MultiTouchTracker implements Point {
  // Temporary coordinate for intermediate operations.
  private static final float[] TEMP_POINT = new float[2];
  private long downTime;
  private long eventTime;
  /**
   * Action index of the last pointer add or remove; -1 until the first one.
   */
  private int activeIndex = -1;
  private Matrix matrix;

  /**
   * Pointer id held by each slot; -1 marks an empty slot.
   */
  private final int[] slotPointerIds = new int[5];
  /**
   * Maps a pointer id to its slot, kept in step with slotPointerIds.
   */
  private final SparseIntArray pointerIndexById = new SparseIntArray();

  /**
   * Event time at which each slot's pointer was added, read by the tap timeout.
   */
  private final long[] slotStartTimes = new long[5];

  // Stored as {x,y,x0,y0,xs,ys,px,py} for each touch point, where x/y is the current position,
  // x0/y0 the previous one, xs/ys the start, and px/py the previous slot's position when the
  // pointer was added.
  private final float[] rawCoords = new float[8 * 5];
  private final float[] mappedCoords = new float[8 * 5];
  private boolean needsMapping = true;

  public MultiTouchTracker() {
    Arrays.fill(slotPointerIds, -1);
  }

  /** Computes the previous midpoint (x and y) of all points immediately preceding the move. */
  private void computePreviousMidpoint(float[] point) {
    ensureMapped();
    double x = 0;
    double y = 0;
    int count = 0;
    for (int i = 0; i < slotPointerIds.length; i++) {
      if (!isPointerActive(i)) {
        continue;
      }
      int offset = 8 * i;
      // A pointer counts only once its previous position differs from its start. Added at (10,10)
      // and moved to (15,10), its previous is still (10,10), so it first counts on its second
      // move.
      if ((rawCoords[offset + 2] == rawCoords[offset + 4])
              && (rawCoords[offset + 3] == rawCoords[offset + 5])) {
        continue;
      }
      x += mappedCoords[offset + 2];
      y += mappedCoords[offset + 3];
      count++;
    }
    // With no counted pointer this is 0/0, giving NaN; callers test for it.
    point[0] = (float) (x / count);
    point[1] = (float) (y / count);
  }

  /** Computes the current midpoint (x and y) of all points from the active event. */
  private void computeCurrentMidpoint(float[] point) {
    ensureMapped();
    double x = 0;
    double y = 0;
    int count = 0;
    for (int i = 0; i < slotPointerIds.length; i++) {
      if (!isPointerActive(i)) {
        continue;
      }
      int offset = 8 * i;
      if ((rawCoords[offset + 2] == rawCoords[offset + 4])
              && (rawCoords[offset + 3] == rawCoords[offset + 5])) {
        continue;
      }
      x += mappedCoords[offset + 0];
      y += mappedCoords[offset + 1];
      count++;
    }
    point[0] = (float) (x / count);
    point[1] = (float) (y / count);
  }

  /** Removes the pointer of the active event from the tracker. */
  private void removePointer(MotionEvent event) {
    activeIndex = event.getActionIndex();
    // Action indexes past the five slots are ignored.
    if (activeIndex >= slotPointerIds.length) {
      return;
    }
    int id = event.getPointerId(activeIndex);
    int chainIdx = pointerIndexById.get(id, -1);
    if (chainIdx == -1) {
      // Pointer is not tracked in a slot.
      return;
    }
    // Remove status by id.
    slotPointerIds[chainIdx] = -1;
    pointerIndexById.delete(id);
  }

  /** Computes the translation vector of all of the points of the active event. */
  private void computeTranslation(float[] loc) {
    computeCurrentMidpoint(loc);
    float curX = loc[0];
    float curY = loc[1];
    computePreviousMidpoint(loc);
    loc[0] = curX - loc[0];
    loc[1] = curY - loc[1];
    // NaN means no pointer counts yet, so the translation is zero.
    if (Float.isNaN(loc[0]) || Float.isNaN(loc[1])) {
      loc[0] = 0;
      loc[1] = 0;
    }
  }

  /** Adds the active event's touch point to the touch point queue. */
  private void addPointer(MotionEvent event) {
    activeIndex = event.getActionIndex();
    if (activeIndex >= slotPointerIds.length) {
      return;
    }
    // This is a new point. Add it to the first open slot.
    int id = event.getPointerId(activeIndex);
    // Any IndexOutOfBoundsException in the loop drops the event.
    try {
      // The pointer takes the lowest free slot; with all five full it is not tracked.
      for (int i = 0; i < slotPointerIds.length; i++) {
        if (slotPointerIds[i] != -1) {
          continue;
        }
        pointerIndexById.put(id, i);
        slotPointerIds[i] = id;
        slotStartTimes[i] = event.getEventTime();
        int offset = 8 * i;
        float x = event.getX(activeIndex);
        float y = event.getY(activeIndex);
        rawCoords[0 + offset] = x;
        rawCoords[1 + offset] = y;
        rawCoords[2 + offset] = x;
        rawCoords[3 + offset] = y;
        rawCoords[4 + offset] = x;
        rawCoords[5 + offset] = y;
        // Slot 0 copies from slot 4; the copy is taken whether or not that slot holds a pointer.
        rawCoords[6 + offset] = rawCoords[8 * previousSlot(i) + 0];
        rawCoords[7 + offset] = rawCoords[8 * previousSlot(i) + 1];
        needsMapping = true;
        break;
      }
    } catch (IndexOutOfBoundsException e) {
      // Pass over the event.
    }
  }

  /**
   * Updates the touch point queue events. Stops at the first pointer of the event that is not in
   * the queue.
   */
  private void updatePointers(MotionEvent event) {
    // Pointer indexes beyond the fifth are never updated.
    int activeTouchCount = Math.min(event.getPointerCount(), slotPointerIds.length);

    for (int index = 0; index < activeTouchCount; index++) {
      int id = event.getPointerId(index);
      int chainIdx = pointerIndexById.get(id, -1);
      // Returning here leaves every later pointer of this event without an update for this move.
      if (chainIdx == -1) {
        // Bail without an update.
        return;
      }
      int offset = 8 * chainIdx;
      // Current moves to previous before the new position is written; the other order would make
      // every delta zero.
      rawCoords[2 + offset] = rawCoords[0 + offset];
      rawCoords[3 + offset] = rawCoords[1 + offset];
      rawCoords[0 + offset] = event.getX(index);
      rawCoords[1 + offset] = event.getY(index);
      needsMapping = true;
    }
  }

  /** Maps the raw coordinates to the mapped coordinates. */
  private void ensureMapped() {
    if (!needsMapping) {
      return;
    }
    needsMapping = false;
    if (matrix != null) {
      // Maps all four stored points of every slot in one call, using the matrix as it is now, not
      // as it was when they were recorded.
      matrix.mapPoints(mappedCoords, rawCoords);
    } else {
      System.arraycopy(rawCoords, 0, mappedCoords, 0, rawCoords.length);
    }
  }

  /** Resets the data in the queue for down events. */
  private void resetOnDown() {
    pointerIndexById.clear();
    // INVALID_POINTER_ID is -1, the same empty-slot mark tested elsewhere.
    Arrays.fill(slotPointerIds, MotionEvent.INVALID_POINTER_ID);
    needsMapping = true;
  }

  /** Gets the previous slot index. */
  private int previousSlot(int index) {
    index -= 1;
    // Wraps around: slot 0's previous slot is slot 4.
    if (index == -1) {
      index += slotPointerIds.length;
    }
    return index;
  }

  /** Clears all points */
  private void clearAllPointers() {
    // Empties every slot, the same as resetOnDown.
    pointerIndexById.clear();
    Arrays.fill(slotPointerIds, MotionEvent.INVALID_POINTER_ID);
    needsMapping = true;
  }

  private static final int DOWN = MotionEvent.ACTION_DOWN;
  private static final int MOVE = MotionEvent.ACTION_MOVE;
  private static final int NEW_POINTER = MotionEvent.ACTION_POINTER_DOWN;
  // Tap timeout in milliseconds.
  private static final long MAX_TOUCH_TIME = 180L;


  /**
   * Checks if the pointer of the last added or removed action is within the tap timeout
   * (elapsed time < MAX_TOUCH_TIME).
   */
  public boolean isPrimaryWithinTapTimeout() {
    return isWithinTapTimeout(activeIndex);
  }

  /**
   * Checks if less than MAX_TOUCH_TIME has passed since the pointer in the slot went down, or,
   * for an inactive slot, since the gesture went down.
   */
  private boolean isWithinTapTimeout(int index) {
    if (isPointerActive(index)) {
      // eventTime is set by handleTouchEvent, which sees every event, up events included.
      long delta = eventTime - slotStartTimes[index];
      return delta < MAX_TOUCH_TIME;
    }
    // Inactive slots, including -1, fall back to the gesture's down time.
    return eventTime - downTime < MAX_TOUCH_TIME;
  }

  /** Computes the angle of rotation between the pivot point and its previous slot's point. */
  private float computeRotationAngle(int pivotIndex) {
    if (!isPointerActive(pivotIndex) || !isPointerActive(previousSlot(pivotIndex))) {
      return 0;
    }
    ensureMapped();
    int p = previousSlot(pivotIndex);
    // vP uses current positions and vC previous ones; both are atan2(dx, dy) in radians, so the
    // result is the previous angle minus the current one.
    double vPx = mappedCoords[pivotIndex * 8 + 0] - mappedCoords[p * 8 + 0];
    double vPy = mappedCoords[pivotIndex * 8 + 1] - mappedCoords[p * 8 + 1];
    double vPdegrees = Math.atan2(vPx, vPy);
    double vCx = mappedCoords[pivotIndex * 8 + 2] - mappedCoords[p * 8 + 2];
    double vCy = mappedCoords[pivotIndex * 8 + 3] - mappedCoords[p * 8 + 3];
    double vCdegrees = Math.atan2(vCx, vCy);
    return (float) (vCdegrees - vPdegrees);
  }

  /** Computes the scale given the current and past touch points. */
  private double computeScale(int scalePoint) {
    if (!isPointerActive(scalePoint) || !isPointerActive(previousSlot(scalePoint))) {
      return 1;
    }
    ensureMapped();
    int p = previousSlot(scalePoint);
    double vPx = mappedCoords[scalePoint * 8 + 0] - mappedCoords[p * 8 + 0];
    double vPy = mappedCoords[scalePoint * 8 + 1] - mappedCoords[p * 8 + 1];
    double magvP = Math.sqrt(vPx * vPx + vPy * vPy);
    double vCx = mappedCoords[scalePoint * 8 + 2] - mappedCoords[p * 8 + 2];
    double vCy = mappedCoords[scalePoint * 8 + 3] - mappedCoords[p * 8 + 3];
    double magvC = Math.sqrt(vCx * vCx + vCy * vCy);
    // Current distance over previous distance: pointers 100 apart that spread to 150 give 1.5. A
    // zero previous distance gives 1.
    return (magvC != 0) ? ((float) (magvP / magvC)) : (float) 1.0;
  }

  /** Gets the x movement of the pointer at the specified index since its previous position. */
  public double getDeltaX(int index) {
    if (!isPointerActive(index)) {
      return 0f;
    }
    ensureMapped();
    return mappedCoords[8 * index + 0] - mappedCoords[8 * index + 2];
  }

  /** Gets the y movement of the pointer at the specified index since its previous position. */
  public double getDeltaY(int index) {
    if (!isPointerActive(index)) {
      return 0;
    }
    ensureMapped();
    return mappedCoords[8 * index + 1] - mappedCoords[8 * index + 3];
  }

  /** Gets the startX value for the pointer at the specified index. */
  public double getStartX(int index) {
    if (isPointerActive(index)) {
      ensureMapped();
      return mappedCoords[8 * index + 4];
    }
    // An empty slot gives NaN here, while the delta getters give 0.
    return Float.NaN;
  }

  /** Gets the startY value for the pointer at the specified index. */
  public double getStartY(int index) {
    if (isPointerActive(index)) {
      ensureMapped();
      return mappedCoords[8 * index + 5];
    }
    return Float.NaN;
  }

  /** Gets the startX value for the primary pointer. */
  public double getPrimaryStartX() {
    return getStartX(0);
  }

  /** Gets the startY value for the primary pointer. */
  public double getPrimaryStartY() {
    return getStartY(0);
  }

  /** Gets the deltaX value for the primary pointer. */
  public double getPrimaryDeltaX() {
    return getDeltaX(0);
  }

  /** Gets the deltaY value for the primary pointer. */
  public double getPrimaryDeltaY() {
    return getDeltaY(0);
  }

  /** Checks if the slot holds a tracked pointer. */
  public boolean hasPointer(int index) {
    return isPointerActive(index) && slotPointerIds[index] != -1;
  }

  /** Primary previous X position. */
  public double getPrimaryPreviousX() {
    return getPreviousX(0);
  }

  /** Primary previous Y position. */
  public double getPrimaryPreviousY() {
    return getPreviousY(0);
  }

  /** Previous X position of the indicated pointer, if it is active. */
  public double getPreviousX(int index) {
    if (isPointerActive(index)) {
      ensureMapped();
      return mappedCoords[8 * index + 2];
    }
    return Float.NaN;
  }

  /** Primary X position. */
  @Override
  public double getX() {
    return getPointerX(0);
  }

  /** Primary Y position. */
  @Override
  public double getY() {
    return getPointerY(0);
  }

  /** Previous Y position of the indicated pointer, if it is active. */
  public double getPreviousY(int index) {
    if (isPointerActive(index)) {
      ensureMapped();
      return mappedCoords[8 * index + 3];
    }
    return Float.NaN;
  }

  /** X position of the indicated pointer, if it is active. */
  public double getPointerX(int index) {
    if (isPointerActive(index)) {
      ensureMapped();
      return mappedCoords[8 * index + 0];
    }
    return Float.NaN;
  }

  /** Y position of the indicated pointer, if it is active. */
  public double getPointerY(int index) {
    if (isPointerActive(index)) {
      ensureMapped();
      return mappedCoords[8 * index + 1];
    }
    return Float.NaN;
  }

  @Override
  public void setPosition(double x, double y) {}

  @Override
  public int getIndex() {
    return 0;
  }

  /** Checks if the slot index is valid and holds a pointer. */
  public boolean isPointerActive(int index) {
    // The range check keeps any index, including -1, from reaching the arrays.
    return (index >= 0) && (index < slotPointerIds.length) && (slotPointerIds[index] != -1);
  }

  /**
   * Translate the intermediates into their affine forms. 1.) Get the delta for all points to get an
   * average translation vector. 2.) Get the angle of rotation from the secondary point. 3.) Get
   * the scale from the secondary point. 4.) Scale and rotate around the current midpoint, where the
   * translation has moved the previous one, or around the primary pointer if there is no midpoint.
   */
  public void applyToMatrix(Matrix matrix) {
    // Translation is posted first, then scale and rotation about the current midpoint.
    computeTranslation(TEMP_POINT);
    matrix.postTranslate(TEMP_POINT[0], TEMP_POINT[1]);
    // Default to the secondary point for rotation.
    double angle = computeRotationAngle(1);
    double scale = computeScale(1);
    computeCurrentMidpoint(TEMP_POINT);
    // Fall back to the primary pointer when no midpoint could be computed.
    float pivotX = TEMP_POINT[0];
    float pivotY = TEMP_POINT[1];
    if (Float.isNaN(pivotX) || Float.isNaN(pivotY)) {
      pivotX = (float) getX();
      pivotY = (float) getY();
    }
    // Push the transformation to the matrix.
    matrix.postScale((float) scale, (float) scale, pivotX, pivotY);
    matrix.postRotate((float) Math.toDegrees(angle), pivotX, pivotY);
  }

  /**
   * Sets the current transform matrix. The matrix must not be modified during transformations as
   * the transform is computed lazily.
   */
  public void setMatrix(Matrix matrix) {
    this.needsMapping = true;
    this.matrix = matrix;
  }

  /** Update the touch point queue events. */
  public void handleTouchEvent(MotionEvent event) {
    eventTime = event.getEventTime();
    switch (event.getActionMasked()) {
      case DOWN:
        downTime = event.getDownTime();
        // A down clears all slots, then falls through so its pointer takes slot 0.
        resetOnDown();
        // Fall through.
      case NEW_POINTER:
        addPointer(event);
        break;
      case MOVE:
        updatePointers(event);
        break;
    }
  }

  /** Handles an up event, removing the active pointer from the queue. */
  public void handleUpEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Up and cancel end the gesture and empty every slot; a pointer up frees only its own
        // slot.
        clearAllPointers();
        break;
      case MotionEvent.ACTION_POINTER_UP:
        // Update and remove the pointer by ID.
        removePointer(event);
        break;
    }
  }
}
