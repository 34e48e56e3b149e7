// Stand-in for ML Kit's com.google.mlkit.vision.common.internal.MobileVisionBase (base of the vision detectors).
package com.google.mlkit.vision.common.internal;

import unnamed.k9;

public class MobileVisionBase {
    public static final k9 f = new k9();
}
