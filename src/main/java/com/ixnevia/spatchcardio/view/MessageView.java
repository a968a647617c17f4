package com.ixnevia.spatchcardio.view;

public interface MessageView {
    void onDismiss();

    void onSuccess(String msg);

    void changeStatus(String msg);
}
