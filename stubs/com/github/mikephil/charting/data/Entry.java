// Stand-in for MPAndroidChart's Entry (not served here): the type alone.
package com.github.mikephil.charting.data;

public class Entry { }
