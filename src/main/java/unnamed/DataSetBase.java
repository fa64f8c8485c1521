/*
 * Member-less interface that is generic over a chart library Entry subclass.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;

public interface DataSetBase<T extends Entry> { }
