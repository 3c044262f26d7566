package app.opencl;

/** OpenCL address spaces of a kernel argument. */
public enum ClassNames {
   GLOBAL, LOCAL, CONSTANT, PRIVATE
}
