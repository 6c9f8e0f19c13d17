/*
 * Keeps a bounded back-navigation history. The current location is held apart from a stack of
 * earlier ones: add pushes the old current onto the stack, and previous pops the top back into
 * place. Capacity counts the current location plus the stack, and the oldest entries are dropped
 * first.
 */
package com.cyvotia.app155496.history;

import java.util.Stack;

public class History {
    private Stack<HistoryLocation> history;

    private int maxHistory = 10;
    private HistoryLocation lastLocation;
    private final HistoryLocation holder = new HistoryLocation();

    public History() {
        history = new Stack<HistoryLocation>();
    }

    public HistoryLocation add(String url, String section, int view) {
        // Trimming happens before the push, and size() counts the current location. With
        // maxHistory 10, a stack of 9 plus a current drops to 8, then the push and the new current
        // bring it back to 10.
        while (size() >= maxHistory)
            history.remove(history.firstElement());

        HistoryLocation loc = new HistoryLocation();

        loc.url = url;
        loc.view = view;
        loc.section = section;

        if (lastLocation != null) {
            history.add(lastLocation);
        }

        lastLocation = loc;

        return loc;
    }

    public HistoryLocation previous() {
        if (history.size() == 0)
            return null;

        // The popped entry becomes current and the one it replaces is discarded, so there is no
        // forward step. An empty stack returns null and leaves the current location as it was.
        lastLocation = history.pop();
        return lastLocation;
    }

    public HistoryLocation peekPrevious() {
        if (history.size() == 0)
            return null;

        return history.peek();
    }

    /**
     * Returns the number of related items in this history
     */
    public final int size() {
        // the +1 accounts for the current location
        return history.size() + (lastLocation == null ? 0 : 1);
    }

    /**
     * Checks if url is in history
     */
    public final synchronized boolean contains(String url) {
        // This overload reuses the single holder object, which is why it is synchronized.
        holder.url = url;
        return contains(holder);
    }

    public final boolean contains(HistoryLocation location) {
        return history.contains(location) || (lastLocation == null ? false : lastLocation.url.equals(location.url));
    }

    public final int getMaxHistory() {
        return maxHistory;
    }

    /**
     * A new limit is not applied right away; it takes effect at the next add's trim.
     */
    public final void setMaxHistory(int maxHistory) {
        this.maxHistory = maxHistory;
    }
}
