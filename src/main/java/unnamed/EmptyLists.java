package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyLists {
    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }
}
