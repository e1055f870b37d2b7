// Stand-in for the client of the time-stamp service that stamps signed exports; no such service is reachable here.
package unnamed;

public class TimeStampClient {
}
