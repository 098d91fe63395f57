// Darkens every other line of the game's picture.
#pragma parameter SCANLINE_STRENGTH "Scanline strength" 0.3 0.0 1.0 0.05

#if defined(VERTEX)
attribute vec4 VertexCoord;
attribute vec4 TexCoord;
uniform mat4 MVPMatrix;
varying vec2 vTex;
void main() {
    gl_Position = MVPMatrix * VertexCoord;
    vTex = TexCoord.xy;
}
#elif defined(FRAGMENT)
precision mediump float;
uniform sampler2D Texture;
uniform vec2 TextureSize;
uniform float SCANLINE_STRENGTH;
varying vec2 vTex;
void main() {
    vec4 colour = texture2D(Texture, vTex);
    float line = mod(floor(vTex.y * TextureSize.y), 2.0);
    gl_FragColor = vec4(colour.rgb * (1.0 - SCANLINE_STRENGTH * line), 1.0);
}
#endif
