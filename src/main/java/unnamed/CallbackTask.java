package unnamed;

public interface CallbackTask {
}
