// Stand-in for ML Kit's com.google.mlkit.vision.common.internal.MobileVisionBase (base of the vision detectors).
package com.google.mlkit.vision.common.internal;

import unnamed.GmsLogger;

public class MobileVisionBase {
    public static final GmsLogger f = new GmsLogger();
}
