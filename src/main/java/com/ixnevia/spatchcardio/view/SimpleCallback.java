package com.ixnevia.spatchcardio.view;

public interface SimpleCallback {
  void run();
}
