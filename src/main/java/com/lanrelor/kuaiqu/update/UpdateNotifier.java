/*
 * Told when the server offers a newer app version.
 */
package com.lanrelor.kuaiqu.update;

public interface UpdateNotifier {
    void onUpdateAvailable();
}
