package unnamed;

import kotlin.jvm.functions.Function0;

public final class StateHolder {
    public final Function0 state;

    public StateHolder(Function0 stateMachine) {
        this.state = stateMachine;
    }

}
