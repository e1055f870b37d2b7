// Stand-in for the ModelData_Model class of the CAD Exchanger (cadex) SDK, which no registry serves.
package cadex;

public class ModelData_Model {
}
