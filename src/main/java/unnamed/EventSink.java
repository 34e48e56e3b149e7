/*
 * Receiver of text messages and event batches that can report whether it is ready.
 */
package unnamed;

public interface EventSink {
   void reportMessage(String message);

   void dispatchEvents(Event ... events);

   boolean isReady();
}
