// Distance along the ray (origin o, unit direction d) to the sphere (centre c, radius r):
// where it enters, or leaves when o is inside; INFINITY when the ray misses it.
float sphereHit(float3 o, float3 d, float3 c, float r) {
    float3 oc = o - c;
    float b = dot(oc, d);
    float h = b * b - (dot(oc, oc) - r * r);
    if (h < 0.0f) {
        return INFINITY;
    }
    float t = -b - sqrt(h);
    return t >= 0.0f ? t : -b + sqrt(h);
}

// Signed distance from p to the sphere's surface: negative inside.
float sphereDistance(float3 p, float3 c, float r) {
    return length(p - c) - r;
}
