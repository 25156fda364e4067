/*
 * An exception carrying an integer code, which getLocalizedMessage puts before the message as
 * "code:message".
 */
package com.tallara.adtalos;

 class CodedException extends Exception {

    private int code;

    public CodedException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    @Override
    public String getLocalizedMessage() {
        return this.code + ":" + getMessage();
    }
}
