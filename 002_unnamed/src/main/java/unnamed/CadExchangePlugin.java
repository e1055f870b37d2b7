package unnamed;

import cadex.Collada_Reader;
import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.Para_Reader;
import cadex.SLD_Reader;
import cadex.STEP_Reader;
import cadex.STL_Reader;
import cadex.VRML_Reader;

import platform.Platform3;

import annotations.Localized;
import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.util.List;

@PluginInfo(libraryDir = "lib/CADExchange/", nativePath = "Plugin_STEP/lib_64bits/CADExchange")
@Localized
public class CadExchangePlugin implements Plugin {

    @Localized
    public CadExchangePlugin() {}

    @Override
    public boolean initialize(@Nullable AppContext _Context, @Nullable PluginLoader _Loader) {

        try
        {
            initialized = CadexModelLoader.loadNativeLibraries() && CadexModelLoader.activateLicense();
            Log2.strings.info(strings[28]);

        } catch (Throwable e) {
            Log2.strings.error(strings[25]);
            Log2.strings.error(Log2.describe(e));
        }

        if(!initialized) {
            Log2.strings.error(strings[29]);
            return false;
        }
        try
        {
            return registerReaders();

        } catch (Throwable e) {
            Log2.strings.error(strings[23]);
        }
        return false;
    }

    public static boolean registerReaders() {

        final String[] mode = Platform3.getTags();

        if(stepPlugin == null) {
            Log2.strings.info(strings[8]);
            stepPlugin = new StepPlugin();
            Registry2.GROUP.register(stepPlugin);
            ModelPreparer.register(strings[7], STEP_Reader.class);
            ModelPreparer.register(strings[22], STEP_Reader.class);
        }

        if(ifcPlugin == null) {
            Log2.strings.info(strings[15]);
            ifcPlugin = new IfcPlugin();
            Registry2.GROUP.register(ifcPlugin);
            ModelPreparer.register(strings[17], IFC_Reader.class);
        }

        if(stlPlugin == null) {
            Log2.strings.info(strings[3]);
            stlPlugin = new StlPlugin();
            Registry2.GROUP.register(stlPlugin);
            ModelPreparer.register(strings[21], STL_Reader.class);
        }

        if(vrmlPlugin == null) {
            Log2.strings.info(strings[18]);
            vrmlPlugin = new VrmlPlugin();
            Registry2.GROUP.register(vrmlPlugin);
            ModelPreparer.register(strings[16], VRML_Reader.class);
        }

        if(colladaPlugin == null) {
            Log2.strings.info(strings[14]);
            colladaPlugin = new ColladaPlugin();
            Registry2.GROUP.register(colladaPlugin);
            ModelPreparer.register(strings[12], Collada_Reader.class);
        }

        if(parasolidPlugin == null) {
            Log2.strings.info(strings[24]);
            parasolidPlugin = new ParasolidPlugin();
            Registry2.GROUP.register(parasolidPlugin);
            ModelPreparer.register(strings[6], Para_Reader.class);
            ModelPreparer.register(strings[0], Para_Reader.class);
        }

        if(sldPlugin == null) {
            Log2.strings.info(strings[13]);
            sldPlugin = new SldPlugin();
            Registry2.GROUP.register(sldPlugin);
            ModelPreparer.register(strings[26], SLD_Reader.class);
            ModelPreparer.register(strings[11], SLD_Reader.class);
        }

        if(fbxPlugin == null) {
            Log2.strings.info(strings[9]);
            fbxPlugin = new FbxPlugin();
            Registry2.GROUP.register(fbxPlugin);
            ModelPreparer.register(strings[4], FBX_Reader.class);
        }

        if(dxfPlugin == null) {
            Log2.strings.info(strings[19]);
            dxfPlugin = new DxfPlugin();
            Registry2.GROUP.register(dxfPlugin);
            ModelPreparer.register(strings[2], DXF_Reader.class);
        }
        Log2.strings.info(strings[27]);
        if(mode != null)  Settings.setEnabled(!Settings.isEnabled());
        return true;
    }

    @Override
    public boolean isReady() {
        return initialized;
    }

    @Override
    public void setClassLoader(ClassLoader classLoader) {
        CadExchangePlugin.classLoader = classLoader;
    }

    @Override
    public void addEntries(Object source, List<MenuEntry> entries) {
    }

    static ClassLoader classLoader;
    static boolean initialized;

    private static Document4 loadModel(final ModelRequest request, final ClassLoader classLoader) {
        final File file = request.getFile();
        final String name = request.getSource().getLabel();

        Document4 document4 = null;
        final ClassLoader previousContext = Thread.currentThread().getContextClassLoader();

        boolean hasContext = false;
        try {
            if (classLoader != null) {
                Thread.currentThread().setContextClassLoader(classLoader);
                hasContext = true;
            }

            document4 = CadexModelLoader.loadModel(request);
            Log2.strings.info(name + strings[30] + file);
            Log2.strings.info(name + strings[10] + document4);

        } catch (final Throwable exception) {
            Log2.strings.error(name + strings[20] + file);
            Log2.strings.error(Log2.describe(exception));
        } finally {
            if (hasContext) {
                Thread.currentThread().setContextClassLoader(previousContext);
            }
        }
        return document4;
    }

    @Override
    public boolean accepts(File file) {
        return false;
    }

    @Override
    public FormatOptions getImportOptions() {
        return new FormatOptions(0, 1);
    }

    @Override
    public FormatOptions getExportOptions() {
        return new FormatOptions(1, 4, 2, 0);
    }

    public static void main(String[] args) {
        System.out.println(strings[1]);
        System.out.println(strings[5]);

        try {
            System.in.read();
        } catch (final IOException exception) {
            Log2.strings.debug(Log2.describe(exception));
        }
    }



    private static StepPlugin stepPlugin;
    private static IfcPlugin ifcPlugin;
    private static FbxPlugin fbxPlugin;
    private static DxfPlugin dxfPlugin;
    private static StlPlugin stlPlugin;
    private static VrmlPlugin vrmlPlugin;
    private static ParasolidPlugin parasolidPlugin;
    private static SldPlugin sldPlugin;

    private static ColladaPlugin colladaPlugin;


    public static final FileNameResolver[] primaryFilters;

    public static final FileNameResolver[] secondaryFilters;

    public static final FileNameResolver[] tertiaryFilters;

    public static final FileNameResolver[] quaternaryFilters;

    public static final FileNameResolver[] quinaryFilters;

    public static final FileNameResolver[] senaryFilters;

    public static final FileNameResolver[] septenaryFilters;

    public static final FileNameResolver[] octonaryFilters;

    public static final FileNameResolver[] nonaryFilters;

    private static final String[] strings;

    // Decodes the string table, which is stored in two parts with different seeds.
    static {
        String[] string = new String[31];
        int n = 0;
        String s = "";
        int n2 = s.length();
        char c = '\u0003';
        int n3 = -1;
        int seed = 104;
        boolean secondPart = false;
        while (true) {
            ++n3;
            final char[] charArray = s.substring(n3, n3 + c).toCharArray();
            int n4 = 0;
            do {
                int key;
                switch (n4 % 7) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 58;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 88;
                        break;
                    case 4:
                        key = 114;
                        break;
                    case 5:
                        key = 59;
                        break;
                    default:
                        key = 2;
                        break;
                }
                charArray[n4] ^= (char) (seed ^ key);
                ++n4;
            } while (n4 < charArray.length);
            string[n++] = new String(charArray).intern();
            n3 += c;
            if (n3 < n2) {
                c = s.charAt(n3);
                continue;
            }
            if (secondPart) {
                break;
            }
            s = "";
            n2 = s.length();
            c = '$';
            n3 = -1;
            seed = 28;
            secondPart = true;
        }
        strings = string;
        primaryFilters = new FileNameResolver[]{
                ReportWriter2.primaryFilter,ReportWriter2.primaryAltFilter
        };
        secondaryFilters = new FileNameResolver[]{
                ReportWriter2.secondaryFilter
        };
        tertiaryFilters= new FileNameResolver[]{
                ReportWriter2.tertiaryFilter
        };
        quaternaryFilters = new FileNameResolver[]{
                ReportWriter2.quaternaryFilter
        };
        quinaryFilters = new FileNameResolver[]{
                ReportWriter2.quinaryFilter
        };
        senaryFilters = new FileNameResolver[]{
                ReportWriter2.senaryFilter,ReportWriter2.senaryAltFilter
        };
        septenaryFilters = new FileNameResolver[]{
                ReportWriter2.septenaryFilter,ReportWriter2.septenaryAltFilter
        };
        octonaryFilters = new FileNameResolver[]{
                ReportWriter2.octonaryFilter
        };
        nonaryFilters = new FileNameResolver[]{
                ReportWriter2.nonaryFilter
        };
    }
}
