package com.bugtags.library.core;

/**
 * Gets the issue built on request: onEvent(collector, issue).
 */
public interface IssueCallback extends EventListener {
}
