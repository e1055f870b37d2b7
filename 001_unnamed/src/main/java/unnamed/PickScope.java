/*
 * Where picking looks; SCENE is the only scope.
 */
package unnamed;

public enum PickScope
{
	SCENE
}
