/*
 * Stand-in for the platform's Collector: takes the rows a reduce function returns.
 */
package kd.bos.algox;

public interface Collector {
    void collect(RowX row);
}
