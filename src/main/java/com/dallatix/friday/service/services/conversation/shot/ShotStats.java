/*
 * Holds the row type that ShotSumLoader maps its one-column query into. A sum that was never set
 * reads as 0, the int default.
 */
package com.dallatix.friday.service.services.conversation.shot;

/**
 * Results of the conversation sums over the local tables.
 */
public class ShotStats {

    /**
     * One row of a SUM query: its "sum" column.
     */
    public static class SumResult {
        private int sum;

        public int getSum() {
            return sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }
    }
}
