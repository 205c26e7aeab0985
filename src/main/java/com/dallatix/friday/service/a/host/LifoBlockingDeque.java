package com.dallatix.friday.service.a.host;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A simple proxy class which extends {@link LinkedBlockingDeque} and inserts
 * offered elements at the head, so the most recent element is taken first.
 */
public class LifoBlockingDeque<T> extends LinkedBlockingDeque<T> {

  public LifoBlockingDeque() {
    super();
  }

  public LifoBlockingDeque(int capacity) {
    super(capacity);
  }

  /**
   * ThreadPoolExecutor queues work through offer, so the newest task goes to the head and is taken
   * first.
   */
  @Override
  public boolean offer(T t) {
    return super.offerFirst(t);
  }

  @Override
  public T remove() {
    // Also takes from the head, matching offer.
    return super.removeFirst();
  }

}
