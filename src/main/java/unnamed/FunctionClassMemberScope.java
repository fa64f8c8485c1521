package unnamed;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.builtins.functions.FunctionClassKind;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope;

import org.jetbrains.annotations.NotNull;

public final class FunctionClassMemberScope extends GivenFunctionsMemberScope {
    public FunctionClassMemberScope(@NotNull StorageProvider storageManager, @NotNull FunctionKindClass containingClass) {
        super(storageManager, containingClass);
    }

    @Override
    @NotNull
    public List<DeclaredFunction> computeDeclaredFunctions() {
        switch(((FunctionKindClass)this.getContainingClass()).getFunctionKind()) {
            case Function -> {
                return FunctionSupport.listOf(FunctionTypeFactory.FunctionTypes.create((FunctionKindClass)this.getContainingClass(), false));
            }
            case SuspendFunction -> {
                return FunctionSupport.listOf(FunctionTypeFactory.FunctionTypes.create((FunctionKindClass)this.getContainingClass(), true));
            }
            default -> {
                return EmptyLists.emptyList();
            }
        }
    }
}
