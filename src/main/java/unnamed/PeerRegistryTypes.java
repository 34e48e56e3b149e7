/*
 * Groups nested callback and lookup interfaces with small holder classes. ProcessorResult is the
 * only nested class with methods beyond a constructor, and toBytes returns a new zero-length array
 * for every instance, including empty().
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Library copies that PeerDeviceRegistry serves in its library roles (protobuf-lite schema lookup,
 * component registry, ML Kit frame processing); compile only.
 */
public final class PeerRegistryTypes {
    /**
     * Looks up a MessageInfo per message class; isSupported answers separately whether a class is
     * handled.
     */
    public interface ProtoMessageInfoFactory {
        MessageInfo messageInfoFor(Class<?> type);

        boolean isSupported(Class<?> type);
    }

    public interface ValueMapper {
        Object apply(Object value);
    }

    public interface CompletionListener {
        void onComplete();
    }

    public interface DependencyContainer {
        Object get(Class<?> type);
    }

    /**
     * Builds an object from a DependencyContainer, which hands out dependencies looked up by their
     * class.
     */
    public interface DependencyFactory {
        Object create(DependencyContainer container);
    }

    /**
     * Frame pipeline driven by long handles. initializeFrameBufferReleaseCallback takes the frame
     * manager, so initializeFrameManager must run before it. initialize then takes a config byte
     * array, the manager, the three callback handles and an options value, and returns a long; the
     * processing, start, stop, idle and close calls all take a handle.
     */
    public interface FrameProcessor {
        void close(long handle, long frameManager, long resultsCallback, long isolationCallback, long releaseCallback);

        long initialize(byte[] config, long frameManager, long resultsCallback, long isolationCallback, long releaseCallback, long options);

        long initializeFrameBufferReleaseCallback(long frameManager);

        long initializeFrameManager();

        long initializeIsolationCallback();

        long initializeResultsCallback();

        byte[] process(long handle, long frameManager, long timestamp, byte[] data, int width, int height, int rotation, int format);

        byte[] processBitmap(long handle, long frameManager, Bitmap bitmap, int width, int height, int rotation, int format);

        /**
         * Takes the Y, U and V planes as separate buffers with their strides; unlike process and
         * processBitmap, it has no format argument.
         */
        byte[] processYuvFrame(long handle, long frameManager, ByteBuffer yPlane, ByteBuffer uPlane, ByteBuffer vPlane,
                               int yStride, int uvStride, int pixelStride, int width, int height, int rotation);

        void start(long handle);

        boolean stop(long handle);

        void waitUntilIdle(long handle);
    }

    public static final class LabeledEntry {
        public Object label;
    }

    public static final class ProvidedService {
    }

    public static final class ServiceHandle {
        public final Object service;

        public ServiceHandle(Object service) {
            this.service = service;
        }
    }

    /** A processing result; the empty one encodes to no bytes. */
    public static final class ProcessorResult {
        /**
         * Builds a fresh instance on every call rather than sharing one.
         */
        public static ProcessorResult empty() {
            return new ProcessorResult();
        }

        public byte[] toBytes() {
            return new byte[0];
        }
    }
}
