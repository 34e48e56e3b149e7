// Stand-in for ML Kit's com.google.mlkit.common.internal.MlKitComponentDiscoveryService, the service whose
// meta-data lists the component registrars.
package com.google.mlkit.common.internal;

public class MlKitComponentDiscoveryService {
}
