/*
 * Phone call client-context payload holding a permit-or-reject status and whether a SIM card and a
 * Bluetooth connection are present, each readable and replaceable through its getter and setter.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message;

import com.baidu.duer.dcs.util.message.Payload;

public class ClientContextPayload extends Payload {

    private Status status;
    /**
     * These fields are boxed Booleans, so each flag can be null as well as true or false; the
     * no-argument constructor leaves all three fields null.
     */
    private Boolean hasSimCard;
    private Boolean hasBluetoothConnection;

    public ClientContextPayload(Status status, Boolean hasSimCard, Boolean hasBluetoothConnection) {
        super();

        this.status = status;
        this.hasSimCard = hasSimCard;
        this.hasBluetoothConnection = hasBluetoothConnection;
    }

    public ClientContextPayload() {
        super();
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Boolean getHasSimCard() {
        return hasSimCard;
    }

    public void setHasSimCard(Boolean hasSimCard) {
        this.hasSimCard = hasSimCard;
    }

    public Boolean getHasBluetoothConnection() {
        return hasBluetoothConnection;
    }

    public void setHasBluetoothConnection(Boolean hasBluetoothConnection) {
        this.hasBluetoothConnection = hasBluetoothConnection;
    }

    public enum Status {
        REJECT,
        PERMIT
    }
}
