/*
 * An empty package-private class that declares no fields or methods.
 */
package com.selvitro.tat.touchembroideryfree.codec;

class Stub {
}
