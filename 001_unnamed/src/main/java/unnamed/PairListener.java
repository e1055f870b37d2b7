/*
 * Callback contract for receiving ValuePair notifications through onPair.
 */
package unnamed;

import java.util.EventListener;

public interface PairListener extends EventListener
{

	void onPair(ValuePair pair);
}
