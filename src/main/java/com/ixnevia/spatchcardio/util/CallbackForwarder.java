package com.ixnevia.spatchcardio.util;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

// Adds each subscriber of the lifted observable to the target composite subscription.
public final class CallbackForwarder implements Observable.Operator {
  private final CompositeSubscription target;

  public CallbackForwarder(CompositeSubscription target) {
    this.target = target;
  }

  /**
   * Adds the subscriber to the target, then returns the same subscriber.
   */
  @Override
  public final Object call(Object value) {
    Subscriber result = (Subscriber) value;
    RxUtils.track(target, result);
    return result;
  }
}
