/*
 * Default interface that marks a source as a cloud location and not remote.
 */
package unnamed;

public interface CloudSource extends DataSource3 {

  @Override
  default boolean isRemote() {
    return false;
  }

  @Override
  default Location getKind() {
    return Location.CLOUD;
  }
}
