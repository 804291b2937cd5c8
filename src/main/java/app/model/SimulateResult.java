/*
 * The outcome of a simulation, with a success flag, a root flag, a partition and a message.
 */
package app.model;

public final class SimulateResult {
    public boolean result;
    public boolean isRoot;
    public String partition;
    public String msg;

    /**
     * The no-argument constructor leaves both flags false and both strings null.
     */
    public SimulateResult() {
    }

    @Override
    public final String toString() {
        return "SimulateResult{result=" + this.result + ", isRoot=" + this.isRoot + ", partition='" + this.partition + "', msg='" + this.msg + "'}";
    }

    /**
     * This constructor always sets isRoot to true, whatever result is passed in.
     */
    public SimulateResult(boolean result, String partition, String msg) {
        this.result = result;
        this.isRoot = true;
        this.partition = partition;
        this.msg = msg;
    }
}
