// Stand-in for the Para_Reader class of the CAD Exchanger (cadex) SDK, which no registry serves.
// The plug-ins only register this class by name; it reads nothing.
package cadex;

public class Para_Reader {
}
