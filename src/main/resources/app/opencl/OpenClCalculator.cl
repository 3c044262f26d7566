// Evaluates each point against the active elements: a point near an element's origin (in the element's own
// frame) gets a value near 1, falling off with the squared distance by gain; values below weight count as 0.
// views: per view, per element 33 floats (element-to-view matrix, view-to-element matrix, scale);
// elements: their number, then per element (enabled, size; one of size 0 stands for no item and is skipped);
// points: (x, y, z, colour bits).
// cells and cellIndex hold the spatial grids of mesh elements, which this plain evaluation does not read.
__kernel void evaluatePoints(__global const float* views, __global const float* cells, __global const int* cellIndex,
                             __global const float4* points, __global float* out, int entryIndex,
                             __global const int* elements, int chunkSize, int length, float gain, float weight) {
    int first = get_global_id(0) * chunkSize;
    int count = elements[0];
    for (int k = first; k < first + chunkSize && k < length; k++) {
        float4 p = points[k];
        float value = 0.0f;
        for (int e = 0; e < count; e++) {
            if (elements[2 + 2 * e] == 0) {
                continue;
            }
            __global const float* m = views + (entryIndex * count + e) * 33 + 16;
            float x = m[0] * p.x + m[1] * p.y + m[2] * p.z + m[3];
            float y = m[4] * p.x + m[5] * p.y + m[6] * p.z + m[7];
            float z = m[8] * p.x + m[9] * p.y + m[10] * p.z + m[11];
            float v = exp(-gain * (x * x + y * y + z * z));
            value = fmax(value, v >= weight ? v : 0.0f);
        }
        out[k] = value;
    }
}
