/*
 * Returns the first registered provider; when there is none, next() throws NoSuchElementException.
 */
package unnamed;

import java.util.ServiceLoader;

/** 按接口查找模块服务的实现（META-INF/services）。 */
public final class ServiceLocator {
    public static <T> T get(Class<T> service) {
        return ServiceLoader.load(service).iterator().next();
    }
}
