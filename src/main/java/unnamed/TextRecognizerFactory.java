/*
 * Builds a recognizer by fetching RecognizerComponents from SdkContext, creating a task from the
 * options, and wrapping it with an executor from the components and a usage logger named by the
 * options.
 */
package unnamed;

import com.google.mlkit.vision.text.internal.zzn;

import java.util.concurrent.Executor;

public abstract class TextRecognizerFactory {
    public static zzn create(RecognizerOptions options) {
        RecognizerComponents components = (RecognizerComponents) SdkContext.getInstance().get(RecognizerComponents.class);
        RecognizerTask recognizer = components.factory.create(options);
        ExecutorHolder executorHolder = components.executorHolder;
        options.getClass();
        return new zzn(recognizer, (Executor) executorHolder.provider.get(), UsageLoggers.get(options.getLoggerName()), options);
    }
}
