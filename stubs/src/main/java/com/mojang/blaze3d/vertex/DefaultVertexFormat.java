// Stand-in for Minecraft 1.20.1's DefaultVertexFormat: only the position-colour format.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat();
}
