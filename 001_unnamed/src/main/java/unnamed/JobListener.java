/*
 * Callback through which JobScheduler.dispatchEvent hands each EffectTask event to registered
 * listeners.
 */
package unnamed;

import java.util.EventListener;

public interface JobListener extends EventListener {

   void handle (EffectTask evt);

}
