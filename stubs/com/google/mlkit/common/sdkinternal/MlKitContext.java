// Stand-in for ML Kit's com.google.mlkit.common.sdkinternal.MlKitContext with its component runtime: of ML Kit's
// components it holds only the text recognizer's, whose task is the tesseract stand-in (TesseractTask).
package com.google.mlkit.common.sdkinternal;

import com.google.mlkit.vision.text.internal.TesseractTask;

import java.util.concurrent.Executor;

import unnamed.ExecutorHolder;
import unnamed.RecognizerComponents;
import unnamed.SdkContext;

public final class MlKitContext extends SdkContext {
    private final RecognizerComponents components = new RecognizerComponents();

    public MlKitContext() {
        components.factory = options -> new TesseractTask();
        components.executorHolder = new ExecutorHolder();
        components.executorHolder.provider = () -> (Executor) Runnable::run;
    }

    @Override
    public Object get(Class type) {
        if (type != RecognizerComponents.class) {
            throw new IllegalArgumentException("No ML Kit component " + type.getName());
        }
        return components;
    }
}
