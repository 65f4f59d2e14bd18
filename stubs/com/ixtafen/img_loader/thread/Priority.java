// Stands in for the maker's image loader priorities com.ixtafen.img_loader.thread.Priority.
package com.ixtafen.img_loader.thread;

public enum Priority {
    /** Starts at once on a thread of its own. */
    RUN_NOW,
    /** Waits in the dispatcher's queue for one of its background workers. */
    BACKGROUND
}
