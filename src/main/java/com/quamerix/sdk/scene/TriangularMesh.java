/*
 * Keeps an interleaved float vertex buffer and a short index buffer of triangles, uploads them
 * into two GL buffer objects and draws them as indexed GL_TRIANGLES. Calls must run on a thread
 * with a current GL context, in the order prepare, any number of draw calls, then unprepare;
 * isPrepared tells whether buffer names are held. Both static factories lay out five floats per
 * vertex: a 3D position followed by two texture coordinates.
 */
package com.quamerix.sdk.scene;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TriangularMesh {

    protected FloatBuffer mVertexBuffer = null;
    protected ShortBuffer mIndexBuffer = null;
    /**
     * Null while nothing is uploaded; index 0 names the vertex buffer and index 1 the index
     * buffer.
     */
    protected int[] mBufferNames = null;

    public TriangularMesh(FloatBuffer vertex_buffer, ShortBuffer triangle_buffer) {
        mVertexBuffer = vertex_buffer;
        mIndexBuffer = triangle_buffer;
    }

    public void prepare() {
        mBufferNames = new int[2];
        GLES20.glGenBuffers(2, mBufferNames, 0);

        // Vertex positions
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBufferNames[0]);
        // Sizes are in bytes, 4 per float here and 2 per short below, taken from the whole buffer
        // capacity.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * mVertexBuffer.capacity(), mVertexBuffer,
                GLES20.GL_STATIC_DRAW);

        // Triangle indices
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mBufferNames[1]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 2 * mIndexBuffer.capacity(), mIndexBuffer,
                GLES20.GL_STATIC_DRAW);
    }

    /**
     * ints holds pairs of attribute location and float count, in the order of the vertex layout;
     * the stride is the sum of the counts, and each attribute starts right after the previous one.
     * E.g. draw(pos, 3, uv, 2) gives a 20-byte stride and offsets 0 and 12. Needs prepare first,
     * and the attribute arrays are left enabled.
     */
    public void draw(int... ints) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBufferNames[0]);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mBufferNames[1]);
        int stride = 0;
        for (int i = 1; i < ints.length; i += 2) {
            stride += ints[i];
        }
        int offset = 0;
        for (int i = 0; i < ints.length; i += 2) {
            GLES20.glEnableVertexAttribArray(ints[i]);
            GLES20.glVertexAttribPointer(ints[i], ints[i + 1], GLES20.GL_FLOAT, false, 4 * stride, 4 * offset);
            offset += ints[i + 1];
        }
        // Draws every index in the buffer, read from the bound element buffer at offset 0.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, 0);
    }

    public void unprepare() {
        GLES20.glDeleteBuffers(2, mBufferNames, 0);
        mBufferNames = null;
    }

    public boolean isPrepared() {
        return mBufferNames != null;
    }

    /**
     * Builds a UV sphere of radius 1: row i steps latitude up from -π/2 by 2π/segments, column j
     * steps longitude over a full turn, and the last column repeats column 0 so that u can reach
     * 1. For even segments the rows run from pole to pole; e.g. segments 4 gives 3 rows of 5, so
     * 15 vertices. Indices are stored as unsigned 16-bit values, so segments may be at most 361,
     * which gives 65522 vertices.
     */
    public static TriangularMesh createUnitSphere(int segments) {

        // 1. Generate vertex buffer
        int vertices_len = (segments / 2 + 1) * (segments + 1);
        // Direct buffer in native byte order, because GL reads it from native memory.
        ByteBuffer vertices_buf = ByteBuffer.allocateDirect(vertices_len * 5 * 4);
        vertices_buf.order(ByteOrder.nativeOrder());
        FloatBuffer vertices = vertices_buf.asFloatBuffer();

        double circ_step = Math.PI * 2 / segments;
        double z_offset = Math.PI / 2;
        for (int i = 0; i <= segments / 2; i++) {
            double z = i * circ_step - z_offset;
            for (int j = 0; j <= segments; j++) {
                double y = j * circ_step + z_offset;
                float x = (float) (Math.cos(z) * Math.cos(y));
                vertices.put(x);
                x = (float) Math.sin(z);
                vertices.put(x);
                x = (float) (Math.cos(z) * Math.sin(y));
                vertices.put(x);
                // u = j/segments runs from 0 to 1 along longitude; v = (segments - 2i)/segments
                // runs from 1 at the bottom row to 0 at the top for even segments.
                x = (float) ((double) j / segments);
                vertices.put(x);
                x = (float) ((double) (segments - i * 2) / segments);
                vertices.put(x);
            }
        }
        ((Buffer) vertices).position(0);

        // 2. Generate triangles
        int triangles_len = segments * segments;
        // For even segments the grid has segments/2 × segments quads of two triangles each,
        // exactly segments² triangles of three shorts.
        ByteBuffer triangles_buf = ByteBuffer.allocateDirect(triangles_len * 3 * 2);
        triangles_buf.order(ByteOrder.nativeOrder());
        ShortBuffer triangles = triangles_buf.asShortBuffer();

        for (int i = 0; i < segments / 2; i++) {
            for (int j = 0; j < segments; j++) {
                // With a = i(segments+1)+j and b = a+segments+1 the vertex in the row above, each
                // quad is split into the triangles (a, a+1, b) and (b, a+1, b+1).
                triangles.put((short) (i * (segments + 1) + j));
                triangles.put((short) (i * (segments + 1) + j + 1));
                triangles.put((short) ((i + 1) * (segments + 1) + j));
                triangles.put((short) ((i + 1) * (segments + 1) + j));
                triangles.put((short) (i * (segments + 1) + j + 1));
                triangles.put((short) ((i + 1) * (segments + 1) + j + 1));
            }
        }
        ((Buffer) triangles).position(0);

        return new TriangularMesh(vertices, triangles);
    }

    /**
     * Builds a 2×2 square in the y = 0 plane, with x and z from -1 to 1, mapped onto the whole
     * texture.
     */
    public static TriangularMesh createUnitPlane() {

        // 1. Generate vertices
        ByteBuffer vertices_buf = ByteBuffer.allocateDirect(4 * 5 * 4);
        vertices_buf.order(ByteOrder.nativeOrder());
        FloatBuffer vertices = vertices_buf.asFloatBuffer();

        // Vertices as (x, y, z, u, v): (-1,0,1,0,1), (1,0,1,1,1), (1,0,-1,1,0), (-1,0,-1,0,0).
        vertices.put(new float[]{-1, 0, 1, 0, 1, 1, 0, 1, 1, 1, 1, 0, -1, 1, 0, -1, 0, -1, 0, 0,});
        ((Buffer) vertices).position(0);

        // 2. Generate triangles
        ByteBuffer triangles_buf = ByteBuffer.allocateDirect(6 * 2);
        triangles_buf.order(ByteOrder.nativeOrder());
        ShortBuffer triangles = triangles_buf.asShortBuffer();

        // Two triangles that share the diagonal from vertex 0 to vertex 2.
        triangles.put(new short[]{0, 1, 2, 0, 2, 3,});
        ((Buffer) triangles).position(0);

        return new TriangularMesh(vertices, triangles);
    }
}
