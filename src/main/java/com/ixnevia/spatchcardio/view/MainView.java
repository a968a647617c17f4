/*
 * Lets a caller close the drawer, and broadcast or change status text.
 */
package com.ixnevia.spatchcardio.view;

public interface MainView {
    void closeDrawer();

    void broadcastStatus(String status);

    void changeStatus(String status);
}
