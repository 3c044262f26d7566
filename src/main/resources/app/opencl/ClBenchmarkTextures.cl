// The texture list: the number of shapes (int), then the shapes.
int shapeCount(__global const uchar* textures) {
    return ((__global const int*) textures)[0];
}

__global const Shape* shapeAt(__global const uchar* textures, int i) {
    return ((__global const Shape*) (textures + 4)) + i;
}
