package unnamed;

/** Library copy: the provider of the upload work scheduler. */
public interface WorkSchedulerSource extends InstanceSource {
}
