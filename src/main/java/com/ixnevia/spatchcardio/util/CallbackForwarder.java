package com.ixnevia.spatchcardio.util;

import i.w.b_2;

// Used to forward the observable result to the callback.
public final class CallbackForwarder implements i.f_2.b_2 {
  private final b_2 target;

  public CallbackForwarder(b_2 target) {
    this.target = target;
  }

  /**
   * Passes the result on to the target, then returns the same object.
   */
  @Override
  public final Object a(Object value) {
    i.l result = (i.l) value;
    RxUtils.deliver(target, result);
    return result;
  }
}
