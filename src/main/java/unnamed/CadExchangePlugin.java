package unnamed;

import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.STEP_Reader;

import annotations.Exported;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.List;

@NativeLibrary(directory = "lib/CADExchange/", library = "Plugin_STEP/lib_64bits/CADExchange")
@Exported
public class CadExchangePlugin implements CadPlugin
{
    private static StepHandler stepHandler;
    private static IfcHandler ifcHandler;
    private static FbxHandler fbxHandler;
    private static DxfHandler dxfHandler;
    static boolean loaded;

    static ClassLoader classLoader;

    private static final String[] messages;


    public static final ExtensionFileType[] stepFormats = new ExtensionFileType[] {
            ReportWriter.stepType,
            ReportWriter.stepAltType
    };

    public static final ExtensionFileType[] ifcFormats = new ExtensionFileType[] {
            ReportWriter.ifcType
    };

    public static final ExtensionFileType[] fbxFormats = new ExtensionFileType[] {
            ReportWriter.fbxType
    };

    public static final ExtensionFileType[] dxfFormats = new ExtensionFileType[]
            {
                    ReportWriter.dxfType
            };

    @Exported
    public CadExchangePlugin()
    {

    }

    // Decodes the packed string table, stored in two parts with different masks.
    static
    {
        String[] decoded = new String[19];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        int base = 67;
        boolean secondPart = false;
        while (packedLength > 0)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do
            {
                int mask;
                switch (pos % 7)
                {
                    case 0:
                        mask = 60;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 13;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength)
            {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0019';
            offset = -1;
            base = 40;
            secondPart = true;
        }
        messages = decoded;
        messages[0] = "step";
        messages[10] = "dxf";
        messages[11] = "fbx";
        messages[12] = "stp";
        messages[18] = "ifc";
    }

    private static CadDocument loadDocument(CadSource source, ClassLoader loader)
    {
        File file = source.getFile();
        String formatName = source.getFormat().getName();
        CadDocument document = null;
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        boolean switched = false;
        try
        {
            if (loader != null)
            {
                Thread.currentThread().setContextClassLoader(loader);
                switched = true;
            }
            document = CadRuntime.open(file, file.getName(), source);
            Log.logger.info(formatName + messages[16] + file);
            Log.logger.info(formatName + messages[6] + document);
        }
        catch (Throwable ex)
        {
            Log.logger.error(formatName + messages[15] + file);
            Log.logger.error(Log.stackTrace(ex));
        }
        finally
        {
            if (switched)
            {
                Thread.currentThread().setContextClassLoader(contextClassLoader);
            }
        }
        return document;
    }

    @Override
    public boolean canLoad(@Nullable AppContext4 appContext, @Nullable PluginLoader pluginLoader)
    {
        try
        {
            loaded = CadRuntime.isSupported() && CadRuntime.isInitialized();
            Log.logger.info(messages[13]);
        }
        catch (Throwable ex)
        {
            Log.logger.error(messages[5]);
            Log.logger.error(Log.stackTrace(ex));
        }
        if (!loaded)
        {
            Log.logger.error(messages[14]);
            return false;
        }
        try
        {
            return registerHandlers();
        }
        catch (Throwable ex)
        {
            Log.logger.error(messages[3]);
            return false;
        }
    }

    public static boolean registerHandlers()
    {
        if (stepHandler == null)
        {
            Log.logger.info(messages[1]);
            stepHandler = new StepHandler();
            FileGroup.GROUP.register(stepHandler);
            CadexModelImporter.registerReader(messages[0], STEP_Reader.class);
            CadexModelImporter.registerReader(messages[12], STEP_Reader.class);
        }
        if (ifcHandler == null)
        {
            Log.logger.info(messages[7]);
            ifcHandler = new IfcHandler();
            FileGroup.GROUP.register(ifcHandler);
            CadexModelImporter.registerReader(messages[18], IFC_Reader.class);
        }
        if (fbxHandler == null)
        {
            Log.logger.info(messages[17]);
            fbxHandler = new FbxHandler();
            FileGroup.GROUP.register(fbxHandler);
            CadexModelImporter.registerReader(messages[11], FBX_Reader.class);
        }
        if (dxfHandler == null)
        {
            Log.logger.info(messages[4]);
            dxfHandler = new DxfHandler();
            FileGroup.GROUP.register(dxfHandler);
            CadexModelImporter.registerReader(messages[10], DXF_Reader.class);
        }
        Log.logger.info(messages[9]);
        return true;
    }

    @Override
    public boolean accepts(File file)
    {
        return false;
    }

    @Override
    public Spec getInputSpec()
    {
        return new Spec(0, 1);
    }

    @Override
    public Spec getOutputSpec()
    {
        return new Spec(1, 4, 2, 0);
    }

    public static void main(String[] args)
    {
        System.out.println(messages[2]);
        System.out.println(messages[8]);
        try
        {
            System.in.read();
        }
        catch (IOException ex)
        {
            Log.logger.debug(Log.stackTrace(ex));
        }
    }

    @Override
    public void setClassLoader(ClassLoader classLoader)
    {
        CadExchangePlugin.classLoader = classLoader;
    }

    @Override
    public void collect(Object object, List<MenuEntry> collected)
    {

    }

    @Override
    public boolean isLoaded()
    {
        return loaded;
    }
}
