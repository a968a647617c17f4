/*
 * Ties Rx subscribers to a CompositeSubscription: trackIn builds a CallbackForwarder operator for
 * one, and track registers a subscriber so that the composite drops it once it unsubscribes.
 */
package com.ixnevia.spatchcardio.util;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

public class RxUtils {

  public static <T> Observable.Operator<T, T> trackIn(CompositeSubscription subscriptions) {
    return new CallbackForwarder(subscriptions);
  }

  // Adds the subscriber to the composite and attaches a subscription that takes it out again.
  static Subscriber track(CompositeSubscription composite, Subscriber subscriber) {
    composite.add(subscriber);
    subscriber.add(Subscriptions.create(() -> composite.remove(subscriber)));
    return subscriber;
  }
}
