/*
 * Starts an asynchronous job for an image rotator and yields whether it succeeded.
 */
package unnamed;

import java.util.concurrent.Future;

public interface AsyncJobFactory { 
	Future<Boolean> startJob(ImageRotator i);
}
