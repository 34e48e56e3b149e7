package unnamed;

public final class EventDetails {
    public Task pairingKey;
    public Object storage;
}
