package com.selvitro.tat.touchembroideryfree.fractal;

import com.selvitro.tat.touchembroideryfree.path.lines.LineBuilder;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TurtlePath extends LineBuilder {
    public TurtlePath() {
    }

    // Rewrites the turtle commands of a path for the given mode (1-3); other modes return the path unchanged.
    public static String transformPath(String path, int options) {
        if (options == 0) {
            return path;
        }
        Pattern turtle = Pattern.compile("F|B|H|V|f|b|h|v|\\+|\\-|\\*|\\/");
        StringBuffer result = new StringBuffer();
        Matcher m = turtle.matcher(path);
        if (options != 1) {
            if (options != 2) {
                if (options != 3) {
                    return path;
                }
                while (m.find()) {
                    String command = m.group();
                    char c = 65535;
                    switch (command.hashCode()) {
                        case 43:
                            if (command.equals("+")) {
                                c = 0;
                                break;
                            }
                            break;
                        case 45:
                            if (command.equals("-")) {
                                c = 1;
                                break;
                            }
                            break;
                        case 66:
                            if (command.equals("B")) {
                                c = 5;
                                break;
                            }
                            break;
                        case 70:
                            if (command.equals("F")) {
                                c = 2;
                                break;
                            }
                            break;
                        case 72:
                            if (command.equals("H")) {
                                c = 3;
                                break;
                            }
                            break;
                        case 86:
                            if (command.equals("V")) {
                                c = 4;
                                break;
                            }
                            break;
                        case 98:
                            if (command.equals("b")) {
                                c = '\t';
                                break;
                            }
                            break;
                        case 102:
                            if (command.equals("f")) {
                                c = 6;
                                break;
                            }
                            break;
                        case 104:
                            if (command.equals("h")) {
                                c = 7;
                                break;
                            }
                            break;
                        case 118:
                            if (command.equals("v")) {
                                c = '\b';
                                break;
                            }
                            break;
                    }
                    switch (c) {
                        case '\u0000':
                            m.appendReplacement(result, "-");
                            break;
                        case 1:
                            m.appendReplacement(result, "+");
                            break;
                        case 2:
                            m.appendReplacement(result, "B");
                            break;
                        case 3:
                            m.appendReplacement(result, "V");
                            break;
                        case 4:
                            m.appendReplacement(result, "H");
                            break;
                        case 5:
                            m.appendReplacement(result, "F");
                            break;
                        case 6:
                            m.appendReplacement(result, "b");
                            break;
                        case 7:
                            m.appendReplacement(result, "v");
                            break;
                        case '\b':
                            m.appendReplacement(result, "h");
                            break;
                        case '\t':
                            m.appendReplacement(result, "f");
                            break;
                    }
                }
                m.appendTail(result);
                return reverseBranches(result);
            }
            while (m.find()) {
                String command2 = m.group();
                char c2 = 65535;
                switch (command2.hashCode()) {
                    case 43:
                        if (command2.equals("+")) {
                            c2 = 0;
                            break;
                        }
                        break;
                    case 45:
                        if (command2.equals("-")) {
                            c2 = 1;
                            break;
                        }
                        break;
                    case 66:
                        if (command2.equals("B")) {
                            c2 = 5;
                            break;
                        }
                        break;
                    case 70:
                        if (command2.equals("F")) {
                            c2 = 2;
                            break;
                        }
                        break;
                    case 72:
                        if (command2.equals("H")) {
                            c2 = 3;
                            break;
                        }
                        break;
                    case 86:
                        if (command2.equals("V")) {
                            c2 = 4;
                            break;
                        }
                        break;
                    case 98:
                        if (command2.equals("b")) {
                            c2 = '\t';
                            break;
                        }
                        break;
                    case 102:
                        if (command2.equals("f")) {
                            c2 = 6;
                            break;
                        }
                        break;
                    case 104:
                        if (command2.equals("h")) {
                            c2 = 7;
                            break;
                        }
                        break;
                    case 118:
                        if (command2.equals("v")) {
                            c2 = '\b';
                            break;
                        }
                        break;
                }
                switch (c2) {
                    case '\u0000':
                        m.appendReplacement(result, "-");
                        break;
                    case 1:
                        m.appendReplacement(result, "+");
                        break;
                    case 2:
                        m.appendReplacement(result, "H");
                        break;
                    case 3:
                        m.appendReplacement(result, "F");
                        break;
                    case 4:
                        m.appendReplacement(result, "B");
                        break;
                    case 5:
                        m.appendReplacement(result, "V");
                        break;
                    case 6:
                        m.appendReplacement(result, "h");
                        break;
                    case 7:
                        m.appendReplacement(result, "f");
                        break;
                    case '\b':
                        m.appendReplacement(result, "b");
                        break;
                    case '\t':
                        m.appendReplacement(result, "v");
                        break;
                }
            }
            m.appendTail(result);
            return result.toString();
        }
        while (m.find()) {
            String command3 = m.group();
            char c3 = 65535;
            switch (command3.hashCode()) {
                case 66:
                    if (command3.equals("B")) {
                        c3 = 3;
                        break;
                    }
                    break;
                case 70:
                    if (command3.equals("F")) {
                        c3 = 0;
                        break;
                    }
                    break;
                case 72:
                    if (command3.equals("H")) {
                        c3 = 1;
                        break;
                    }
                    break;
                case 86:
                    if (command3.equals("V")) {
                        c3 = 2;
                        break;
                    }
                    break;
                case 98:
                    if (command3.equals("b")) {
                        c3 = 7;
                        break;
                    }
                    break;
                case 102:
                    if (command3.equals("f")) {
                        c3 = 4;
                        break;
                    }
                    break;
                case 104:
                    if (command3.equals("h")) {
                        c3 = 5;
                        break;
                    }
                    break;
                case 118:
                    if (command3.equals("v")) {
                        c3 = 6;
                        break;
                    }
                    break;
            }
            switch (c3) {
                case 0:
                    m.appendReplacement(result, "V");
                    break;
                case 1:
                    m.appendReplacement(result, "B");
                    break;
                case 2:
                    m.appendReplacement(result, "F");
                    break;
                case 3:
                    m.appendReplacement(result, "H");
                    break;
                case 4:
                    m.appendReplacement(result, "v");
                    break;
                case 5:
                    m.appendReplacement(result, "b");
                    break;
                case 6:
                    m.appendReplacement(result, "f");
                    break;
                case 7:
                    m.appendReplacement(result, "h");
                    break;
            }
        }
        m.appendTail(result);
        return reverseBranches(result);
    }

    // Reverses the commands and swaps branch brackets so that each branch still opens before it closes.
    private static String reverseBranches(StringBuffer sb) {
        sb.reverse();
        for (int i = 0; i < sb.length(); i++) {
            char ch = sb.charAt(i);
            if (ch == '[') {
                sb.setCharAt(i, ']');
            } else if (ch == ']') {
                sb.setCharAt(i, '[');
            }
        }
        return sb.toString();
    }

    // Walks the path as a turtle; loc holds x, y, heading in degrees and step length.
    public void drawPath(String path, AngleJitter jitter, double stepLen, double red) {
        if (path == null) {
            return;
        }
        Stack<double[]> stack = new Stack<>();
        double step = stepLen;
        double[] loc = {0.0d, 0.0d, -90.0d, step};
        moveTo(loc[0], loc[1]);
        int pathLen = path.length();
        for (int i = 0; i < pathLen; i++) {
            char c = path.charAt(i);
            if (c != '*') {
                if (c == '+') {
                    loc[2] = loc[2] + jitter.getRightAngle();
                } else if (c == '-') {
                    loc[2] = loc[2] + jitter.getLeftAngle();
                } else if (c == '/') {
                    loc[3] = loc[3] / red;
                } else {
                    if (!(c == 'B' || c == 'V')) {
                        if (c == '[') {
                            double[] copied = new double[loc.length];
                            System.arraycopy(loc, 0, copied, 0, loc.length);
                            stack.add(copied);
                            endPath();
                            moveTo(loc[0], loc[1]);
                            continue;
                        } else if (c != ']') {
                            switch (c) {
                                case 'F':
                                case 'H':
                                    break;
                                case 'G':
                                    loc[0] = loc[0] + (loc[3] * Math.cos(Math.toRadians(loc[2])));
                                    loc[1] = loc[1] + (loc[3] * Math.sin(Math.toRadians(loc[2])));
                                    endPath();
                                    moveTo(loc[0], loc[1]);
                                    continue;
                                default:
                                    continue;
                            }
                        } else {
                            double[] copied2 = stack.pop();
                            System.arraycopy(copied2, 0, loc, 0, copied2.length);
                            endPath();
                            moveTo(loc[0], loc[1]);
                            continue;
                        }
                    }
                    loc[0] = loc[0] + (loc[3] * Math.cos(Math.toRadians(loc[2])));
                    loc[1] = loc[1] + (loc[3] * Math.sin(Math.toRadians(loc[2])));
                    lineTo((double) Math.round(loc[0]), (double) Math.round(loc[1]));
                }
            } else {
                loc[3] = loc[3] * red;
            }
        }
    }
}
