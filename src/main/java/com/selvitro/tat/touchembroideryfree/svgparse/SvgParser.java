/*
 * Converts SVG attribute values into forms the rest of the program can draw. Basic shapes (line,
 * polyline, polygon, circle, ellipse, and rectangles with square or rounded corners) become SVG
 * path-data strings, colour attributes become packed int colours, and transform attributes become
 * an android.graphics.Matrix. All members are static, and the only shared state is the set of
 * precompiled regular expressions, so calls may come in any order. Colour parsing tries hex, then
 * integer rgb(), then percentage rgb(), then a lower-cased name table, and returns at the first
 * match. applyTransform hands a transform string to a PathParser with a MatrixCallback, while
 * parseTransform builds a matrix itself and matrixToString writes one back out as text.
 */
package com.selvitro.tat.touchembroideryfree.svgparse;

import android.graphics.Color;
import android.graphics.Matrix;

import com.selvitro.tat.touchembroideryfree.parser.PathParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class has no fields other than the compiled patterns below, which are immutable and reused
 * by every call; every method is static, so no instance is ever needed.
 */
public class SvgParser {
    /**
     * Finds the first '#' anywhere in the value and captures the whole run of hex digits after it,
     * however long. parseColorValue then decides by the length of that run, so "#abc" and
     * "fill:#abc;" both yield "abc".
     */
    private static final Pattern HEX_COLOR_PATTERN = Pattern.compile("#([0-9A-Fa-f]+)");
    /**
     * Accepts only unsigned whole numbers between the commas, with optional spaces. A percent
     * sign, decimal point or sign stops the match, so "rgb(50%,0%,0%)" falls through to
     * RGB_PERCENT_PATTERN.
     */
    private static final Pattern RGB_COLOR_PATTERN = Pattern.compile("rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)");
    private static final Pattern RGB_PERCENT_PATTERN = Pattern.compile("rgb\\(\\s*(\\d+)%\\s*,\\s*(\\d+)%\\s*,\\s*(\\d+)%\\s*\\)");
    /**
     * Matches one transform keyword, in any letter case, plus the run of digits, signs, dots,
     * exponent letters, commas, parentheses and whitespace after it. The run ends at the next
     * letter other than e or E, so "scale(2) rotate(45)" splits into "scale(2) " and "rotate(45)".
     */
    private static final Pattern TRANSFORM_PATTERN = Pattern.compile("(?i)(matrix|translate|scale|rotate|skewX|skewY)[0123456789\\.\\+\\-eE,\\(\\)\\s\\t\\n]*");
    /**
     * Tokenizes one segment into its keyword and its numbers. A number may have a sign, a
     * leading-dot fraction such as ".5" and an exponent such as "1e-3". Commas, parentheses and
     * spaces are never tokens, because find() skips past them.
     */
    private static final Pattern TRANSFORM_TOKEN_PATTERN = Pattern.compile("(?i)(?:matrix|translate|scale|rotate|skewX|skewY)|(?:[-+]?[0-9]*\\.?[0-9]+(?:[eE][-+]?[0-9]+)?)");

    /**
     * Writes "x" followed by the first six of the nine values, in the row-major order
     * Matrix.getValues uses (scaleX, skewX, transX, skewY, scaleY, transY), so the last row is
     * dropped. For a pure translation by 5,7 the result is "x1.0 0.0 5.0 0.0 1.0 7.0". A null
     * matrix gives null.
     */
    public static String matrixToString(Matrix matrix) {
        if (matrix == null) {
            return null;
        }
        float[] result = new float[9];
        matrix.getValues(result);
        return new StringBuilder().append("x").append(result[0]).append(" ").append(result[1]).append(" ").append(result[2]).append(" ").append(result[3]).append(" ").append(result[4]).append(" ").append(result[5]).toString();
    }

    /**
     * Does nothing for a null transform. Otherwise the string goes to a PathParser built with the
     * same "x" prefix that matrixToString writes, with the caller's matrix wrapped in a
     * MatrixCallback; what ends up in the matrix is decided by those two classes.
     */
    public static void applyTransform(String transform, Matrix matrix) {
        if (!(transform == null)) {
            new PathParser("x").parse(transform, new MatrixCallback(matrix));
        }
    }

    /**
     * Turns a polyline points list into path data by prefixing a moveto. Under SVG path rules
     * every coordinate pair after the first one following M is an implicit lineto, so "0,0 10,0
     * 10,10" becomes "M0,0 10,0 10,10". The points string is neither checked nor reformatted.
     */
    public static String polylinePath(String path) {
        return new StringBuilder().append("M").append(path).toString();
    }

    /**
     * Builds "M x1 y1 x2 y2", where the second pair is an implicit lineto, so (0, 0, 10, 5) gives
     * "M0 0 10 5". Arguments are appended as given, so a null one appears as the text "null".
     */
    public static String linePath(String x1, String y1, String x2, String y2) {
        return new StringBuilder().append("M").append(x1).append(" ").append(y1).append(" ").append(x2).append(" ").append(y2).toString();
    }

    /**
     * Same as polylinePath with a closing "z", which draws the segment from the last point back to
     * the first.
     */
    public static String polygonPath(String path) {
        return new StringBuilder().append("M").append(path).append("z").toString();
    }

    /**
     * Keeps only the low byte of each channel and places red, green and blue in bits 16-23, 8-15
     * and 0-7, leaving the top byte zero. So packColor(255, 128, 0) is 0x00FF8000, and an
     * out-of-range 256 wraps to 0.
     */
    private static int packColor(int red, int green, int blue) {
        return ((red & 255) << 16) | ((green & 255) << 8) | (blue & 255);
    }

    /**
     * Null and "none" in any letter case both return 0 before any pattern is tried; every other
     * value goes through the chain in parseColorValue.
     */
    public static int parseColor(String color) {
        if (color == null) {
            return 0;
        }
        if (color.equalsIgnoreCase("none")) {
            return 0;
        }
        return parseColorValue(color);
    }

    /**
     * Tries the formats in a fixed order and returns on the first that matches: hex, integer
     * rgb(), percentage rgb(), then a name. Because every pattern uses find(), text around the
     * colour is tolerated, and a value containing '#' followed by a hex digit never reaches the
     * rgb or name checks.
     */
    private static int parseColorValue(String color) {
        Matcher matcher = HEX_COLOR_PATTERN.matcher(color);
        if (matcher.find()) {
            String hexString = matcher.group(1);
            int red = 0;
            int green = 0;
            int blue = 0;
            // Alpha starts fully opaque and the channels start at zero. Hex runs of a length not
            // listed below (1, 2 or more than 8 digits) therefore give opaque black, 0xFF000000.
            int alpha = 255;
            try {
                switch (hexString.length()) {
                    // Three digits are shorthand RGB with each digit doubled, so "f80" reads as
                    // ff, 88, 00.
                    case 3:
                        red = Integer.parseInt(hexString.substring(0, 1) + hexString.substring(0, 1), 16);
                        green = Integer.parseInt(hexString.substring(1, 2) + hexString.substring(1, 2), 16);
                        blue = Integer.parseInt(hexString.substring(2, 3) + hexString.substring(2, 3), 16);
                        break;
                    // Four digits put alpha first, then RGB, each digit doubled: "8f00" gives
                    // alpha 0x88 and red 0xff. With five digits the fifth is ignored.
                    case 4:
                    case 5:
                        alpha = Integer.parseInt(hexString.substring(0, 1) + hexString.substring(0, 1), 16);
                        red = Integer.parseInt(hexString.substring(1, 2) + hexString.substring(1, 2), 16);
                        green = Integer.parseInt(hexString.substring(2, 3) + hexString.substring(2, 3), 16);
                        blue = Integer.parseInt(hexString.substring(3, 4) + hexString.substring(3, 4), 16);
                        break;
                    // Six digits are RRGGBB; with seven, the seventh digit is ignored.
                    case 6:
                    case 7:
                        red = Integer.parseInt(hexString.substring(0, 2), 16);
                        green = Integer.parseInt(hexString.substring(2, 4), 16);
                        blue = Integer.parseInt(hexString.substring(4, 6), 16);
                        break;
                    // Eight digits are read as AARRGGBB, with alpha first.
                    case 8:
                        alpha = Integer.parseInt(hexString.substring(0, 2), 16);
                        red = Integer.parseInt(hexString.substring(2, 4), 16);
                        green = Integer.parseInt(hexString.substring(4, 6), 16);
                        blue = Integer.parseInt(hexString.substring(6, 8), 16);
                        break;
                }
            } catch (NumberFormatException ignored) {
            }
            // Unlike packColor, this path sets the alpha byte, so "#ff0000" returns 0xFFFF0000
            // while "rgb(255,0,0)" returns 0x00FF0000.
            return Color.argb(alpha, red, green, blue);
        }

        matcher = RGB_COLOR_PATTERN.matcher(color);
        if (matcher.find()) {
            String redString = matcher.group(1);
            String greenString = matcher.group(2);
            String blueString = matcher.group(3);
            // Integer.parseInt is not guarded here, so a digit run too large for an int throws
            // NumberFormatException to the caller. Values from 256 up to the int maximum are
            // wrapped by the masking in packColor instead; for example, 300 becomes 44.
            int red = Integer.parseInt(redString);
            int green = Integer.parseInt(greenString);
            int blue = Integer.parseInt(blueString);
            return packColor(red, green, blue);
        }

        matcher = RGB_PERCENT_PATTERN.matcher(color);
        if (matcher.find()) {
            String redString = matcher.group(1);
            String greenString = matcher.group(2);
            String blueString = matcher.group(3);
            int red = Integer.parseInt(redString);
            int green = Integer.parseInt(greenString);
            int blue = Integer.parseInt(blueString);
            // Scales 0-100 to 0-255 with truncating integer division: 50% gives 12750 / 100 = 127,
            // and 100% gives 255. Above 100 the masking wraps, so 200% gives 510 and keeps 254.
            return packColor(red * 255 / 100, green * 255 / 100, blue * 255 / 100);
        }

        // Anything no pattern matched, such as "Red" or "rgb(1.5,0,0)", is looked up as a name.
        return namedColor(color);
    }

    /**
     * Looks the name up in a fixed table of colour keywords and returns the same alpha-less
     * packing as packColor; unmatched names give 0.
     */
    private static int namedColor(String cname) {
        if (cname == null) {
            return 0;
        }

        // Lower-casing makes the lookup case-insensitive. Several names share a value, such as the
        // "gray" and "grey" spellings, or "aqua" and "cyan".
        switch (cname.toLowerCase()) {
            case "aliceblue":
                return packColor(240, 248, 255);
            case "antiquewhite":
                return packColor(250, 235, 215);
            case "aqua":
                return packColor(0, 255, 255);
            case "aquamarine":
                return packColor(127, 255, 212);
            case "azure":
                return packColor(240, 255, 255);
            case "beige":
                return packColor(245, 245, 220);
            case "bisque":
                return packColor(255, 228, 196);
            case "black":
                return packColor(0, 0, 0);
            case "blanchedalmond":
                return packColor(255, 235, 205);
            case "blue":
                return packColor(0, 0, 255);
            case "blueviolet":
                return packColor(138, 43, 226);
            case "brown":
                return packColor(165, 42, 42);
            case "burlywood":
                return packColor(222, 184, 135);
            case "cadetblue":
                return packColor(95, 158, 160);
            case "chartreuse":
                return packColor(127, 255, 0);
            case "chocolate":
                return packColor(210, 105, 30);
            case "coral":
                return packColor(255, 127, 80);
            case "cornflowerblue":
                return packColor(100, 149, 237);
            case "cornsilk":
                return packColor(255, 248, 220);
            case "crimson":
                return packColor(220, 20, 60);
            case "cyan":
                return packColor(0, 255, 255);
            case "darkblue":
                return packColor(0, 0, 139);
            case "darkcyan":
                return packColor(0, 139, 139);
            case "darkgoldenrod":
                return packColor(184, 134, 11);
            case "darkgray":
                return packColor(169, 169, 169);
            case "darkgreen":
                return packColor(0, 100, 0);
            case "darkgrey":
                return packColor(169, 169, 169);
            case "darkkhaki":
                return packColor(189, 183, 107);
            case "darkmagenta":
                return packColor(139, 0, 139);
            case "darkolivegreen":
                return packColor(85, 107, 47);
            case "darkorange":
                return packColor(255, 140, 0);
            case "darkorchid":
                return packColor(153, 50, 204);
            case "darkred":
                return packColor(139, 0, 0);
            case "darksalmon":
                return packColor(233, 150, 122);
            case "darkseagreen":
                return packColor(143, 188, 143);
            case "darkslateblue":
                return packColor(72, 61, 139);
            case "darkslategray":
                return packColor(47, 79, 79);
            case "darkslategrey":
                return packColor(47, 79, 79);
            case "darkturquoise":
                return packColor(0, 206, 209);
            case "darkviolet":
                return packColor(148, 0, 211);
            case "deeppink":
                return packColor(255, 20, 147);
            case "deepskyblue":
                return packColor(0, 191, 255);
            case "dimgray":
                return packColor(105, 105, 105);
            case "dimgrey":
                return packColor(105, 105, 105);
            case "dodgerblue":
                return packColor(30, 144, 255);
            case "firebrick":
                return packColor(178, 34, 34);
            case "floralwhite":
                return packColor(255, 250, 240);
            case "forestgreen":
                return packColor(34, 139, 34);
            case "fuchsia":
                return packColor(255, 0, 255);
            case "gainsboro":
                return packColor(220, 220, 220);
            case "ghostwhite":
                return packColor(248, 248, 255);
            case "gold":
                return packColor(255, 215, 0);
            case "goldenrod":
                return packColor(218, 165, 32);
            case "gray":
                return packColor(128, 128, 128);
            case "grey":
                return packColor(128, 128, 128);
            case "green":
                return packColor(0, 128, 0);
            case "greenyellow":
                return packColor(173, 255, 47);
            case "honeydew":
                return packColor(240, 255, 240);
            case "hotpink":
                return packColor(255, 105, 180);
            case "indianred":
                return packColor(205, 92, 92);
            case "indigo":
                return packColor(75, 0, 130);
            case "ivory":
                return packColor(255, 255, 240);
            case "khaki":
                return packColor(240, 230, 140);
            case "lavender":
                return packColor(230, 230, 250);
            case "lavenderblush":
                return packColor(255, 240, 245);
            case "lawngreen":
                return packColor(124, 252, 0);
            case "lemonchiffon":
                return packColor(255, 250, 205);
            case "lightblue":
                return packColor(173, 216, 230);
            case "lightcoral":
                return packColor(240, 128, 128);
            case "lightcyan":
                return packColor(224, 255, 255);
            case "lightgoldenrodyellow":
                return packColor(250, 250, 210);
            case "lightgray":
                return packColor(211, 211, 211);
            case "lightgreen":
                return packColor(144, 238, 144);
            case "lightgrey":
                return packColor(211, 211, 211);
            case "lightpink":
                return packColor(255, 182, 193);
            case "lightsalmon":
                return packColor(255, 160, 122);
            case "lightseagreen":
                return packColor(32, 178, 170);
            case "lightskyblue":
                return packColor(135, 206, 250);
            case "lightslategray":
                return packColor(119, 136, 153);
            case "lightslategrey":
                return packColor(119, 136, 153);
            case "lightsteelblue":
                return packColor(176, 196, 222);
            case "lightyellow":
                return packColor(255, 255, 224);
            case "lime":
                return packColor(0, 255, 0);
            case "limegreen":
                return packColor(50, 205, 50);
            case "linen":
                return packColor(250, 240, 230);
            case "magenta":
                return packColor(255, 0, 255);
            case "maroon":
                return packColor(128, 0, 0);
            case "mediumaquamarine":
                return packColor(102, 205, 170);
            case "mediumblue":
                return packColor(0, 0, 205);
            case "mediumorchid":
                return packColor(186, 85, 211);
            case "mediumpurple":
                return packColor(147, 112, 219);
            case "mediumseagreen":
                return packColor(60, 179, 113);
            case "mediumslateblue":
                return packColor(123, 104, 238);
            case "mediumspringgreen":
                return packColor(0, 250, 154);
            case "mediumturquoise":
                return packColor(72, 209, 204);
            case "mediumvioletred":
                return packColor(199, 21, 133);
            case "midnightblue":
                return packColor(25, 25, 112);
            case "mintcream":
                return packColor(245, 255, 250);
            case "mistyrose":
                return packColor(255, 228, 225);
            case "moccasin":
                return packColor(255, 228, 181);
            case "navajowhite":
                return packColor(255, 222, 173);
            case "navy":
                return packColor(0, 0, 128);
            case "oldlace":
                return packColor(253, 245, 230);
            case "olive":
                return packColor(128, 128, 0);
            case "olivedrab":
                return packColor(107, 142, 35);
            case "orange":
                return packColor(255, 165, 0);
            case "orangered":
                return packColor(255, 69, 0);
            case "orchid":
                return packColor(218, 112, 214);
            case "palegoldenrod":
                return packColor(238, 232, 170);
            case "palegreen":
                return packColor(152, 251, 152);
            case "paleturquoise":
                return packColor(175, 238, 238);
            case "palevioletred":
                return packColor(219, 112, 147);
            case "papayawhip":
                return packColor(255, 239, 213);
            case "peachpuff":
                return packColor(255, 218, 185);
            case "peru":
                return packColor(205, 133, 63);
            case "pink":
                return packColor(255, 192, 203);
            case "plum":
                return packColor(221, 160, 221);
            case "powderblue":
                return packColor(176, 224, 230);
            case "purple":
                return packColor(128, 0, 128);
            case "red":
                return packColor(255, 0, 0);
            case "rosybrown":
                return packColor(188, 143, 143);
            case "royalblue":
                return packColor(65, 105, 225);
            case "saddlebrown":
                return packColor(139, 69, 19);
            case "salmon":
                return packColor(250, 128, 114);
            case "sandybrown":
                return packColor(244, 164, 96);
            case "seagreen":
                return packColor(46, 139, 87);
            case "seashell":
                return packColor(255, 245, 238);
            case "sienna":
                return packColor(160, 82, 45);
            case "silver":
                return packColor(192, 192, 192);
            case "skyblue":
                return packColor(135, 206, 235);
            case "slateblue":
                return packColor(106, 90, 205);
            case "slategray":
                return packColor(112, 128, 144);
            case "slategrey":
                return packColor(112, 128, 144);
            case "snow":
                return packColor(255, 250, 250);
            case "springgreen":
                return packColor(0, 255, 127);
            case "steelblue":
                return packColor(70, 130, 180);
            case "tan":
                return packColor(210, 180, 140);
            case "teal":
                return packColor(0, 128, 128);
            case "thistle":
                return packColor(216, 191, 216);
            case "tomato":
                return packColor(255, 99, 71);
            case "turquoise":
                return packColor(64, 224, 208);
            case "violet":
                return packColor(238, 130, 238);
            case "wheat":
                return packColor(245, 222, 179);
            case "white":
                return packColor(255, 255, 255);
            case "whitesmoke":
                return packColor(245, 245, 245);
            case "yellow":
                return packColor(255, 255, 0);
            case "yellowgreen":
                return packColor(154, 205, 50);
            case "none":
                return -1;
            default:
                return 0;
        }
    }

    /**
     * Missing cx or cy default to 0, but rx and ry are parsed as given. A null radius makes
     * Double.valueOf throw NullPointerException, and non-numeric text throws
     * NumberFormatException.
     */
    public static String ellipsePath(String cx, String cy, String rx, String ry) {
        double cxPos = Double.valueOf(cx == null ? "0" : cx);
        double cyPos = Double.valueOf(cy == null ? "0" : cy);
        double xRadious = Double.valueOf(rx);
        double yRadious = Double.valueOf(ry);
        return ellipsePath(cxPos, cyPos, xRadious, yRadious);
    }

    /**
     * Starts at the leftmost point (cx - rx, cy) and draws two relative elliptical arcs with
     * large-arc flag 1 and sweep flag 0: first across by +2rx to the rightmost point, then back by
     * -2rx. Two arcs are needed because an SVG arc whose end point equals its start point is
     * skipped. For cx 10, cy 20, rx 5, ry 3 the result is "M5.0 20.0a5.0,3.0 0 1,0 10.0,0a5.0,3.0
     * 0 1,0 -10.0,0z".
     */
    private static String ellipsePath(double cx, double cy, double rx, double ry) {
        return new StringBuilder().append("M").append(cx - rx).append(" ").append(cy).append("a").append(rx).append(",").append(ry).append(" 0 1,0 ").append(rx * 2).append(",0a").append(rx).append(",").append(ry).append(" 0 1,0 ").append(rx * -2).append(",0z").toString();
    }

    /**
     * A circle is an ellipse with both radii equal to r, so the null and parse rules for the radii
     * apply to r.
     */
    public static String circlePath(String cx, String cy, String r) {
        return ellipsePath(cx, cy, r, r);
    }

    /**
     * Every null attribute becomes 0 before the shape is chosen, while non-numeric text throws
     * NumberFormatException.
     */
    public static String roundedRectPath(String x, String y, String width, String height, String rx, String ry) {
        double x1;
        if (!(x == null)) {
            x1 = Double.valueOf(x);
        } else {
            x1 = 0;
        }
        double y1;
        if (!(y == null)) {
            y1 = Double.valueOf(y);
        } else {
            y1 = 0;
        }
        double height1;
        if (!(height == null)) {
            height1 = Double.valueOf(height);
        } else {
            height1 = 0;
        }
        double width1;
        if (!(width == null)) {
            width1 = Double.valueOf(width);
        } else {
            width1 = 0;
        }
        double rx1;
        if (!(rx == null)) {
            rx1 = Double.valueOf(rx);
        } else {
            rx1 = 0;
        }
        double ry1;
        if (!(ry == null)) {
            ry1 = Double.valueOf(ry);
        } else {
            ry1 = 0;
        }
        StringBuilder path = new StringBuilder();
        String close;
        // With no corner radius, the outline is a relative moveto to (x, y), which SVG treats as
        // absolute at the start of a path. It then goes right by width, down by height and back
        // left, and the uppercase Z adds the left edge. For x 1, y 2, width 10, height 5 this
        // gives "m1.0,2.0h10.0v5.0h-10.0Z".
        if ((rx1 == 0) && (ry1 == 0)) {
            path.append("m").append(x1).append(",").append(y1).append("h").append(width1).append("v").append(height1).append("h").append(-width1);
            close = "Z";
        } else {
            // A missing radius copies the other one, but an explicit "0" is kept, so rx "0" with
            // ry "3" gives closeX 0 and closeY 3. If both are missing or both zero, the branch
            // above is taken instead.
            double closeX = rx == null ? ry1 : rx1;
            double closeY = ry == null ? closeX : ry1;
            // Starts on the top edge one radius in from the left corner and runs clockwise on
            // screen. It draws a top edge of width - 2rx, then a quarter arc down and right, then
            // a right edge of height - 2ry, and so on round the bottom and left sides; each corner
            // is a relative arc of (±rx, ±ry) with sweep flag 1. For x 0, y 0, width 10, height 6
            // and radius 2, the straight parts are h6.0, v2.0, h-6.0 and v-2.0. Radii are not
            // limited here to half the width or height, so width 6 with rx 4 yields a top edge of
            // h-2.0.
            path.append("M").append(x1 + closeX).append(",").append(y1).append("h").append(width1 - closeX * 2).append("a").append(closeX).append(",").append(closeY).append(" 0 0,1 ").append(closeX).append(",").append(closeY).append("v").append(height1 - closeY * 2).append("a").append(closeX).append(",").append(closeY).append(" 0 0,1 ").append(-closeX).append(",").append(closeY).append("h").append(-width1 + (closeX * 2)).append("a").append(closeX).append(",").append(closeY).append(" 0 0,1 ").append(-closeX).append(",").append(-closeY).append("v").append(-height1 + (closeY * 2)).append("a").append(closeX).append(",").append(closeY).append(" 0 0,1 ").append(closeX).append(",").append(-closeY);
            close = "z";
        }
        // The last arc ends where the path began, so in the rounded case the closing command adds
        // no visible edge.
        path.append(close);
        return path.toString();
    }

    /**
     * Builds one Matrix by taking each keyword segment in order and pre-concatenating it, so the
     * matrix is the product of the listed transforms from left to right. A point is therefore
     * moved by the rightmost transform first, as SVG requires: "translate(10,0) scale(2)" maps
     * (1,0) to (12,0). A null value throws when the matcher is created, and text with no keyword
     * returns the identity matrix.
     */
    public static Matrix parseTransform(String value) {
        Matrix matrix = new Matrix();
        Matcher transformMatcher = TRANSFORM_PATTERN.matcher(value);
        while (transformMatcher.find()) {
            // Each segment is tokenized on its own, so numbers are never taken from the next
            // transform. The first token is the keyword, because the segment starts with it.
            Matcher valueMatcher = TRANSFORM_TOKEN_PATTERN.matcher(value.subSequence(transformMatcher.start(), transformMatcher.end()));
            if (valueMatcher.find()) {
                // The keyword is lower-cased because both patterns accept any letter case, so that
                // "SkewX" reaches the "skewx" case below.
                switch (valueMatcher.group().toLowerCase()) {
                    case "matrix":
                        // All six numbers must be present, or the whole matrix() segment is
                        // skipped; any numbers beyond the sixth are ignored.
                        if (valueMatcher.find()) {
                            double a = Double.valueOf(valueMatcher.group());
                            if (valueMatcher.find()) {
                                double b = Double.valueOf(valueMatcher.group());
                                if (valueMatcher.find()) {
                                    double c = Double.valueOf(valueMatcher.group());
                                    if (valueMatcher.find()) {
                                        double d = Double.valueOf(valueMatcher.group());
                                        if (valueMatcher.find()) {
                                            double e = Double.valueOf(valueMatcher.group());
                                            if (valueMatcher.find()) {
                                                double f = Double.valueOf(valueMatcher.group());
                                                Matrix preMatrix = new Matrix();
                                                // setValues reads the nine values in the same
                                                // row-major order that getValues writes, and the
                                                // last row is set to 0, 0, 1 for an affine
                                                // transform.
                                                float[] values = new float[9];
                                                // SVG's matrix(a,b,c,d,e,f) is [a c e; b d f; 0 0 1].
                                                values[0] = (float) a;
                                                values[1] = (float) c;
                                                values[2] = (float) e;
                                                values[3] = (float) b;
                                                values[4] = (float) d;
                                                values[5] = (float) f;
                                                values[6] = 0;
                                                values[7] = 0;
                                                values[8] = 1;
                                                preMatrix.setValues(values);
                                                matrix.preConcat(preMatrix);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case "translate":
                        // A missing y defaults to 0, so "translate(5)" moves only along x; with no
                        // number at all, the segment is skipped.
                        if (valueMatcher.find()) {
                            double x = Double.valueOf(valueMatcher.group());
                            double y = 0;
                            if (valueMatcher.find()) {
                                y = Double.valueOf(valueMatcher.group());
                            }
                            matrix.preTranslate((float) x, (float) y);
                        }
                        break;
                    case "scale":
                        // A single number scales both axes, so "scale(2)" equals "scale(2,2)".
                        if (valueMatcher.find()) {
                            double x = Double.valueOf(valueMatcher.group());
                            double y = x;
                            if (valueMatcher.find()) {
                                y = Double.valueOf(valueMatcher.group());
                            }
                            matrix.preScale((float) x, (float) y);
                        }
                        break;
                    case "rotate":
                        // The angle is in degrees, as in SVG, which preRotate also takes. The
                        // centre defaults to the origin, and if only one extra number is given it
                        // becomes centerX while centerY stays 0.
                        if (valueMatcher.find()) {
                            double angle = Double.valueOf(valueMatcher.group());
                            double centerX = 0;
                            double centerY = 0;
                            if (valueMatcher.find()) {
                                centerX = Double.valueOf(valueMatcher.group());
                                if (valueMatcher.find()) {
                                    centerY = Double.valueOf(valueMatcher.group());
                                }
                            }
                            matrix.preRotate((float) angle, (float) centerX, (float) centerY);
                        }
                        break;
                    case "skewx":
                        if (valueMatcher.find()) {
                            double angle = Double.valueOf(valueMatcher.group());
                            // preSkew takes the tangent of the angle, which SVG gives in degrees.
                            matrix.preSkew((float) Math.tan(Math.toRadians(angle)), 0);
                        }
                        break;
                    case "skewy":
                        // Uses the same conversion as skewX, applied to the vertical factor:
                        // skewY(45) gives a factor of about 1, so each point's y grows by its x.
                        if (valueMatcher.find()) {
                            double angle = Double.valueOf(valueMatcher.group());
                            matrix.preSkew(0, (float) Math.tan(Math.toRadians(angle)));
                        }
                        break;
                }
            }
        }
        return matrix;
    }

}
