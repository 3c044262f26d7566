package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.image.Bounds;
import app.image.EvictingCache;
import app.image.OutputFormat;

import app.opencl.ClConstants;
import app.opencl.ClKernel;

import geometry.AngularPoint;
import geometry.Point3;
import geometry.Transform;

import com.jogamp.opencl.CLMemory.Mem;

import java.awt.image.BufferedImage;

/**
 * Camera renderer
 *
 */
public class ImageRenderer2 extends OpenClRenderer {


    public static final String title;
    public static final ImageFormat format;
    
    private static final String[] strings;
    // Decodes the string table
    static{
        String[] strs = new String[9];
        java.util.Arrays.fill(strs, "");
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u001c';
        int position = -1;
        outer:
        while(dataLength > 0){
            int key = 37;
            position++;
            String part = data.substring(position, position + partLength);
            int phase = -1;
            while(true){
                char[] chars = part.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch(j % 7){
                        case 0: mask = 60; break;
                        case 1: mask = 3; break;
                        case 2: mask = 29; break;
                        case 3: mask = 111; break;
                        case 4: mask = 103; break;
                        case 5: mask = 52; break;
                        default: mask = 119; break;
                    }
                    chars[j] = (char)(chars[j] ^ (key ^ mask));
                    j++;
                } while(j < chars.length);

                strs[count++] = new String(chars).intern();
                position += partLength;
                if(phase == 0){
                    if(position >= dataLength){ break outer; }
                    partLength = data.charAt(position);
                }else{
                    if(position < dataLength){
                        partLength = data.charAt(position);
                        continue outer;
                    }
                    data = "";
                    dataLength = data.length();
                    partLength = '\u0007';
                    position = -1;
                }
                key = 46;
                position++;
                part = data.substring(position, position + partLength);
                phase = 0;
            }
        }
        strs[1] = "clearScreen";
        strings = strs;
        title = strings[7];
        format = ImageFormat.PNG;
    }

    public ImageRenderer2(@Nullable Transform m) {
        super(app.opencl.ClContext.getInstance());
        setTransform(m);
    }

    
    @Override
    protected boolean accepts(Bounds src) { return false; }

    @Override
    public Bounds createResult() { return null; }

    public void prepareImage(OutputFormat dim) {
        if(dim==null){ dim = OutputFormat.defaultDim; }
        BufferedImage img = new BufferedImage( dim.getWidth(), dim.getHeight(), BufferedImage.TYPE_INT_ARGB );
        setImageData(EvictingCache.ImageLoader.load(img));
        setResult( Bounds.create(img, null) );
        refresh();
    }

    
    /**
     * Render image
     */
    public synchronized Helpers render(
            Transform m,
            final OutputFormat od,
            @NonNull Logger2 progressListener) {
        ostate = Helpers.UNKNOWN;
        long ts = System.currentTimeMillis();

        Helpers status = Helpers.SUCCESS;

        if(m==null) { m = new Transform(); m.setIdentity(); }

        prepareImage(od);

        progressListener.accept(0f, Messages.get(strings[3], new Object[0]));


        status = applyTransform(m);


        //*** Screen buffer
        int dim = screenSize.width*screenSize.height;
        int cl_sc = getCl().allocate(pixelData, dim);

        try {
            if(status==Helpers.SUCCESS) {
                resultBuffer = getCl().createBuffer(1, ClConstants.CL_FLOAT, 1, Mem.READ_WRITE);

                ClKernel kernel = getCl().getKernel(strings[1]);
                kernel.rewind();
                kernel.putArg(inputBuffer).putIntArg(dim);
                kernel.enqueue(0,cl_sc,0);
            }

            if(resultBuffer==null || status!=Helpers.SUCCESS) {
                release();
                return status;
            }

            Point3 position=new Point3(m.m03,m.m13,m.m23);

            //Camera position
            Camera cam = new Camera(position, null, getViewAngle());

            progressListener.accept(10f, Messages.get(strings[2], new Object[0]));


            AngularPoint angles=cam.getAngles();
            double tg=Math.atan(getViewAngle());
            long workDone = (long)(angles.x/tg*angles.y/tg);
            status = runPass(new ResultInfo(cam,getTarget(false),-1), progressListener.wrap((f, s) -> progressListener.accept(
                    f==null?null:10f+0.7f*f, s)), workDone);

        } catch (Exception ex) {
            Log.logger.error(new StringBuilder(strings[6]).append(ex.getMessage()).append("\n").append(Log.stackTrace(ex)).toString());
            status = Helpers.OCL_KERNEL_ERROR;
        }

        progressListener.accept(80f, Messages.get(strings[8], new Object[0]));
        //Save
        if(status==Helpers.SUCCESS) {
            status = save( getImage(), getSettings().getOutputPath(), progressListener);
        }
        release();

        if(status==Helpers.SUCCESS) {
            long te = System.currentTimeMillis();
            Log.logger.debug(String.format(strings[5],(float) (te - ts) / 1000));
            progressListener.accept(100f, Messages.get(strings[0], new Object[0]));
        }else {progressListener.fail(strings[4]);}

        ostate = status;
        return ostate;
    }
}
