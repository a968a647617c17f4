package com.ixnevia.spatchcardio.util;

import i.w.b_2;

public class RxUtils {

  public static <T> i.f_2.b_2<T, T> toTransformer(b_2 callback) {
    return new CallbackForwarder(callback);
  }

  // Adds the subscriber to the composite and attaches a subscription that takes it out again.
  static i.l track(b_2 composite, i.l subscriber) {
    composite.a(subscriber);
    subscriber.b(i.w.e_2.a(() -> composite.b(subscriber)));
    return subscriber;
  }
}
