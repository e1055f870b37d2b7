/*
 * Objects that write themselves into, and read themselves from, JSON objects.
 */
package unnamed;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public interface JsonSerializable
{
	boolean writeJson(JsonObjectBuilder dest);

	boolean readJson(JsonObject src);
}
