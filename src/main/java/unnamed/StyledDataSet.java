/*
 * Adds chart styling to a data set: colors, fill drawable, line width, value-label visibility.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.Entry;

public interface StyledDataSet <T extends Entry> extends DataSetBase<T> {
    int getFillColor();
    int getColor();
    boolean isDrawValues();
    Drawable getFillDrawable();
    float getLineWidth();
}
