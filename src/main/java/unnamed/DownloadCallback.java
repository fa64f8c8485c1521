/*
 * Receives download events: start, completion with the temporary file, or failure.
 */
package unnamed;

import java.io.File;

public interface DownloadCallback {
    void onStart();
    void onComplete(File tempFile);
    void onError(Throwable t);
}
