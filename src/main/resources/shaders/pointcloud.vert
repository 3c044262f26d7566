// Point cloud: places and sizes each point; the fragment shader colours it.
#version 120

uniform float pointSize;
uniform float scale;
uniform float zoom;
uniform float pixelRatio;
uniform float hasPosition;
uniform vec4 position;

varying float nearPosition;

void main() {
	gl_Position = gl_ModelViewProjectionMatrix * gl_Vertex;
	gl_PointSize = pointSize * scale * zoom * pixelRatio;
	gl_FrontColor = gl_Color;
	// points close to the picked position are marked, once there is one
	nearPosition = hasPosition * step(distance(gl_Vertex.xyz, position.xyz), pointSize * scale);
}
