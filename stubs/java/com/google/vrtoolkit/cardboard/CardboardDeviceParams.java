/*
 * Stand-in for the Cardboard SDK's viewer description; the stand-in knows no viewer, so it is empty.
 */
package com.google.vrtoolkit.cardboard;

public class CardboardDeviceParams {
}
