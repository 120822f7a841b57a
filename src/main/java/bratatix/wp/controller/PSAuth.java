/*
 * Holds the list of command classes the current user may use and answers membership checks against
 * it.
 */
package bratatix.wp.controller;

import java.util.Arrays;
import java.util.List;

public class PSAuth {

    private final List<Class<?>> availableCommands;

    public PSAuth(Class<?>... availableCommands) {
        this.availableCommands = Arrays.asList(availableCommands);
    }

    synchronized public boolean isCommandAvailable(Class<?> command) {
        // Compares classes exactly, so a subclass of an allowed command class is not allowed by
        // that entry.
        return availableCommands.contains(command);
    }
}
