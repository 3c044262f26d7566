// Point cloud: the point's colour faded toward the style colour, lightened when highlighted or pulsing.
#version 120

uniform vec3 color;
uniform float alpha;
uniform float fade;
uniform float threshold;
uniform float offset;
uniform int mode;
uniform float highlighted;
uniform float enabled;
uniform float blink;
uniform int visible;
uniform float brightness;

varying float nearPosition;

void main() {
	if (visible == 0 || enabled < 0.5)
		discard;
	vec3 rgb = mix(gl_Color.rgb, color, alpha);
	rgb = mix(rgb, vec3(1.0), 0.5 * max(max(highlighted, nearPosition), fade * blink));
	// render mode 0 fills the points, the others draw them with the stroke alpha
	gl_FragColor = vec4(rgb * brightness, mode == 0 ? threshold : offset);
}
