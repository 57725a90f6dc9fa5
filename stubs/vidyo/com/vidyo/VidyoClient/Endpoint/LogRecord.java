/*
 * Stand-in for the Vidyo client SDK's LogRecord (not the SDK): the app receives it and reads nothing.
 */
package com.vidyo.VidyoClient.Endpoint;

/**
 * A library log line passed to the log listener.
 */
public class LogRecord {
}
