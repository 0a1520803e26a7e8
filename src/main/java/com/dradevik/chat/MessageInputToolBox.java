/*
 * Inflates the input bar's layout into itself and wires its send button. A click trims the typed
 * text and passes it to OnOperationListener.send, then clears the field, but only when the text is
 * non-empty and a listener is set; whitespace-only input or a missing listener leaves the text in
 * place.
 */
package com.dradevik.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import md.sg.android.R;

/**
 * The chat's input bar: a text field and a send button that hands the typed text to the
 * OnOperationListener
 */
public class MessageInputToolBox extends LinearLayout {

    /**
     * Null until setOnOperationListener is called, and any send before then is ignored with the
     * text kept.
     */
    private OnOperationListener onOperationListener;

    public MessageInputToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.message_input_tool_box, this, true);
        final EditText messageEditText = (EditText) findViewById(R.id.messageEditText);
        findViewById(R.id.sendButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                String content = messageEditText.getText().toString().trim();
                if (!content.isEmpty() && onOperationListener != null) {
                    onOperationListener.send(content);
                    messageEditText.setText(null);
                }
            }
        });
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }
}
