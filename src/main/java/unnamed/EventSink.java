package unnamed;

public interface EventSink {
   void reportMessage(String message);

   void dispatchEvents(Event2 ... events);

   boolean isReady();
}
