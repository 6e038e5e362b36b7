/*
 * A synchronized counter tracks how many blocks a group may still take from its target
 * HouseRegion. tryConsumeOne takes one while the count is positive, and drain sets it to zero so
 * later attempts fail.
 */
package com.talvelor.belowland.entity;

import com.talvelor.belowland.house.HouseRegion;

public class ZzzzzzGroup {

    private int blocksRemaining;
    private final HouseRegion target;

    public ZzzzzzGroup(int budget, HouseRegion target) {
        this.blocksRemaining = budget;
        this.target = target;
    }

    public synchronized boolean tryConsumeOne() {
        if (blocksRemaining <= 0) return false;
        blocksRemaining--;
        return true;
    }

    public synchronized void drain() {
        blocksRemaining = 0;
    }

    public synchronized int blocksRemaining() {
        return blocksRemaining;
    }

    public boolean isDone() {
        return blocksRemaining <= 0;
    }

    public HouseRegion getTarget() { return target; }
}
