// Stand-in for Minecraft 1.20.1 (Blaze3D): DefaultVertexFormat, only the members Belowland calls.
package com.mojang.blaze3d.vertex;

// Named after the vertex elements the mod writes with each.
public class DefaultVertexFormat {
    /**
     * Formats here hold only a name, with no vertex elements.
     */
    public static final VertexFormat f_85811_ = new VertexFormat("BLOCK");
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY");
    public static final VertexFormat f_85813_ = new VertexFormat("PARTICLE");
    public static final VertexFormat f_85814_ = new VertexFormat("POSITION");
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR");
    public static final VertexFormat f_85817_ = new VertexFormat("POSITION_TEX");
    public static final VertexFormat f_85818_ = new VertexFormat("POSITION_COLOR_TEX");
    public static final VertexFormat f_85819_ = new VertexFormat("POSITION_TEX_COLOR");
}
