// Stand-in for e.r, an obfuscated class of outside code that no registry serves: the context a FileLoader
// is handed with a load. Nothing calls a member of it.
package e;

public class r {
}
