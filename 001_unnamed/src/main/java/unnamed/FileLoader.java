/*
 * Contract for loaders that read a file into a target component. Name checks go through add with
 * an extension filter, and export jobs are refused unless an implementation overrides accepts.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public interface FileLoader {

  default boolean accepts(final ExportJob3 task) {
    return false;
  }

  boolean load(final File source, final Config3 conf, final ComponentInfo target, final e.r ctx);

  boolean isReady();

  boolean add(final Filter filter);

  default boolean acceptsName(final String extension) {
    return add(new ExtensionFilter(extension));
  }

  /**
   * The whole file name is passed to acceptsName, not just its extension.
   */
  default boolean acceptsFile(final File file) {
    return acceptsName(file.getName());
  }

  Result choose(List<Result> files, List<Filter> loadingFilters);

  FileChooser.ExtensionFilter createFilter(final List<FileChooser.ExtensionFilter> filters, final List<String> loadingExtensions);

}
