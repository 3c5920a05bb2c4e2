// Stand-in for Minecraft 1.20.1's BufferBuilder: collects position-colour vertices in a list.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    VertexFormat.Mode mode = VertexFormat.Mode.TRIANGLES;
    // Each vertex is {x, y, z, r, g, b, a}.
    final List<float[]> vertices = new ArrayList<>();
    private final float[] current = new float[7];

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        vertices.clear();
    }

    public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
        current[0] = p.x;
        current[1] = p.y;
        current[2] = p.z;
        return this;
    }

    public BufferBuilder m_85950_(float r, float g, float b, float a) {
        current[3] = r;
        current[4] = g;
        current[5] = b;
        current[6] = a;
        return this;
    }

    public void m_5752_() {
        vertices.add(current.clone());
    }
}
