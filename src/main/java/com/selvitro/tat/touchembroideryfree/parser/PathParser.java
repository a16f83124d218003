package com.selvitro.tat.touchembroideryfree.parser;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the short path strings that scene items, hoops, shapes and SVG data are saved as. A string
 * is a run of commands: a command is one of the letters given to the constructor, matched without
 * regard to case, followed by its arguments. For each command the listener gets the letter as
 * written and a reader positioned just after it. Numbers are split by spaces, commas or a sign
 * ("10-20" is 10 and -20); ".5", "+.5" and "1e-3" are numbers. Arguments the listener leaves
 * unread are skipped up to the next command. A listener that returns true stops the parse.
 */
public class PathParser {

    public interface TokenListener {
        boolean onToken(String token, AttributeReader reader);
    }

    /**
     * An item whose state is saved as a path string and rebuilt from one.
     */
    public interface PathHost {
        String getPath();

        void setPath(String path);
    }

    /**
     * Lower-case command letters.
     */
    private final String commandLetters;

    public PathParser(String commandLetters) {
        this.commandLetters = commandLetters.toLowerCase(Locale.ROOT);
    }

    public boolean isCommand(char c) {
        return commandLetters.indexOf(Character.toLowerCase(c)) >= 0;
    }

    public void parse(String text, TokenListener listener) {
        tokenize(text, listener);
    }

    /**
     * A null text has no commands. Text before the first command letter is ignored.
     */
    public void tokenize(String text, TokenListener listener) {
        if (text == null) {
            return;
        }
        AttributeReader reader = new AttributeReader(this, text);
        int i = reader.nextCommand(0);
        while (i < text.length()) {
            reader.position = i + 1;
            if (listener.onToken(text.substring(i, i + 1), reader)) {
                return;
            }
            i = reader.nextCommand(reader.position);
        }
    }

    /**
     * Reads the arguments of one command. Every read stops at the next command letter; the ones
     * that return a primitive give back their default when no value is left, the others null.
     */
    public static class AttributeReader {
        private final PathParser parser;
        private final String text;
        int position;

        AttributeReader(PathParser parser, String text) {
            this.parser = parser;
            this.text = text;
        }

        int nextCommand(int from) {
            int i = from;
            while (i < text.length() && !parser.isCommand(text.charAt(i))) {
                i++;
            }
            return i;
        }

        private boolean isDigit(int i) {
            return i < text.length() && text.charAt(i) >= '0' && text.charAt(i) <= '9';
        }

        /**
         * The next number, or null when a command letter, the end or anything that is not a
         * number comes first. Only a number is consumed.
         */
        private Double nextNumber() {
            int length = text.length();
            int i = position;
            while (i < length && (Character.isWhitespace(text.charAt(i)) || text.charAt(i) == ',')) {
                i++;
            }
            position = i;
            int start = i;
            if (i < length && (text.charAt(i) == '+' || text.charAt(i) == '-')) {
                i++;
            }
            int digits = 0;
            while (isDigit(i)) {
                i++;
                digits++;
            }
            if (i < length && text.charAt(i) == '.') {
                i++;
                while (isDigit(i)) {
                    i++;
                    digits++;
                }
            }
            if (digits == 0) {
                return null;
            }
            if (i < length && (text.charAt(i) == 'e' || text.charAt(i) == 'E') && !parser.isCommand(text.charAt(i))) {
                int k = i + 1;
                if (k < length && (text.charAt(k) == '+' || text.charAt(k) == '-')) {
                    k++;
                }
                if (isDigit(k)) {
                    while (isDigit(k)) {
                        k++;
                    }
                    i = k;
                }
            }
            position = i;
            return Double.valueOf(text.substring(start, i));
        }

        private static int toInt(double value) {
            // Through long, so unsigned colour values such as 4278190080 wrap to their int form.
            return (int) (long) value;
        }

        /**
         * Reads up to count numbers into values and returns how many were read.
         */
        public int readNumbers(double[] values, int count) {
            int n = 0;
            while (n < count) {
                Double value = nextNumber();
                if (value == null) {
                    break;
                }
                values[n++] = value;
            }
            return n;
        }

        public int readValues(double[] values, int count) {
            return readNumbers(values, count);
        }

        public int readDoubles(double[] values, int count) {
            return readNumbers(values, count);
        }

        public int readFloats(float[] values, int count) {
            int n = 0;
            while (n < count) {
                Double value = nextNumber();
                if (value == null) {
                    break;
                }
                values[n++] = value.floatValue();
            }
            return n;
        }

        public float readFloat(float defaultValue) {
            Double value = nextNumber();
            return value == null ? defaultValue : value.floatValue();
        }

        public Float readOptionalFloat() {
            Double value = nextNumber();
            return value == null ? null : value.floatValue();
        }

        public double readDouble(double defaultValue) {
            Double value = nextNumber();
            return value == null ? defaultValue : value;
        }

        public double read(double defaultValue) {
            return readDouble(defaultValue);
        }

        public Double nextDouble() {
            return nextNumber();
        }

        public Double readDouble() {
            return nextNumber();
        }

        public int readInt(int defaultValue) {
            Double value = nextNumber();
            return value == null ? defaultValue : toInt(value);
        }

        public int read(int defaultValue) {
            return readInt(defaultValue);
        }

        public Integer nextInteger() {
            Double value = nextNumber();
            return value == null ? null : toInt(value);
        }

        public Integer readInteger() {
            return nextInteger();
        }

        /**
         * All the integers left before the next command; empty when there are none.
         */
        public Iterable<Integer> readIntegers() {
            ArrayList<Integer> values = new ArrayList<>();
            Integer value;
            while ((value = nextInteger()) != null) {
                values.add(value);
            }
            return values;
        }

        /**
         * The raw text up to the next command letter or the end; empty when a command follows
         * at once.
         */
        public String readString() {
            int end = nextCommand(position);
            String value = text.substring(position, end);
            position = end;
            return value;
        }

        /**
         * A delimited string: the first character is the delimiter and the text runs to its next
         * occurrence, so "n/no hoop/" gives "no hoop" and command letters inside it are not
         * commands. Without a closing delimiter the text runs to the end. Null when no text is
         * left or a command letter comes first.
         */
        public String nextString() {
            if (position >= text.length() || parser.isCommand(text.charAt(position))) {
                return null;
            }
            char delimiter = text.charAt(position);
            int start = position + 1;
            int end = text.indexOf(delimiter, start);
            if (end < 0) {
                position = text.length();
                return text.substring(start);
            }
            position = end + 1;
            return text.substring(start, end);
        }
    }
}
