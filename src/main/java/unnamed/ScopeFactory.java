package unnamed;

public abstract class ScopeFactory {
	public static final WrappedScope createScope(ContextChain context) {
		// A new job is added only when the context has none under KEY; an existing job is kept.
		return new WrappedScope(context.get(KeyProvider.KEY) == null ? context.plus(JobFactory.newJob()) : context);
	}
}
