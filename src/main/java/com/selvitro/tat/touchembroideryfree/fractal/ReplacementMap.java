/*
 * Holds single-character rewrite rules and applies all of them in one left-to-right pass over a
 * string. Rules come from parse. A rule for F or f also derives rules for H, V, B or h, v, b
 * through TurtlePath.transformPath. The matching regex is rebuilt lazily after each parse.
 * toString writes back only the base letters, from which parse rebuilds the derived ones. The two
 * static checks test the turn runs in generated strings.
 */
package com.selvitro.tat.touchembroideryfree.fractal;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ReplacementMap {

    /**
     * Every key is a single character, because parse splits keys into characters.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Alternation of all keys. null means it must be rebuilt from params on the next substitute.
     */
    private Pattern pattern;

    private Pattern buildPattern() {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            if (sb.length() != 0) sb.append("|");
            // One-letter keys are joined as they are, so keys F and H give F|H or H|F; with
            // one-character alternatives, the order does not change what matches.
            String keyString = key.replaceAll("([\\[\\]\\*\\/\\-\\+])", "");
            sb.append(keyString);
        }
        return Pattern.compile(sb.toString());
    }

    /**
     * For F or f, the three variants come from transformPath with modes 2, 1 and 3. A later call
     * for the same key replaces the earlier value.
     */
    private void putParam(String key, String v) {
        if ("F".equals(key)) {
            params.put("F", v);
            params.put("H", TurtlePath.transformPath(v, 2));
            params.put("V", TurtlePath.transformPath(v, 1));
            params.put("B", TurtlePath.transformPath(v, 3));
        } else if ("f".equals(key)) {
            params.put("f", v);
            params.put("h", TurtlePath.transformPath(v, 2));
            params.put("v", TurtlePath.transformPath(v, 1));
            params.put("b", TurtlePath.transformPath(v, 3));
        } else {
            params.put(key, v);
        }
    }

    // Checks the inner characters only; at least one of them must be a drawing command.
    public static boolean isStraight(String s, int L) {

        if (s.isEmpty()) return false;

        // M is the longest allowed run of '+': 2 for both L=4 and L=5. A '+' right after a '-', or
        // a '-' right after a '+', fails at once.
        int M = (L / 2);
        int N = s.length() - 1;
        char ch, prev = ' ';
        boolean hasPath = false;
        for (int i = 1, n = 0; i < N; i++, prev = ch) {
            ch = s.charAt(i);
            switch (ch) {
            case '+':
                if (n < M) {
                    if (prev == '-') return false; // +..-
                    if (prev == '+') {
                        n++;
                    } else {
                        n = 1;
                    }
                } else {
                    return false; // +++++
                }
                break;
            case '-':
                if (n < M) {
                    if (prev == '+') return false; // -..+
                    if (prev == '-') {
                        n++;
                    } else {
                        // ~L & 1 is 1 for even L, so a '-' run starts at 2 and can hold one sign
                        // fewer than a '+' run. For L=4, "++" passes but "--" fails.
                        n = 1 + (~L & 1);
                    }
                } else {
                    return false; // -----
                }
                break;
            default:
                n = 0;
                hasPath = true;
                break;
            }
        }
        // Strings of two characters or fewer have no inner characters and return false.
        return hasPath;
    }

    /**
     * Same run rules as isStraight, but over the whole string and without requiring a drawing
     * letter, so an empty string, or "++" with L=4, passes.
     */
    public static boolean isBalanced(String s, int L) {

        int M = (L / 2);
        int N = s.length();
        char ch, prev = ' ';
        for (int i = 0, n = 0; i < N; i++, prev = ch) {
            ch = s.charAt(i);
            switch (ch) {
            case '+':
                if (n < M) {
                    if (prev == '-') return false; // +..-
                    if (prev == '+') {
                        n++;
                    } else {
                        n = 1;
                    }
                } else {
                    return false; // +++++
                }
                break;
            case '-':
                if (n < M) {
                    if (prev == '+') return false; // -..+
                    if (prev == '-') {
                        n++;
                    } else {
                        n = 1 + (~L & 1);
                    }
                } else {
                    return false; // -----
                }
                break;
            default:
                n = 0;
                break;
            }
        }
        return true;
    }

    /**
     * Input is a list of items separated by '&', each either keys=value or a key letter followed
     * directly by its value. A multi-letter key is applied one letter at a time: in "FH=F+F", F
     * first derives H, V and B, and then H is overwritten with plain F+F.
     */
    public void parse(String path) {
        if (path == null) return;

        String[] pairs = path.split("&");
        for (String pair : pairs) {
            if (pair == null || pair.length() == 0) continue;
            if (pair.contains("=")) {
                // Only the text between the first and second '=' becomes the value, and "F=" gives
                // an empty value.
                String[] param = pair.split("=");
                String key = param[0];
                String v = param.length >= 2 ? param[1] : "";
                for (int i = 0, length = key.length(); i < length; i++) {
                    String k = key.substring(i, i + 1);
                    putParam(k, v);
                }
            } else {
                // Without '=', the first character is the key and the rest is the value, so "GF+F"
                // maps G to F+F.
                String k = pair.substring(0, 1);
                String v = pair.substring(1);
                // A sign, bracket, '*' or '/' used as a key in this form is skipped.
                if (k.matches("([\\[\\]\\*\\/\\-\\+])")) continue;
                putParam(k, v);
            }
        }
        // Discards the compiled pattern so the next substitute sees the new keys.
        pattern = null;
    }

    /**
     * Scans once, left to right, and does not rescan replaced text: F=FF applied to "F+F" gives
     * "FF+FF". With no keys the pattern is empty and the string comes back unchanged. Values pass
     * through Matcher.appendReplacement, where '$' and '\' have special meaning.
     */
    public String substitute(String expr) {
        if (pattern == null) pattern = buildPattern();
        Matcher matcher = pattern.matcher(expr);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String replacement = params.get(matcher.group());
            // When no value is found, the matched text stays in place, because the next
            // appendReplacement or appendTail copies everything since the last append position.
            if (replacement != null) matcher.appendReplacement(sb, replacement);
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    @Override
    public String toString() {
        // Joins key=value items with '&' in HashMap order. The letters H, V, B, h, v and b are
        // skipped, so a parse of the result restores them only from F and f.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            switch (p.getKey()) {
            case "h":
            case "v":
            case "b":
            case "H":
            case "V":
            case "B":
                continue;
            }
            if (sb.length() != 0) sb.append("&");
            sb.append(p.getKey());
            sb.append("=");
            sb.append(p.getValue());
        }
        return sb.toString();
    }
}
