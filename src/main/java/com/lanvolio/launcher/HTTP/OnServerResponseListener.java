package com.lanvolio.launcher.HTTP;

import java.util.List;

/**
 * Receives the answers of {@link HTTPClient}, on the main thread. The list has one entry per
 * address asked, in the same order: the peer's text, or "IOException: ..." when it did not answer.
 */
public interface OnServerResponseListener {

    void onReceiveResponse(List<String> response);
}
