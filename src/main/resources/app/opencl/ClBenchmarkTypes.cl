// A shape of the texture list: its type code, the number of its values and its values
// (a sphere: centre x, y, z and radius).
typedef struct {
    int type;
    int count;
    float values[4];
} Shape;

#define SHAPE_SPHERE 3408
