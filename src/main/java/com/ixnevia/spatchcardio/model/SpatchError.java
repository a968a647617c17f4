/*
 * Holds the fields of an error reply: timestamp, status, code, message and exception text, with
 * getters and setters. Identity rests on errorCode alone, because equals and hashCode both look
 * only at it.
 */
package com.ixnevia.spatchcardio.model;

public class SpatchError {
    private long timestamp;
    private int status;
    private String errorCode;
    private String error;
    private String exception;

    @Override
    public boolean equals(Object o) {
        // Two SpatchErrors are equal when both codes are null or both are equal strings, whatever
        // their status, timestamp or messages. For example, two errors with code "A" but statuses
        // 400 and 500 are equal.
        if(o instanceof SpatchError) {
            String thatValue = ((SpatchError) o).getErrorCode();
            if(thatValue == null) {
                return getErrorCode() == null;
            }
            return (thatValue.equals(errorCode));
        }
        // Any object that is not a SpatchError falls back to Object.equals, which is true only for
        // the same reference.
        return super.equals(o);
    }

    public String getError() {
        return error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getException() {
        return exception;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        // Only errorCode, as in equals.
        return errorCode != null ? errorCode.hashCode() : 0;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // The label printed is "Error", not the class name.
        return "Error{" +
                "timestamp=" + timestamp +
                ", status=" + status +
                ", errorCode='" + errorCode + '\'' +
                ", error='" + error + '\'' +
                ", exception='" + exception + '\'' +
                '}';
    }
}
