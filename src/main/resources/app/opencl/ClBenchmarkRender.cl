// Renders the shapes of the texture list over an image of width x height pixels, one value a pixel:
// renderDepth the distance along the pixel's ray (from z = -10 towards +z) to the nearest shape (INFINITY: none);
// renderDistance the signed distance from the pixel's point on z = 0 to the nearest shape's surface.
// scratch keeps each pixel's ray: origin, direction and the value found.
__kernel void renderDepth(__global float* result, __global const uint* image, __global const uchar* textures,
                          __global float* scratch, __global const float* matrix, int width, int height) {
    int i = get_global_id(0);
    if (i >= width * height) {
        return;
    }
    float2 v = viewPoint(i % width, i / width, width, height);
    float3 o = transformPoint(matrix, (float3)(v.x, v.y, -10.0f));
    float3 d = normalize(transformVector(matrix, (float3)(0.0f, 0.0f, 1.0f)));
    float t = INFINITY;
    for (int k = 0; k < shapeCount(textures); k++) {
        __global const Shape* s = shapeAt(textures, k);
        if (s->type == SHAPE_SPHERE) {
            t = fmin(t, sphereHit(o, d, (float3)(s->values[0], s->values[1], s->values[2]), s->values[3]));
        }
    }
    __global float* ray = scratch + 7 * i;
    ray[0] = o.x; ray[1] = o.y; ray[2] = o.z;
    ray[3] = d.x; ray[4] = d.y; ray[5] = d.z;
    ray[6] = t;
    result[i] = t;
}

__kernel void renderDistance(__global float* result, __global const uint* image, __global const uchar* textures,
                             __global float* scratch, __global const float* matrix, int width, int height) {
    int i = get_global_id(0);
    if (i >= width * height) {
        return;
    }
    float2 v = viewPoint(i % width, i / width, width, height);
    float3 p = transformPoint(matrix, (float3)(v.x, v.y, 0.0f));
    float distance = INFINITY;
    for (int k = 0; k < shapeCount(textures); k++) {
        __global const Shape* s = shapeAt(textures, k);
        if (s->type == SHAPE_SPHERE) {
            distance = fmin(distance, sphereDistance(p, (float3)(s->values[0], s->values[1], s->values[2]), s->values[3]));
        }
    }
    __global float* ray = scratch + 7 * i;
    ray[0] = p.x; ray[1] = p.y; ray[2] = p.z;
    ray[3] = 0.0f; ray[4] = 0.0f; ray[5] = 1.0f;
    ray[6] = distance;
    result[i] = distance;
}
