/*
 * Static helpers on plain float arrays: three-component vector arithmetic, row and column access
 * on 16-element matrices stored column by column, angle blending and degree–radian conversion.
 * Every vector method writes into a caller-supplied out array instead of allocating, so callers
 * can reuse buffers between calls.
 */
package com.quamerix.sdk.geom;

/**
 * Put some common geometry functions here
 */
public class Geom {

  /**
   * Set vector subtraction into out
   */
  public static void vec3sub(float[] out, float[] v1, float[] v2)
  {
    out[0] = v1[0] - v2[0];
    out[1] = v1[1] - v2[1];
    out[2] = v1[2] - v2[2];
  }

  /**
   * Save cross product of v1 and v2 into out
   */
  public static void vec3cross(float[] out, float[] v1, float[] v2) {
    // Later lines read input components that earlier lines may already have overwritten, so out
    // must not be the same array as v1 or v2.
    out[0] = v1[1]*v2[2] - v1[2]*v2[1];
    out[1] = v1[2]*v2[0] - v1[0]*v2[2];
    out[2] = v1[0]*v2[1] - v1[1]*v2[0];
  }

  public static float vec3length(float[] v1)
  {
    return (float) Math.sqrt((v1[0]*v1[0] + v1[1]*v1[1] + v1[2]*v1[2]));
  }
  public static float vec2length(float[] v1)
  {
    return (float) Math.sqrt((v1[0]*v1[0] + v1[1]*v1[1]));
  }

  public static void vec3normalize(float[] out, float[] v1)
  {
    // A zero-length v1 divides 0 by 0, so every output component is NaN.
    float length = Geom.vec3length(v1);
    out[0] = v1[0] / length;
    out[1] = v1[1] / length;
    out[2] = v1[2] / length;
  }

  public static void vec3div(float[] out, float[] v, float d)
  {
    out[0] = v[0] / d;
    out[1] = v[1] / d;
    out[2] = v[2] / d;
  }

  public static void vec3mul(float[] out, float[] v, float d)
  {
    out[0] = v[0] * d;
    out[1] = v[1] * d;
    out[2] = v[2] * d;
  }

  public static void vec3lerp(float[] out, float[] v1, float[] v2, float alpha) {
    // alpha 0 gives v1 and alpha 1 gives v2; alpha 0.25 with v1 = (0,0,0) and v2 = (4,8,0) gives
    // (1,2,0).
    out[0] = (1 - alpha) * v1[0] + v2[0] * alpha;
    out[1] = (1 - alpha) * v1[1] + v2[1] * alpha;
    out[2] = (1 - alpha) * v1[2] + v2[2] * alpha;
  }

  /**
   * Get a row out of a matrix
   */
  public static void mat4row(float[] out, float[] mat, int row)
  {
    for (int col = 0; col < 4; col++) {
      // Element (row, col) sits at col*4 + row, so row 1 reads indices 1, 5, 9 and 13.
      out[col] = mat[col*4 + row];
    }
  }

  /**
   * Set a row into matrix
   */
  public static void mat4row(float[] mat, int row, float[] in)
  {
    for (int col = 0; col < 4; col++) {
      mat[col*4 + row] = in[col];
    }
  }

  /**
   * Get column out of a matrix
   */
  public static void mat4col(float[] out, float[] mat, int col)
  {
    for (int row = 0; row < 4; row++) {
      out[row] = mat[col*4 + row];
    }
  }

  /**
   * Interpolate between two angles in radians
   */
  public static double radlerp(double a0, double a1, double blend) {
    double ix = Math.sin(a0);
    double iy = Math.cos(a0);
    double jx = Math.sin(a1);
    double jy = Math.cos(a1);
    // Blends the sine and cosine of each angle linearly and takes atan2 of the mix, so the result
    // follows the shorter arc and lands in (-π, π]; a0 = 0, a1 = π/2, blend 0.5 gives atan2(0.5,
    // 0.5) = π/4.
    return Math.atan2(ix - (ix - jx) * blend, iy - (iy - jy) * blend);
  }

  public static float radlerp(float a0, float a1, float blend) {
    return (float) radlerp((double) a0, (double) a1, (double) blend);
  }

  public static String vec3toString(float[] v) {
    String out = "(";
    out += Float.toString(v[0]) + ", ";
    out += Float.toString(v[1]) + ", ";
    out += Float.toString(v[2]) + ")";
    return out;
  }

  public static float radToDeg(float rad) {
    return (float) (rad / Math.PI * 180.0);
  }
  public static float degToRad(float deg) {
    return (float) (deg / 180.0f * Math.PI);
  }

}
