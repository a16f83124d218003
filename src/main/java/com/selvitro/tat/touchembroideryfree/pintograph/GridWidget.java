/*
 * Draws a grid with 50-pixel spacing from a row-by-column table of cells. Cells whose row and
 * column indices share parity become points; the others become edge lines, drawn only when their
 * flag in a row-major boolean array is set. The row count, column count and flag array are read
 * only by onDraw, and the array must hold at least rows * columns entries whenever an edge cell is
 * visited.
 */
package com.selvitro.tat.touchembroideryfree.pintograph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.selvitro.tat.touchembroideryfree.R;
import com.selvitro.tat.touchembroideryfree.scene.SceneNode;
import com.selvitro.tat.touchembroideryfree.scene.SceneView;
import com.selvitro.tat.touchembroideryfree.scene.control.IconResourced;

public class GridWidget extends SceneNode implements IconResourced {
    private final Paint gridPaint;
    private final int sentinelRow = -1;
    private final int sentinelColumn = -1;
    private int rows;
    private int columns;
    private boolean[] edges;

    private GridWidget(SceneView sceneView) {
        super(sceneView, 0f, 0f);

        gridPaint = new Paint();
        gridPaint.setColor(Color.GREEN);
    }

    public static SceneNode create(SceneView sceneView) {
        return new GridWidget(sceneView);
    }

    @Override
    public void onDraw(Canvas canvas) {
        boolean isEvenY, isEvenX, isThereNode;

        // cells with matching index parity are points; mixed cells are edges, drawn when flagged
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                isEvenX = (j & 1) == 0;
                isEvenY = (i & 1) == 0;

                switch ((isEvenX ? 1 : 0) + (isEvenY ? 1 : 0)) {
                    case 2:
                        // The row index gives x and the column index gives y, so cell (2, 4) draws
                        // a point at (100, 200).
                        canvas.drawPoint(i * 50, j * 50, gridPaint);
                        break;

                    case 1:
                        // Flags are looked up row-major; with 5 columns, cell (1, 2) reads
                        // edges[7].
                        isThereNode = edges[i * columns + j];

                        if (!isThereNode) {
                            break;
                        }

                        float startX, endX, startY, endY;

                        // An odd column here means an even row, so the line keeps x = i * 50 and
                        // spans the neighbouring columns: cell (2, 1) draws from (100, 0) to (100,
                        // 100). An even column with an odd row instead keeps y fixed and spans the
                        // neighbouring rows.
                        if (!isEvenX) {
                            startX = i * 50;
                            endX = i * 50;

                            startY = (j - 1) * 50;
                            endY = (j + 1) * 50;
                        } else {
                            startX = (i - 1) * 50;
                            endX = (i + 1) * 50;

                            startY = j * 50;
                            endY = j * 50;
                        }

                        canvas.drawLine(startX, startY, endX, endY, gridPaint);
                        break;

                    // Reached when both indices are odd, and it also draws a point.
                    default:
                        canvas.drawPoint(i * 50, j * 50, gridPaint);
                }
            }
        }
    }

    @Override
    public String getTypeName() {
        return "KW";
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_random;
    }
}
