// Marks which spheres (x, y, z, w) have their centre inside the sphere (cx, cy, cz, r): out[i] = 1 inside, else 0.
__kernel void insideSphere(__global const float4* spheres, __global int* out,
                           float cx, float cy, float cz, float r, int n) {
    int i = get_global_id(0);
    if (i >= n) {
        return;
    }
    float3 d = spheres[i].xyz - (float3)(cx, cy, cz);
    out[i] = dot(d, d) <= r * r ? 1 : 0;
}
