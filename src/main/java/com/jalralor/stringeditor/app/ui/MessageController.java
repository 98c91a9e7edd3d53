/*
 * Wraps a text area used as a log: setMessage replaces its text, appendMessage adds to it.
 */
package com.jalralor.stringeditor.app.ui;

import com.jfoenix.controls.JFXTextArea;

import javafx.fxml.FXML;

public final class MessageController {

    @FXML
    private JFXTextArea log;

    public void appendMessage(String msg){
        log.appendText(msg);
    }

    public void setMessage(String msg){
        log.setText(msg);
    }
}
