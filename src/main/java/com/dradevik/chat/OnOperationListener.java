/*
 * Callbacks for sending text, picking a face, or choosing a function.
 */
package com.dradevik.chat;

public interface OnOperationListener {
    public void send(String content);
    public void selectedFace(String content);
    public void selectedFunction(int index);
}
