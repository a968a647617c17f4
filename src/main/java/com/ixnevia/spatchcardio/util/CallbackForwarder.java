package com.ixnevia.spatchcardio.util;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

// Used to forward the observable result to the callback.
public final class CallbackForwarder implements Observable.Operator {
  private final CompositeSubscription target;

  public CallbackForwarder(CompositeSubscription target) {
    this.target = target;
  }

  /**
   * Passes the result on to the target, then returns the same object.
   */
  @Override
  public final Object call(Object value) {
    Subscriber result = (Subscriber) value;
    RxUtils.track(target, result);
    return result;
  }
}
