/*
 * Stand-in for the platform's Log. The code holds a logger and calls none of its methods.
 */
package kd.bos.logging;

public interface Log {
}
