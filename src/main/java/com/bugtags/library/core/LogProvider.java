package com.bugtags.library.core;

/**
 * Fills an issue's log with the logs kept at that moment.
 */
public interface LogProvider {
    void provideLogs(LogInfo log);
}
