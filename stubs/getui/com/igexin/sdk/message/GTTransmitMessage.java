/*
 * Stand-in for the GeTui push SDK's GTTransmitMessage (com.igexin.sdk.message), which no registry
 * serves: one pass-through message holding the pushed payload bytes.
 */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
