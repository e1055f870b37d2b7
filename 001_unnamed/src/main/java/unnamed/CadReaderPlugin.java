package unnamed;

import annotations.Exposed;
import annotations.Nullable;

import cadex.Collada_Reader;
import cadex.DXF_Reader;
import cadex.FBX_Reader;
import cadex.IFC_Reader;
import cadex.Para_Reader;
import cadex.SLD_Reader;
import cadex.STEP_Reader;
import cadex.STL_Reader;
import cadex.VRML_Reader;

import geometry.NativeLocation;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.logging.log4j.Logger;

@PluginInfo(libraryPath = "lib/CADExchange/",
            nativePath = "Plugin_STEP/lib_64bits/CADExchange")
@Exposed
public class CadReaderPlugin implements CadPlugin
{
  private static StepPlugin stepPlugin;
  private static IfcPlugin ifcPlugin;
  private static FbxPlugin fbxPlugin;
  private static DxfPlugin dxfPlugin;
  private static StlPlugin stlPlugin;
  private static VrmlPlugin vrmlPlugin;
  private static ColladaPlugin colladaPlugin;
  private static ParasolidPlugin paraPlugin;
  private static SldPlugin sldPlugin;
  static boolean initialized;
  static ClassLoader classLoader;
  private static final String[] strings;
  
  private static AssemblyModel loadWithLoader(final ModelSource source, ClassLoader loader) {
    File sourceFile = source.getFile();
    String sourceName = source.getDescriptor().getName();
    AssemblyModel model = null;
    ClassLoader previousContextLoader = Thread.currentThread().getContextClassLoader();
    boolean contextLoaderReplaced = false;
    try {
      if (loader != null) {
        Thread.currentThread().setContextClassLoader(loader);
        contextLoaderReplaced = true;
      }
      
      model = ModelImporter.loadModel(source);
      Log.logger.info(sourceName + strings[7] + sourceFile);
      Log.logger.info(sourceName + strings[25] + model);
      
    } catch (Throwable exception) {
      Log.logger.error(sourceName + strings[6] + sourceFile);
      Log.logger.error(Log.stackTraceOf(exception));
    } finally {
      if (contextLoaderReplaced) Thread.currentThread().setContextClassLoader(previousContextLoader);
    }
    return model;
  }
  @Exposed
  public CadReaderPlugin()
  {
  }
  @Override
  public boolean accepts(File file)
  {
    return false;
  }
  @Override
  public FormatMask getImportOptions() {
    return new FormatMask(0, 1);
  }
  @Override
  public FormatMask getExportOptions() {
    return new FormatMask(1, 4, 2, 0);
  }
  @Override
  public boolean initialize(@Nullable AppState appState, @Nullable PluginLoader loader)
  {
    boolean resource;
    try
    {
      resource = (ModelImporter.loadNativeLibraries() && ModelImporter.activateLicense());
      initialized = resource;
      Log.logger.info(strings[27]);
    }
    catch( Throwable t )
    {
      Log.logger.error(strings[10]);
      Log.logger.error(Log.stackTraceOf(t));
    }
    if (!initialized) {
      Log.logger.error(strings[9]);
      return false;
    }
    try{
      return registerReaders();
    } catch (Throwable t) {
      Log.logger.error(strings[20]);
      return false;
    }
  }
  public static boolean registerReaders()
  {
    String libraryPath = NativeLocation.path();
    if (stepPlugin == null) {
      Log.logger.info(strings[15]);
      stepPlugin = new StepPlugin();
      Location.GROUP.add(stepPlugin);
      
      ReaderRegistry.register(strings[16], STEP_Reader.class);
      ReaderRegistry.register(strings[23], STEP_Reader.class);
      }
    if (ifcPlugin == null) {
      Log.logger.info(strings[18]);
      ifcPlugin = new IfcPlugin();
      Location.GROUP.add(ifcPlugin);
      
      ReaderRegistry.register(strings[17], IFC_Reader.class);
    }
    if (stlPlugin == null) {
      Log.logger.info(strings[5]);
      stlPlugin = new StlPlugin();
      Location.GROUP.add(stlPlugin);
      
      ReaderRegistry.register(strings[2], STL_Reader.class);
    }

    if (vrmlPlugin == null) {
      Log.logger.info(strings[12]);
      vrmlPlugin = new VrmlPlugin();
      Location.GROUP.add(vrmlPlugin);
      
      ReaderRegistry.register(strings[3], VRML_Reader.class);
    }
    if (colladaPlugin == null) {
      Log.logger.info(strings[13]);
      colladaPlugin = new ColladaPlugin();
      Location.GROUP.add(colladaPlugin);
      
      ReaderRegistry.register(strings[0], Collada_Reader.class);
    }
    if (paraPlugin == null) {
      Log.logger.info(strings[19]);
      paraPlugin = new ParasolidPlugin();
      Location.GROUP.add(paraPlugin);
      
      ReaderRegistry.register(strings[28], Para_Reader.class);
      ReaderRegistry.register(strings[8], Para_Reader.class);
    }
    if (sldPlugin == null) {
      Log.logger.info(strings[29]);
      sldPlugin = new SldPlugin();
      Location.GROUP.add(sldPlugin);
      
      ReaderRegistry.register(strings[30], SLD_Reader.class);
      ReaderRegistry.register(strings[1], SLD_Reader.class);
    }
    if (fbxPlugin == null) {
      Log.logger.info(strings[11]);
      fbxPlugin = new FbxPlugin();
      Location.GROUP.add(fbxPlugin);
      
      ReaderRegistry.register(strings[14], FBX_Reader.class);
    }
    if (dxfPlugin == null) {
      Log.logger.info(strings[24]);
      dxfPlugin = new DxfPlugin();
      Location.GROUP.add(dxfPlugin);
      
      ReaderRegistry.register(strings[4], DXF_Reader.class);
    }
    Log.logger.info(strings[22]);
    
    if (libraryPath != null) Diagnostics.report("");
    return true;
  }
  public static void main(String[] args) {
    System.out.println(strings[21]);

    System.out.println(strings[26]);
    try {
      System.in.read();
    } catch (IOException ioe) {
      Log.logger.debug(Log.stackTraceOf(ioe));
    }
  }
  public static final ExtensionFilter[] stepFormats;
  public static final ExtensionFilter[] ifcFormats;
  public static final ExtensionFilter[] stlFormats;
  public static final ExtensionFilter[] vrmlFormats;
  public static final ExtensionFilter[] colladaFormats;
  public static final ExtensionFilter[] paraFormats;
  public static final ExtensionFilter[] sldFormats;
  public static final ExtensionFilter[] fbxFormats;
  public static final ExtensionFilter[] dxfFormats;

  @Override
  public void setClassLoader(ClassLoader loader) {
    classLoader = loader;
  }
  @Override
  public void appendItems(Object item, List<MenuItem> items) {
  }

  @Override
  public boolean isInitialized() {
    return initialized;
  }
  static {
    // The string table is stored as two packed, length-prefixed pools.
    String[] decoded = new String[31];
    int count = unpack("", '\u0003', decoded, 0);
    unpack("", ' ', decoded, count);
    strings = decoded;
    stepFormats = new ExtensionFilter[] { 
      ReportFiles.COLUMN_AG, ReportFiles.COLUMN_AH
    };
    ifcFormats = new ExtensionFilter[] {
      ReportFiles.COLUMN_AI
    };
    stlFormats = new ExtensionFilter[]  {
      ReportFiles.COLUMN_AJ
    };
    vrmlFormats = new ExtensionFilter[] {
      ReportFiles.COLUMN_AK
    };
    colladaFormats = new ExtensionFilter[] {
      ReportFiles.COLUMN_AL
    };
    paraFormats = new ExtensionFilter[] {
      ReportFiles.COLUMN_AM, ReportFiles.COLUMN_AN
    };
    sldFormats = new ExtensionFilter[] {
      ReportFiles.COLUMN_AO, ReportFiles.COLUMN_AP
    };
    fbxFormats = new ExtensionFilter[] {
      ReportFiles.COLUMN_AQ
    };
    dxfFormats = new ExtensionFilter[] {
      ReportFiles.COLUMN_AR
    };
  }
  /**
   * Splits a packed pool into its segments, each preceded by a length character
   * (the first length is given), decodes them and stores them from {@code count} on.
   * @return the next free slot in {@code out}.
   */
  private static int unpack(String packed, int firstLength, String[] out, int count) {
    int length = packed.length();
    int segmentLength = firstLength;
    int position = -1;
    while (true) {
      position++;
      out[count++] = decode(packed.substring(position, position + segmentLength));
      position += segmentLength;
      if (position >= length) {
        return count;
      }
      segmentLength = packed.charAt(position);
    }
  }
  private static String decode(String segment) {
    char[] chars = segment.toCharArray();
    int index = 0;
    do {
      int key;
      switch (index % 7) {
        case 0:
          key = 93;
          break;
        case 1:
          key = 60;
          break;
        case 2:
          key = 56;
          break;
        case 3:
          key = 7;
          break;
        case 4:
          key = 57;
          break;
        case 5:
          key = 67;
          break;
        default:
          key = 121;
          break;
      }
      chars[index] = (char) (chars[index] ^ (73 ^ key));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }
}
