package com.ixnevia.spatchcardio.view;

public interface ResultView {
    void onComplete2();

    void onError(String error);
}
