package app.opencl;

/** An OpenCL kernel: the C qualifiers of the address spaces, in {@link ClassNames} order. */
public class ClKernel {

   public static final String[] names = { "__global", "__local", "__constant", "__private" };
}
