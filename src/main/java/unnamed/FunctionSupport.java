package unnamed;

import java.util.Collections;
import java.util.List;

public final class FunctionSupport {
    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }
}
