/*
 * buildUrl("api/", "/v1", "users") gives "api/v1/users": one leading slash is dropped from each
 * path, and a slash is added only when the URL so far lacks one.
 */
package unnamed;

public final class UrlBuilder {
    /** 以 '/' 连接 base 与各段路径。 */
    public static String buildUrl(String base, String... paths) {
        StringBuilder url = new StringBuilder(base);
        for (String path : paths) {
            if (url.length() > 0 && url.charAt(url.length() - 1) != '/') url.append('/');
            url.append(path.startsWith("/") ? path.substring(1) : path);
        }
        return url.toString();
    }
}
