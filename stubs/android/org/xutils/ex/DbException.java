/*
 * Replacement for xUtils3's org.xutils.ex.DbException (xUtils3 is not served here): a failed
 * DbManager operation.
 */
package org.xutils.ex;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
