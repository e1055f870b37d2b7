/*
 * Declares one method, getInfo, which returns a ChildElement.
 */
package unnamed;

public interface GroupElement
{
	ChildElement getInfo();
}
