/*
 * Kotlin function reference that works without full Kotlin reflection. It carries arity, name,
 * signature, owner, receiver and flags, and it stands in as its own reflected object. Equality,
 * hashing and toString use those stored values only.
 */
package unnamed;

import kotlin.jvm.internal.CallableReference;
import kotlin.jvm.internal.FunctionBase;

public abstract class FunctionReference extends CallableRef implements FunctionBase, ReflectableFunction, FunctionMarker {

    public final int arity;

    public final int flags;

    public FunctionReference(int arity, Class owner, String name, String signature, int flags) {
        this(arity, CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    public FunctionReference(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        // Bit 0 of flags becomes the boolean passed to the superclass; the rest are kept shifted
        // down. For flags 3, true is passed and this.flags becomes 1.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
        this.flags = flags >> 1;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final ReflectableFunction computeReflected() {
        // Only checks that the reflection factory exists; the reference itself is returned as the
        // reflected form.
        Reflection.FACTORY.getClass();
        return this;
    }

    public final String toString() {
        // Caches this object as the reflected form on the first call, so later calls take the
        // name-based text below.
        ReflectableFunction reflected = this.reflected;
        if (reflected == null) {
            computeReflected();
            this.reflected = this;
            reflected = this;
        }
        if (reflected != this) {
            return reflected.toString();
        }
        String str = this.name;
        // Constructors are named "<init>" in JVM signatures, so they get their own text.
        if ("<init>".equals(str)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return FieldReporter.concat("function ", str, " (Kotlin reflection is not available)");
    }

    public final int hashCode() {
        getOwner();
        // Built from signature, owner and name, the same fields equals compares, so equal
        // references hash alike.
        return this.signature.hashCode() + FieldReporter.hashStep(getOwner().hashCode() * 31, 31, this.name);
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof FunctionReference) {
            FunctionReference functionReference = (FunctionReference) obj;
            // Two references are equal only when name, signature, shifted flags, arity, receiver
            // and owner all match.
            return this.name.equals(functionReference.name) && this.signature.equals(functionReference.signature) && this.flags == functionReference.flags && this.arity == functionReference.arity && StringUtils.areEqual(this.receiver, functionReference.receiver) && getOwner().equals(functionReference.getOwner());
        }
        if (obj instanceof FunctionReference) {
            ReflectableFunction reflected = this.reflected;
            if (reflected == null) {
                computeReflected();
                this.reflected = this;
                reflected = this;
            }
            return obj.equals(reflected);
        }
        return false;
    }
}
