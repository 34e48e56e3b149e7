/*
 * Holds one StateMachine reference in a final field set by the constructor.
 */
package unnamed;

public final class StateHolder {
    public final StateMachine state;

    public StateHolder(StateMachine stateMachine) {
        this.state = stateMachine;
    }

}
