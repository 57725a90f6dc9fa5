/*
 * Names eight connection states, covering ready-to-connect, disconnection and failure.
 */
package com.valmetra.consult.common.enums;

public enum VidyoConnectorState {
    ReadyToConnect,
    Connecting,
    Connected,
    Disconnecting,
    Disconnected,
    DisconnectedUnexpected,
    Failure,
    FailureInvalidResource;
}
