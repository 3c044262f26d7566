package app.opencl;

/** The OpenCL scalar types under their constant names (see {@link ClConstants}). */
public interface ConstantsLwjgl3 {
   ClConstants CL_INT = ClConstants.CL_INT;
   ClConstants CL_UCHAR = ClConstants.CL_UCHAR;
   ClConstants CL_FLOAT = ClConstants.CL_FLOAT;
}
