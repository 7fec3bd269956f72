// Stand-in for the orhanobut logger library (served, but without the member names the code calls): log levels.
package com.orhanobut.logger;

public enum LogLevel {
    FULL, NONE
}
