package unnamed;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

/**
 * Runs only for the class-loading side effect, and call() always returns null.
 */
public final class MobileVisionWarmup implements Callable {
    public static final MobileVisionWarmup INSTANCE = new MobileVisionWarmup();

    @Override
    public final Object call() {
        // reading the static field is enough to load MobileVisionBase
        GmsLogger ignored = MobileVisionBase.f;
        return null;
    }
}
