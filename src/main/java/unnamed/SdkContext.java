package unnamed;

/** ML Kit's context, which hands out its components; set up by ML Kit's setup (MlKitSetup.initialize). */
public abstract class SdkContext {
    public static volatile SdkContext instance;

    public static SdkContext getInstance() {
        SdkContext context = instance;
        if (context == null) {
            throw new IllegalStateException("MlKitContext has not been initialized");
        }
        return context;
    }

    public abstract Object get(Class type);
}
