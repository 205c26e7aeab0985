/*
 * Builds non-daemon threads whose names carry a pool number and a thread number, so the threads of
 * each pool can be told apart in logs and thread dumps.
 */
package com.dallatix.friday.service.a.host;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple factory to create named threads which is easier to look in logs
 */
public class NamedThreadFactory implements ThreadFactory {

  /**
   * Shared by all factories, so each factory gets its own number, giving names such as
   * ServiceEngine-Norm-Pool#1-Thread#0.
   */
  private static final AtomicInteger poolCount = new AtomicInteger(0);

  private final AtomicInteger threadCount = new AtomicInteger(0);
  private final ThreadGroup   group;
  private final String  namePrefix;
  private final int     priority;

  public NamedThreadFactory(String namePrefix, int priority) {
    group             = Thread.currentThread().getThreadGroup();
    this.namePrefix   = namePrefix + "Pool#" + poolCount.getAndIncrement() + "-Thread#";
    this.priority     = priority;
  }

  public Thread newThread(Runnable r) {
    // Threads join the group of the thread that built the factory, and a stack size of 0 leaves
    // the size to the platform.
    Thread t = new Thread(group, r, namePrefix + threadCount.getAndIncrement(), 0);
    t.setDaemon(false);
    t.setPriority(priority);
    return t;
  }
}
