/*
 * Bundles vertex, index and texture-coordinate NIO buffers as public fields.
 */
package com.quamerix.sdk.gl;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class DrawBuffers {

  public FloatBuffer vertices;
  public ShortBuffer indices;
  public FloatBuffer texCoords;

}
