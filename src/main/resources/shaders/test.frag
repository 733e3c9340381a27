#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

// The batch colour replaces the texel's colour by its own alpha: transparent leaves the sprite as it is,
// white or black flashes it. The texel's alpha stays, so the sprite is never hidden.
void main() {
    vec4 texel = texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(mix(texel.rgb, v_color.rgb, v_color.a), texel.a);
}
