/*
 * Stand-in for the Vidyo client SDK's ChatMessage (not the SDK): only the member this app reads.
 */
package com.vidyo.VidyoClient.Endpoint;

/**
 * A chat message delivered to a connector's message listener; the app reads the public body.
 */
public class ChatMessage {

    public String body;

    public ChatMessage(String body) {
        this.body = body;
    }
}
