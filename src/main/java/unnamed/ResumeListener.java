/*
 * Callback run on resume; it takes no arguments and returns nothing.
 */
package unnamed;

public interface ResumeListener {
    void onResume();
}
