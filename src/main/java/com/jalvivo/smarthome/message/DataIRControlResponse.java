package com.jalvivo.smarthome.message;

/**
 * Payload of "ir:response:control": same code/message as a control response.
 */
public class DataIRControlResponse extends DataControlResponse {
}
