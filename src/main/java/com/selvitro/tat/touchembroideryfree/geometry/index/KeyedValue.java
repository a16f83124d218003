/*
 * Pairs a value with a double key; ordering uses only the key through Double.compare, while
 * equality needs both key and value to match. Two entries with equal keys but different values
 * therefore compare as 0 yet are not equal.
 */
package com.selvitro.tat.touchembroideryfree.geometry.index;

import java.util.Comparator;

public class KeyedValue<T> implements Comparator<KeyedValue>, Comparable<KeyedValue> {
    private T value;
    public double key;

    public KeyedValue(double i, T value) {
        this.key = i;
        this.value = value;
    }

    @Override
    public int compareTo(KeyedValue lp) {
        return compare(this, lp);
    }

    @Override
    public int compare(KeyedValue lp, KeyedValue rp) {
        return Double.compare(lp.key, rp.key);
    }

    public T getValue() {
        return this.value;
    }

    public double getKey() {
        return this.key;
    }

    @Override
    public boolean equals(Object o1) {

        if (this == o1) {
            return true;
        }

        if (o1 == null)
            return false;

        // Exact class test, so a subclass instance is never equal to a KeyedValue.
        if (KeyedValue.class != o1.getClass())
            return false;

        KeyedValue lp2 = (KeyedValue) o1;

        if (Double.compare(lp2.key, this.key) != 0) {
            return false;
        }

        return this.value.equals(lp2.value);
    }

    @Override
    public int hashCode() {
        long temp;

        temp = Double.doubleToLongBits(this.key);
        // Folds the key's 64 bits into 32 as Double.hashCode does, which keeps the hash consistent
        // with the Double.compare test in equals.
        int result = (int) (temp ^ (temp >>> 32));
        return result * 31 + value.hashCode();
    }

}
