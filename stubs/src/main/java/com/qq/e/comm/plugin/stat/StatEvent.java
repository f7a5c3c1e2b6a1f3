// Stand-in for the GDT ad SDK's StatEvent: one statistics event (id, cost, count).
package com.qq.e.comm.plugin.stat;

public class StatEvent {
    final int id;
    long cost;
    int count;

    public StatEvent(int id) {
        this.id = id;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
