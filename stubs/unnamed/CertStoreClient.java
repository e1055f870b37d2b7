// Stand-in for the client of the certificate store service that signs exported files; no such service is reachable here.
package unnamed;

public class CertStoreClient {
}
