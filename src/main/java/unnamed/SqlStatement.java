/*
 * Wraps an SQL statement: bind numbers by index, insert, clear, close.
 */
package unnamed;

public interface SqlStatement {
    void bindDouble(int index, double value);
    void bindLong(int index, long value);
    void clearBindings();
    void close();
    long executeInsert();
    Object getStatement();
}
