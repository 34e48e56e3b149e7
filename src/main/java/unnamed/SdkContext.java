package unnamed;

/** ML Kit's context, which hands out its components; the ML Kit runtime is not part of this build. */
public abstract class SdkContext {
    public static SdkContext getInstance() {
        throw new UnsupportedOperationException("ML Kit components are not available");
    }

    public abstract Object get(Class type);
}
