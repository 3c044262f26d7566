// Clears a screen buffer of n pixels: no point seen yet (the largest depth).
__kernel void clearScreen(__global float* screen, int n) {
    int i = get_global_id(0);
    if (i < n) {
        screen[i] = MAXFLOAT;
    }
}

// Projects n points (x, y, z, 1) by the world-to-camera transform view (16 values, row by row) into a screen of
// width x height pixels with focal length f (pixels); the camera looks along -z. Each pixel keeps the nearest depth
// (the positive floats compare as their bits do).
__kernel void projectPoints(__global const float4* points, __global const float* view, __global int* screen,
                            int n, int width, int height, float f) {
    int i = get_global_id(0);
    if (i >= n) {
        return;
    }
    float4 p = points[i];
    float x = view[0] * p.x + view[1] * p.y + view[2] * p.z + view[3];
    float y = view[4] * p.x + view[5] * p.y + view[6] * p.z + view[7];
    float z = view[8] * p.x + view[9] * p.y + view[10] * p.z + view[11];
    if (z >= 0.0f) {
        return;
    }
    int px = (int) floor(width / 2.0f + f * x / -z);
    int py = (int) floor(height / 2.0f - f * y / -z);
    if (px < 0 || py < 0 || px >= width || py >= height) {
        return;
    }
    atomic_min(&screen[py * width + px], as_int(-z));
}
