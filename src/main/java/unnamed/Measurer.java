/*
 * Computes one float measurement for an entry from a value source.
 */
package unnamed;

public interface Measurer {
    float measure(ValueSource valueSource, EntryInfo entryInfo);
}
