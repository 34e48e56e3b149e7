package unnamed;

/** Recognition task behind a text recognizer, and the factory that builds it from options. */
public interface RecognizerTask {
    interface Factory {
        RecognizerTask create(RecognizerOptions options);
    }
}
