// Stand-in for ORMLite (served, but without the member names this code calls): column storage types.
package com.j256.ormlite.field;

public enum DataType {
    /** Taken from the field's Java type. */
    UNKNOWN,
    /** Java serialization in a BLOB. */
    SERIALIZABLE,
    /** Nullable Long in an INTEGER. */
    LONG_OBJ,
    /** Date as epoch milliseconds in an INTEGER. */
    DATE_LONG
}
