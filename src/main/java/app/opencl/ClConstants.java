package app.opencl;

/** OpenCL C scalar types with their type name and byte size. */
public enum ClConstants {
   CL_VOID("void", 0),
   CL_BOOL("bool", 1),
   CL_UCHAR("uchar", 1),
   CL_CHAR("char", 1),
   CL_USHORT("ushort", 2),
   CL_SHORT("short", 2),
   CL_UINT("uint", 4),
   CL_INT("int", 4),
   CL_ULONG("ulong", 8),
   CL_LONG("long", 8),
   CL_FLOAT("float", 4),
   CL_DOUBLE("double", 8),
   CL_STRUCT("struct", 0);

   private final String typeName;

   private final int size;

   ClConstants(String typeName, int size) {
      this.typeName = typeName;
      this.size = size;
   }

   public String getTypeName() {
      return typeName;
   }

   public int getSize() {
      return size;
   }
}
