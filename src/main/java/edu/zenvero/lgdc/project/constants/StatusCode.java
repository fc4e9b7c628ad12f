/*
 * Enumerates eight named status values; no behavior is attached to them.
 */
package edu.zenvero.lgdc.project.constants;

public enum StatusCode{     
    CONTINUE,
    COMPLETE,
    ABORT,
    OUT_OF_SEQUENCE,
    INCOMPLETE,
    DATA_ERROR,
    RERUN,
    INTERIM_STEP
}
