/*
 * A Communicator that does nothing: connect, send and disconnect are no-ops and isCommunicatorOK
 * always returns false, so it never fires any callback.
 */
package com.hyphenate.chatuidemo1.lhcx.communicator;

/**
 * Empty communicator just for placeholding
 */
public class EmptyComunicator extends Communicator{

    @Override
    public void connect(CommunicatorCallback msgCallback) {

    }

    @Override
    public boolean isCommunicatorOK() {
        return false;
    }

    @Override
    public void send(int dataType, byte[] bytes) {

    }

    @Override
    public void disconnect() {

    }
}
