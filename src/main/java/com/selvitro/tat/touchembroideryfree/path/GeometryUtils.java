/*
 * Static geometry helpers for paths. Most path methods work on a PointSeries whose coords array
 * holds interleaved x,y floats, with coordCount counting floats, so point index k sits at float
 * offset 2k. A NaN x marks a break between runs of points. splitAtBreaks turns the runs into
 * separate series, and removeBreaks compacts the breaks out. removeNearPoints marks close points
 * with clearPoint and then calls removeBreaks. insertSpacingPoints and removeBreaks both return
 * the cursor index mapped onto the rewritten array. Curve work follows two chains: bezierPointAt
 * goes through ensureCapacity to evaluateBezier, and arcToCurves feeds each slice of the arc to
 * arcSegmentToCurve. The class keeps no state between calls.
 */
package com.selvitro.tat.touchembroideryfree.path;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeometryUtils {
    private static final double PI = Math.PI;
    private static final double TWO_PI = PI * 2D;

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt(distanceSquared(x1, y1, x2, y2));
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        return Math.sqrt(distanceSquared(x1, y1, x2, y2));
    }

    public static double distanceSquared(double x1, double y1, double x2, double y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return dx * dx + dy * dy;
    }

    public static double distanceToPoint(Point origin, double x, double y) {
        return Math.sqrt(distanceSquaredToPoint(origin, x, y));
    }

    public static double distanceSquaredBetweenPoints(Point a, Point b) {
        return distanceSquared(a.getX(), a.getY(), b.getX(), b.getY());
    }

    public static double distanceSquaredToPoint(Point origin, double x, double y) {
        return distanceSquared(origin.getX(), origin.getY(), x, y);
    }

    public static double distanceSquaredFromPoint(PointSequence path, int index, double x, double y) {
        return distanceSquared(path.getXAt(index), path.getYAt(index), x, y);
    }

    public static double distanceBetweenPoints(Point a, Point b) {
        return distance(a.getX(), a.getY(), b.getX(), b.getY());
    }

    public static double angleBetweenDegrees(double x1, double y1, double x2, double y2) {
        return Math.toDegrees(angleBetween(x1, y1, x2, y2));
    }

    public static double angleBetween(double x1, double y1, double x2, double y2) {
        // atan2 of (dy, dx) gives the direction from the first point to the second in (-π, π]; for
        // example (0,0) to (0,1) gives π/2.
        return Math.atan2(y2 - y1, x2 - x1);
    }

    public static double angleFromPointDegrees(Point p, double x, double y) {
        return Math.toDegrees(angleFromPoint(p, x, y));
    }

    private static double angleFromPoint(Point ref, double x, double y) {
        return angleBetween(ref.getX(), ref.getY(), x, y);
    }

    public static Point reflectPoint(Point ref, Point p) {
        // Mirrors p through ref as 2·ref − p; for example ref (1,1) and p (3,2) give (-1,0).
        return new MutablePoint(ref.getX() + ref.getX() - p.getX(),
                ref.getY() + ref.getY() - p.getY());
    }

    public static Point pointAtAngle(Point ref, double angleRadians, double distance) {
        return offsetPoint(ref, angleRadians, distance, null);
    }

    /**
     * Writes into result when one is supplied, otherwise allocates; pointAtAngle passes null, so
     * it always returns a new MutablePoint.
     */
    private static Point offsetPoint(Point start, double angleRadians, double distance, Point result) {
        if (result == null) {
            result = new MutablePoint();
        }
        double x = start.getX() + Math.cos(angleRadians) * distance;
        double y = start.getY() + Math.sin(angleRadians) * distance;
        result.setPosition(x, y);
        return result;
    }

    /**
     * Sizes a de Casteljau triangle for evaluateBezier. The rows hold n, n-1, ..., 1 points, so
     * the total is n(n+1) floats. Example: 3 points need 6+4+2 = 12 floats. An existing larger
     * array is returned unchanged, and a grown copy keeps its old contents.
     */
    public static float[] ensureCapacity(float[] input, int amountOfPoints) {
        int bufferLength = amountOfPoints * (amountOfPoints + 1);
        if (input == null)
            return new float[bufferLength];

        // Get a buffer with sufficient capacity
        if (bufferLength > input.length) {
            return Arrays.copyOf(input, bufferLength);
        } else {
            return input;
        }
    }

    /**
     * Approximates the arc of an ellipse with centre (cx,cy), radii rx,ry and rotation phi, from
     * angle theta0 to theta1 in radians, by one cubic Bézier. The eight output floats are start,
     * first control, second control and end.
     */
    private static float[] arcSegmentToCurve(float[] buffer, double phi, double theta0, double theta1, double cx, double cy, double rx, double ry) {
        if (buffer == null || buffer.length > 8)
            buffer = new float[8];

        double deltaTheta = theta1 - theta0;
        double cosPHi = Math.cos(phi);
        double sinPHi = Math.sin(phi);

        // Alpha scales the tangent vectors into control-point offsets. It grows with the swept
        // angle, so arcToCurves keeps each slice at or below a quarter turn.
        double alpha = Math.sin(deltaTheta) * (Math.sqrt(4 + 3 * Math.pow(Math.tan(deltaTheta / 2), 2)) - 1) / 3;

        double start_cx = cx + rx * Math.cos(theta0) * cosPHi - ry * Math.sin(theta0) * sinPHi;
        double start_cy = cy + rx * Math.cos(theta0) * sinPHi + ry * Math.sin(theta0) * cosPHi;
        // q1 and q2 are the derivatives of the rotated ellipse at theta0 and theta1. The first
        // control moves forward along q1 and the second moves back along q2.
        double q1_cx = -rx * cosPHi * Math.sin(theta0) - ry * sinPHi * Math.cos(theta0);
        double q1_cy = -rx * sinPHi * Math.sin(theta0) + ry * cosPHi * Math.cos(theta0);

        double end_cx = cx + rx * Math.cos(theta1) * cosPHi - ry * Math.sin(theta1) * sinPHi;
        double end_cy = cy + rx * Math.cos(theta1) * sinPHi + ry * Math.sin(theta1) * cosPHi;
        double q2_cx = -rx * cosPHi * Math.sin(theta1) - ry * sinPHi * Math.cos(theta1);
        double q2_cy = -rx * sinPHi * Math.sin(theta1) + ry * cosPHi * Math.cos(theta1);

        buffer[0] = (float) start_cx;
        buffer[1] = (float) start_cy;
        buffer[2] = (float) (start_cx + alpha * q1_cx);
        buffer[3] = (float) (start_cy + alpha * q1_cy);
        buffer[4] = (float) (end_cx - alpha * q2_cx);
        buffer[5] = (float) (end_cy - alpha * q2_cy);
        buffer[6] = (float) end_cx;
        buffer[7] = (float) end_cy;

        return buffer;
    }

    public static double wrapAngleDifference(double angle1, double angle2) {
        // Folds the difference by one turn when it leaves [-π, π]; for example angle1 = 3 and
        // angle2 = -3 give 6 − 2π ≈ -0.283.
        double difference = angle1 - angle2;
        if (difference > PI)
            return difference - TWO_PI;
        if (difference < -PI)
            return TWO_PI + difference;
        return difference;
    }

    public static double lerp(double a, double b, double t) {
        // t = 0 gives a and t = 1 gives b; a = 2, b = 10 and t = 0.25 give 4. The method does not
        // clamp t.
        return a + t * (b - a);
    }

    public static double segmentLength(PointSequence path, int fromIndex) {
        return Math.sqrt(segmentLengthSquared(path, fromIndex));
    }

    private static double segmentLengthSquared(PointSequence path, int fromIndex) {
        return pointDistanceSquared(path, fromIndex, fromIndex + 1);
    }

    /**
     * Distance from (x,y) to the segment that starts at point fromIndex and ends at fromIndex + 1.
     * The query point is rounded to float precision first.
     */
    public static double distanceToSegment(PointSequence path, int fromIndex, double x, double y) {
        double startX = path.getXAt(fromIndex);
        double startY = path.getYAt(fromIndex);
        int toIndex = fromIndex + 1;
        return Math.sqrt(segmentDistanceSquared(
                (float) x, (float) y,
                startX, startY,
                path.getXAt(toIndex), path.getYAt(toIndex)));
    }

    /**
     * Returns where the point's projection falls along the segment, clamped to [0, 1]. For example
     * (5,5) on (0,0)-(10,0) gives dot 50 over length² 100, so 0.5.
     */
    public static double projectRatioOnSegment(double x, double y, double sx, double sy, double ex, double ey) {
        double deltaX = ex - sx;
        double deltaY = ey - sy;
        double segmentLengthSquared = deltaX * deltaX + deltaY * deltaY;

        double dot = deltaX * (x - sx) + deltaY * (y - sy);

        // A zero-length segment would divide by zero, so it reports the start.
        if (segmentLengthSquared == 0)
            return 0;

        double n = dot / segmentLengthSquared;

        if (n > 1) {
            n = 1;
        } else if (n < 0) {
            n = 0;
        }
        return n;
    }

    public static double distanceFromPoint(PointSequence path, int fromIndex, double x, double y) {
        return Math.sqrt(distanceSquaredFromPoint(path, fromIndex, x, y));
    }

    private static double segmentDistanceSquared(double x, double y, double sx, double sy, double ex, double ey) {
        // Because the ratio is clamped, points beyond either end measure to that endpoint and not
        // to the infinite line.
        double projRatio = projectRatioOnSegment(x, y, sx, sy, ex, ey);
        double projectedX = sx + (ex - sx) * projRatio;
        double projectedY = sy + (ey - sy) * projRatio;

        double deltaX = x - projectedX;
        double deltaY = y - projectedY;

        return deltaX * deltaX + deltaY * deltaY;
    }

    public static double distanceBetweenIndices(PointSequence path, int index1, int index2) {
        return Math.sqrt(pointDistanceSquared(path, index1, index2));
    }

    private static double pointDistanceSquared(PointSequence path, int index1, int index2) {
        // Equal indices and any index outside [0, size) both yield 0 instead of throwing.
        if (index1 == index2)
            return 0;

        int len = path.size();
        if (index1 >= len || index2 >= len || index1 < 0 || index2 < 0)
            return 0;
        float x1 = path.getXAt(index1);
        float y1 = path.getYAt(index1);

        float x2 = path.getXAt(index2);
        float y2 = path.getYAt(index2);

        return distanceSquared(x1, y1, x2, y2);
    }

    public static double distanceToBounds(PointSeries path, float x, float y) {
        // Builds a 4-bit code with 8 for right of maxX, 4 for beyond maxY, 2 for left of minX and
        // 1 for before minY. A code of 0 means the point is inside the box.
        path.recomputeBounds(false);
        int r = 0;
        r |= path.maxX < x ? 8 : 0;
        r |= path.maxY < y ? 4 : 0;
        r |= path.minX > x ? 2 : 0;
        r |= path.minY > y ? 1 : 0;
        // A single bit gives an axis distance to one edge, and two bits give the distance to the
        // matching corner; for example code 3 measures to (minX, minY).
        switch (r) {
            case 0:
                return 0;
            case 1:
                return path.minY - y;
            case 2:
                return path.minX - x;
            case 3:
                return distance(x, y, path.minX, path.minY);
            case 4:
                return y - path.maxY;
            case 6:
                return distance(x, y, path.minX, path.maxY);
            case 8:
                return x - path.maxX;
            case 9:
                return distance(x, y, path.maxX, path.minY);
            case 12:
                return distance(x, y, path.maxX, path.maxY);
            default:
                // The remaining codes need both bits of one axis, such as maxX < x < minX, which
                // happens only when a min exceeds its max.
                return Double.POSITIVE_INFINITY;
        }
    }

    public static List<PointSeries> splitAtBreaks(PointSeries input) {
        return collectRuns(input, null);
    }

    /**
     * Scans for runs of non-NaN x values and copies each run into a new PointSeries. Example: a,
     * b, NaN, c, NaN, d, e yields [a,b] and [d,e].
     */
    private static List<PointSeries> collectRuns(PointSeries input, ArrayList<PointSeries> results) {
        if (results == null) {
            results = new ArrayList<>();
        }
        int pathSize = input.size();
        int subSegmentStart = -1;
        int subSegmentEnd = -1;
        for (int i = 0; i < pathSize; i++) {
            // skip NAN values, because they represent breaks in the path
            if (Float.isNaN(input.getXAt(i))) {
                // if we have previous points add to output path
                if (subSegmentStart != subSegmentEnd) {
                    PointSeries subSegment = new PointSeries();
                    subSegment.appendCoords(input.copyRange(subSegmentStart, subSegmentEnd + 1));
                    results.add(subSegment);
                }
                // reset subsegment bounds
                subSegmentStart = -1;
                subSegmentEnd = -1;

            } else {
                if (subSegmentStart == -1) {
                    subSegmentStart = i;
                }
                subSegmentEnd = i;
            }
        }

        // Flushes the last run, which has no NaN after it to trigger the flush inside the loop.
        if (subSegmentStart != subSegmentEnd) {
            PointSeries subSegment = new PointSeries();
            subSegment.appendCoords(input.copyRange(subSegmentStart, subSegmentEnd + 1));
            results.add(subSegment);
        }
        return results;
    }

    /**
     * The ellipse is inscribed in the box from (x0,y0) to (x1,y1); angles are in degrees and the
     * result holds 2·segments floats.
     */
    public static float[] sampleEllipseArc(double x0, double y0, double x1, double y1, double startAngle, float sweepAngleDeg, double xAxisRot, int segments) {
        double sweepAngle = Math.toRadians(sweepAngleDeg);

        // Dividing by segments − 1 puts the first and last samples on both ends of the sweep; for
        // example 5 samples over 180° step by 45°.
        double deltaTheta = sweepAngle / (segments - 1);

        double centerX = (x0 + x1) / 2.0;
        double centerY = (y0 + y1) / 2.0;
        double rx = (x1 - x0) / 2.0;
        double ry = (y1 - y0) / 2.0;

        startAngle = Math.toRadians(startAngle);
        xAxisRot = Math.toRadians(xAxisRot);

        double cosPhi = Math.cos(xAxisRot);
        double sinPhi = Math.sin(xAxisRot);

        float[] points = new float[2 * segments];

        for (int i = 0; i < segments; i++) {
            double markPoint = i * deltaTheta + startAngle;
            double cosTheta = Math.cos(markPoint);
            double sinTheta = Math.sin(markPoint);
            // point on the unrotated ellipse
            double ellipseX = cosTheta * rx;
            double ellipseY = sinTheta * ry;
            // Rotates the unrotated point by xAxisRot about the origin, then moves it to the
            // centre.
            points[i * 2] = (float) (centerX + ellipseX * cosPhi - ellipseY * sinPhi);
            points[i * 2 + 1] = (float) (centerY + ellipseX * sinPhi + ellipseY * cosPhi);
        }

        return points;
    }

    /**
     * Finds the point where the segment from p0 to p1 meets the ray from p2 through p3
     *
     * @return the intersection point, or null if they do not intersect
     */
    public static Point lineIntersection(double p0x, double p0y, double p1x, double p1y, double p2x, double p2y, double p3x, double p3y) {
        double s1x, s1y, s2x, s2y;
        s1x = p1x - p0x;
        s1y = p1y - p0y;
        s2x = p3x - p2x;
        s2y = p3y - p2y;

        double s, t;
        // This is the cross product of the two direction vectors; zero means parallel or
        // collinear, and both return null.
        double dected = (-s2x * s1y + s1x * s2y);
        if (dected == 0) {
            return null;
        }
        s = (-s1y * (p0x - p2x) + s1x * (p0y - p2y)) / dected;
        t = (s2x * (p0y - p2y) - s2y * (p0x - p2x)) / dected;

        // t is measured along p0→p1 and must stay within the segment, while s along p2→p3 only has
        // to be non-negative.
        if (t >= 0 && t <= 1 && s >= 0) {
            // Collision detected
            return new MutablePoint(p0x + (t * s1x), p0y + (t * s1y));
        }
        return null;
    }


    public static void copyBoundsTo(PointSeries path, RectF output) {
        // Overwrites output with this path's box.
        path.recomputeBounds(true);
        output.set(path.minX, path.minY, path.maxX, path.maxY);
    }

    public static void unionBoundsInto(PointSeries path, RectF output) {
        // Grows output to also cover this path, so boxes can be collected across several paths.
        path.recomputeBounds(true);
        output.union(path.minX, path.minY, path.maxX, path.maxY);
    }

    public static void roundPoints(PointSequence path) {
        int size = path.size();
        for (int i = 0; i < size; i++) {
            // Math.rint sends exact halves to the even integer, so 2.5 becomes 2 and 3.5 becomes
            // 4.
            path.setPoint(i, (float) Math.rint(path.getXAt(i)), (float) Math.rint(path.getYAt(i)));
        }
    }

    public static int nearestIndex(PointSeries path, double x, double y) {
        return nearestIndexWithin(path, x, y, Double.POSITIVE_INFINITY);
    }

    /**
     * Walks the points in order and measures each against the last kept point; any point closer
     * than distance gets clearPoint, and the survivors are then compacted. Returns the cursor
     * mapped onto the compacted path.
     */
    public static int removeNearPoints(PointSeries path, double distance, int cursorPosition) {
        float[] floats = path.coords;
        int size = path.coordCount;
        // Two floats or fewer is at most one point, so nothing is changed.
        if (size <= 2) {
            // not an actual shape
            return cursorPosition;
        }
        double distanceSquared = (distance * distance);
        boolean modified = false;
        // Turns the cursor's point index into a float offset so it can be compared with i.
        int cursorIndex = cursorPosition << 1;

        float x;
        float y;
        int prev = 0;
        float prevX = floats[prev];
        float prevY = floats[prev + 1];
        for (int i = prev + 2; i < size; i += 2) {
            // If no point after the first has been kept yet, the last point is never tested, so a
            // dense stroke keeps both its ends.
            if (i == size - 2 && prev == 0)
                break;
            x = floats[i];
            y = floats[i + 1];

            if (distanceSquared(prevX, prevY, x, y) < distanceSquared) {
                // mark element for removal
                path.clearPoint(i == cursorIndex ? prev >> 1 : i >> 1);
                modified = true;
            } else {
                prev = i;
                prevX = x;
                prevY = y;
            }

        }
        if (modified) {
            // The compaction runs only if something was marked, and it yields the remapped cursor.
            return removeBreaks(path, cursorPosition);
        }
        return cursorPosition;
    }

    public static int nearestIndexWithin(PointSeries path, double x, double y, double distance) {
        return nearestPointIndex(path.coords, path.coordCount, x, y, distance);
    }

    // with margin
    public static int nearestSegmentIndex(PointSeries path, float x, float y, double margin) {
        // Returns the start index of the segment closest to (x,y) whose squared distance is
        // strictly less than margin². When no segment qualifies the result is -1 − 1 = -2.
        int size = path.coordCount;
        float prevX = Float.NaN;
        float prevY = Float.NaN;

        double minDistance = margin * margin;
        int nearIndex = -1;

        for (int i = 0; i < size; i += 2) {

            float currX = path.coords[i];
            float currY = path.coords[i + 1];
            // A NaN endpoint makes the distance NaN and the next prev NaN, so neither segment
            // touching a break can match.
            if (!Float.isNaN(prevX) && !Float.isNaN(prevY)) {
                double segmentDist = segmentDistanceSquared(x, y, prevX, prevY, currX, currY);

                if (segmentDist < minDistance) {
                    minDistance = segmentDist;
                    nearIndex = (i >> 1);
                }
            }
            prevX = currX;
            prevY = currY;

        }
        // nearIndex is the end point of the segment, return its start point
        return nearIndex - 1;
    }

    /**
     * Tests only the first and last points against margin² using <=. Returns -1 when neither is
     * within margin, and -1 for an empty path.
     */
    public static int nearestEndpointIndex(PointSeries path, float x, float y, double margin) {
        int size = path.coordCount;
        int nearIndex = -1;
        if (size == 0) {
            return nearIndex;
        }

        float endX = path.coords[0];
        float endY = path.coords[1];
        double minDistance = margin * margin;
        double currDist = distanceSquared(endX, endY, x, y);
        if (currDist <= minDistance) {
            nearIndex = 0;
            minDistance = currDist;
        }
        endX = path.coords[size - 2];
        endY = path.coords[size - 1];
        currDist = distanceSquared(endX, endY, x, y);
        // The last point is compared against the first point's distance, so it wins ties; a
        // one-point path gives 0 either way.
        if (currDist <= minDistance) {
            nearIndex = path.coordCount / 2 - 1;
        }
        return nearIndex;
    }

    /**
     * size counts floats. The result is the point index closest to (x,y) within distance, or -1
     * when none is close enough.
     */
    public static int nearestPointIndex(float[] floats, int size, double x, double y, double distance) {
        int nearIndex = -1;
        double minDistance = distance * distance;
        for (int i = 0; i < size; i += 2) {

            float currX = floats[i];
            float currY = floats[i + 1];
            double currDist = distanceSquared(currX, currY, x, y);

            // On an equal distance a later point replaces the current pick unless that pick is
            // point 0. A point exactly at the limit also counts, because -1 is not 0.
            if (currDist < minDistance || (currDist == minDistance && nearIndex != 0)) {
                minDistance = currDist;
                nearIndex = i >> 1;
            }
        }
        return nearIndex;
    }

    /**
     * Adds evenly spaced points to every gap longer than maxSpacing, and returns the cursor mapped
     * to the new indices.
     */
    public static int insertSpacingPoints(PointSeries path, double maxSpacing, int cursorPosition) {
        float[] floats = path.coords;
        int size = path.coordCount;
        if (size <= 2) {
            return cursorPosition;
        }

        double distanceSquared = (maxSpacing * maxSpacing);
        int newPoints = 0;

        float firstX = floats[size - 2];
        float firstY = floats[size - 1];
        float prevX = firstX;
        float prevY = firstY;
        // First pass counts the points to add. A gap of 25 with spacing 10 needs ceil(2.5) − 1 = 2
        // points, which cut it into three parts of about 8.33.
        for (int i = size - 4; i >= 0; i -= 2) {
            float x = floats[i];
            float y = floats[i + 1];

            double currentDistanceSquared = distanceSquared(x, y, prevX, prevY);
            if (currentDistanceSquared > distanceSquared) {
                double neededPoints = Math.sqrt(currentDistanceSquared) / maxSpacing;
                newPoints += (int) Math.ceil(neededPoints) - 1;
            }
            prevX = x;
            prevY = y;
        }
        if (newPoints == 0)
            return cursorPosition;

        // Every added point takes two floats.
        int newSize = size + newPoints * 2;
        path.ensureCapacity(newSize);
        // Re-reads coords after growing so the writes below go to the array the path now holds.
        floats = path.coords;

        firstX = floats[size - 2];
        firstY = floats[size - 1];
        prevX = firstX;
        prevY = firstY;

        // A cursor past the last point, which no loop step matches, becomes the new point count.
        int newCursorPosition = newSize >> 1;
        floats[newSize - 2] = firstX;
        floats[newSize - 1] = firstY;
        int n = newSize - 2;
        size -= 2;
        cursorPosition = cursorPosition << 1;

        // Filling from the back lets the array grow in place. The write offset n starts
        // newPoints·2 above the read offset and never drops below it, so each source pair is read
        // before it can be overwritten.
        for (int i = size; i > 1; i -= 2) {
            // n is the new offset of old point i/2, which was written in the previous step, so the
            // cursor keeps pointing at the same point.
            if (i == cursorPosition) {
                // we have reached the insertion cursor index
                newCursorPosition = n >> 1;
            }
            float x = floats[i - 2];
            float y = floats[i - 1];

            double currentDistanceSquared = distanceSquared(x, y, prevX, prevY);
            if (currentDistanceSquared > distanceSquared) {
                double neededPoints = Math.sqrt(currentDistanceSquared) / maxSpacing;
                int newPointsHere = (int) Math.ceil(neededPoints) - 1;
                float dx = prevX - x;
                float dy = prevY - y;
                float roughParts = (newPointsHere + 1);
                float xPartStep = dx / roughParts;
                float yPartStep = dy / roughParts;
                // u counts down from newPointsHere to 0, writing interpolated points and finally
                // the gap's own start point x,y.
                for (int u = newPointsHere; u >= 0; u--) {
                    floats[n - 2] = xPartStep * u + x;
                    floats[n - 1] = u * yPartStep + y;
                    n -= 2;
                }
            } else {
                floats[n - 2] = x;
                floats[n - 1] = y;
                n -= 2;

            }
            prevX = x;
            prevY = y;

        }
        path.coordCount = newSize;
        // The loop stops before offset 0, so a cursor at the first point is returned as 0
        // directly.
        if (cursorPosition == 0) {
            return 0;
        }
        return newCursorPosition;
    }

    /**
     * Shifts every point whose x is not NaN down over the breaks and shrinks coordCount. A cursor
     * on a removed point moves to the next kept point's slot.
     */
    public static int removeBreaks(PointSeries path, int wireCursor) {
        float[] floats = path.coords;
        int size = path.coordCount;
        int n = 0;

        int cursorIndex = wireCursor << 1;

        for (int i = 0; i < size; i += 2) {
            if (i == cursorIndex) {
                wireCursor = n >> 1;
            }
            float x = floats[i];
            float y = floats[i + 1];
            if (!Float.isNaN(x)) {
                floats[n] = x;
                floats[n + 1] = y;
                n += 2;
            }

        }
        path.coordCount = n;
        return wireCursor;
    }

    public static float[] toArray(float... coordinates) {
        return coordinates;
    }

    public static float[] pointToArray(Point a, float controlX, float controlY) {
        return toArray((float) a.getX(), (float) a.getY(), controlX, controlY);
    }

    public static void swapPoints(float[] floats, int i, int j) {
        float tmpX = floats[i];
        float tmpY = floats[i + 1];
        floats[i] = floats[j];
        floats[i + 1] = floats[j + 1];
        floats[j] = tmpX;
        floats[j + 1] = tmpY;
    }

    public static float[] reversePoints(float[] floats, int start, int end) {
        // start and end are float offsets of the first and last points; pairs swap inward until
        // the midpoint.
        for (int i = start, j = end, size = (i + j) / 2; i < size; i += 2, j -= 2) {
            swapPoints(floats, i, j);
        }
        return floats;
    }

    public static float[] reversePairs(float[] floats, int count) {
        int half = count / 2;
        // count is in floats. For 6 floats (3 points) the pairs at 0 and 4 swap, and then offset 2
        // swaps with itself.
        for (int i = 0, j = count - 2, size = half; i < size; i += 2, j -= 2) {
            swapPoints(floats, i, j);
        }
        return floats;
    }

    /**
     * De Casteljau: each row lerps consecutive points of the row above by t. The last two floats
     * end up as the point at t on the Bézier with these control points.
     */
    public static float[] evaluateBezier(float[] path, int pointCount, double t) {
        // Trace for 3 control points in a 12-float buffer: i=0 writes 6–7 and i=2 writes 8–9, then
        // i=4 is the end of the row and is skipped. i=6 writes 10–11, which hold the result.
        int newPathSize = pointCount * 2;
        int lastSegmentIndex = newPathSize - 2;

        path = ensureCapacity(path, pointCount);
        // The loop runs to path.length, so any extra floats past n(n+1) would be treated as
        // further rows.
        int segmentCount = path.length - 2;
        int segmentPosition = newPathSize;
        int rowLength = newPathSize;
        int skipIndex = lastSegmentIndex;

        for (int i = 0; i < segmentCount; i += 2) {
            // The last point of a row has no next neighbour. Skipping it starts the next row,
            // which is one point shorter.
            if (i == skipIndex) {
                rowLength -= 2;
                skipIndex += rowLength;
                continue;
            }

            double delta = path[i + 2] - path[i];
            double start = path[i];
            path[segmentPosition++] = (float) (delta * t + start);

            delta = path[i + 1 + 2] - path[i + 1];
            start = path[i + 1];
            path[(segmentPosition++)] = (float) (delta * t + start);
        }
        return path;
    }

    public static float[] bezierPointAt(float[] path, float[] buffer, double t) {
        int pointCount = path.length / 2;
        // A buffer of any other size is dropped, because evaluateBezier walks the whole array.
        if (buffer != null && buffer.length != pointCount * (pointCount + 1))
            buffer = null;
        buffer = ensureCapacity(buffer, pointCount);
        System.arraycopy(path, 0, buffer, 0, path.length);
        // Returns the whole triangle; the point at t is in its last two floats.
        return evaluateBezier(buffer, pointCount, t);
    }

    public static float[][] arcToCurves(double x0, double y0, double x1, double y1, double radiusX, double radiusY, double rotate, boolean largeArc, boolean clockwise) {
        // Slices are capped at π/2, so a 270° arc becomes three cubics.
        return arcToCurves(x0, y0, x1, y1, radiusX, radiusY, rotate, largeArc, clockwise, PI / 2);
    }

    /**
     * Converts an endpoint arc, given as two endpoints, radii, x-axis rotation in degrees and the
     * large-arc and direction flags, into a centre, start angle and sweep. It then cuts the sweep
     * into equal slices of at most maxSegmentAngle, each returned as eight floats.
     */
    private static float[][] arcToCurves(double x0, double y0, double x1, double y1, double radiusX, double radiusY, double rotate, boolean largeArc, boolean clockwise, double maxSegmentAngle) {
        // Calculate vector between points
        double dx2 = (x0 - x1) / 2.0;
        double dy2 = (y0 - y1) / 2.0;

        // Reduce the rotation to one turn and convert it to radians
        rotate = Math.toRadians(rotate % 360);

        double cosAngle = Math.cos(rotate);
        double sinAngle = Math.sin(rotate);

        // Rotate the vector to the ellipse plane
        double x2p = cosAngle * dx2 + sinAngle * dy2;
        double y2p = -sinAngle * dx2 + dy2 * cosAngle;

        radiusX = Math.abs(radiusX);
        radiusY = Math.abs(radiusY);

        double radiusXSquared = radiusX * radiusX;
        double radiusYSquared = radiusY * radiusY;
        double x2pSquared = x2p * x2p;
        double y2pSquared = y2p * y2p;

        // Check whether the radii are large enough to reach both endpoints
        double l = x2pSquared / radiusXSquared + y2pSquared / radiusYSquared;
        // l > 1 means the ellipse cannot reach both endpoints. Scaling both radii by √l makes it
        // pass exactly through them; for example l = 4 doubles both radii.
        if (l > 1) {
            // If the radii are too low
            // scale them up to the minimum possible
            radiusX = Math.sqrt(l) * radiusX;
            radiusY = Math.sqrt(l) * radiusY;
            radiusYSquared = radiusY * radiusY;
            radiusXSquared = radiusX * radiusX;
        }

        // Calculate the center
        double sign;
        // Of the two possible centres, the sign picks the one that matches the large-arc and
        // direction flags.
        if (largeArc == clockwise) {
            sign = -1;
        } else {
            sign = 1;
        }
        double radiusXTerm = radiusXSquared * y2pSquared;
        double radiusYTerm = radiusYSquared * x2pSquared;
        double r = (radiusXSquared * radiusYSquared - radiusXTerm - radiusYTerm) / (radiusXTerm + radiusYTerm);
        // When the radii were just scaled, r should be 0, and rounding can push it slightly
        // negative, which would make sqrt return NaN.
        if (r < 0) {
            r = 0;
        }
        r = sign * Math.sqrt(r);
        double cxp = radiusX * y2p / radiusY * r;
        double cyp = r * -(radiusY * x2p / radiusX);

        // Calculate final center point
        double cx = cxp * cosAngle - cyp * sinAngle + (x0 + x1) / 2.0;
        double cy = cxp * sinAngle + cyp * cosAngle + (y0 + y1) / 2.0;

        // Calculate the start angle (angle between the vector from the resulting
        // center point to the 2 arc points)
        double ux = (x2p - cxp) / radiusX;
        double uy = (y2p - cyp) / radiusY;
        double vx = (-x2p - cxp) / radiusX;
        double vy = (-y2p - cyp) / radiusY;
        double p = ux * ux + uy * uy;
        // The start angle comes from the unit-circle vector of the first endpoint; the sign of uy
        // puts it below or above the axis.
        double angleStart = (uy < 0 ? -1.0 : 1.0) * Math.acos((ux) / Math.sqrt(p));

        // Calculate the sweep angle
        double angleExtent = ((ux * vy - uy * vx < 0) ? -1.0 : 1.0) * Math.acos((ux * vx + uy * vy) / Math.sqrt(p * (vx * vx + vy * vy)));
        // Forces the sweep positive when clockwise is true and negative otherwise, by adding or
        // removing one full turn.
        if (!clockwise && angleExtent > 0) {
            angleExtent -= TWO_PI;
        } else if (clockwise && angleExtent < 0) {
            angleExtent += TWO_PI;
        }

        angleExtent %= TWO_PI;
        angleStart %= TWO_PI;

        // Sub divide the arcs
        int segmentsCount = (int) Math.ceil(Math.abs(angleExtent) / maxSegmentAngle);
        // The equal slice angle keeps each slice at or under the cap; for example 3π/2 becomes 3
        // slices of π/2.
        double deltaAngle = angleExtent / segmentsCount;
        float[][] segments = new float[segmentsCount][];
        for (int i = 0, len = segments.length; i < len; i++) {

            // convert to beziers
            segments[i] = arcSegmentToCurve(null, rotate, i * deltaAngle + angleStart, (i + 1) * deltaAngle + angleStart, cx, cy, radiusX, radiusY);
        }
        return segments;
    }
}
