/*
 * Declares only an empty package-private no-argument constructor.
 */
package com.selvitro.tat.touchembroideryfree.shape;

class Stub {
    Stub() {
    }
}
