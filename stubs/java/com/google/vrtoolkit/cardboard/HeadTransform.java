/*
 * Stand-in for the Cardboard SDK's head pose. There are no head sensors here, so it holds nothing.
 */
package com.google.vrtoolkit.cardboard;

public class HeadTransform {
}
