package unnamed;

/** ML Kit component that builds text recognizers: the task factory and the executor to run them on. */
public final class RecognizerComponents {
    public RecognizerTask.Factory factory;
    public ExecutorHolder executorHolder;
}
