/*
 * Function-reference singleton for FeatureApplier's emit. Invoking it with a collector, a value
 * and a continuation casts the collector to FeatureApplier, passes the value and continuation to
 * apply, and returns apply's result.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;

public final class EmitReference extends FunctionReference implements Function3 {
	public static final EmitReference INSTANCE;

	static {
		EmitReference emitReference = new EmitReference(3, FeatureApplier.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
		INSTANCE = emitReference;
	}

	@Override
	public final Object invoke(Object collector, Object value, Object continuation) {
		FeatureApplier featureApplier = (FeatureApplier) collector;
		return featureApplier.apply(value, (Continuation) continuation);
	}

	public EmitReference(int arity, Class owner, String name, String signature, int flags) {
		super(arity, owner, name, signature, flags);
	}
}
