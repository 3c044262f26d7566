// Point p moved by the row-major 4x4 matrix m.
float3 transformPoint(__global const float* m, float3 p) {
    return (float3)(m[0] * p.x + m[1] * p.y + m[2] * p.z + m[3],
                    m[4] * p.x + m[5] * p.y + m[6] * p.z + m[7],
                    m[8] * p.x + m[9] * p.y + m[10] * p.z + m[11]);
}

// Direction v turned by the row-major 4x4 matrix m.
float3 transformVector(__global const float* m, float3 v) {
    return (float3)(m[0] * v.x + m[1] * v.y + m[2] * v.z,
                    m[4] * v.x + m[5] * v.y + m[6] * v.z,
                    m[8] * v.x + m[9] * v.y + m[10] * v.z);
}

// The point of pixel (x, y) on the view plane: x from -2 to 4 across the image, y up, centred.
float2 viewPoint(int x, int y, int width, int height) {
    float scale = 6.0f / width;
    return (float2)(-2.0f + (x + 0.5f) * scale, (height * 0.5f - y - 0.5f) * scale);
}
