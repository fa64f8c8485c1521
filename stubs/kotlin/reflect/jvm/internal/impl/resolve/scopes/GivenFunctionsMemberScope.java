// Stand-in for kotlin-reflect's GivenFunctionsMemberScope: what FunctionClassMemberScope uses.
package kotlin.reflect.jvm.internal.impl.resolve.scopes;

import java.util.List;

import unnamed.FunctionKindClass;
import unnamed.StorageProvider;

public abstract class GivenFunctionsMemberScope {
    private final FunctionKindClass containingClass;

    /**
     * The storageManager is ignored here; kotlin-reflect uses it to compute functions lazily.
     */
    public GivenFunctionsMemberScope(StorageProvider storageManager, FunctionKindClass containingClass) {
        this.containingClass = containingClass;
    }

    protected FunctionKindClass getContainingClass() {
        return containingClass;
    }

    public abstract List<?> computeDeclaredFunctions();
}
